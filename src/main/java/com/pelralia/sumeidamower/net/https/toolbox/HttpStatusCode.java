package com.pelralia.sumeidamower.net.https.toolbox;

/**
 * The server's business error codes (the errorCode of a reply's envelope).
 */
public enum HttpStatusCode {
    CUSTOM_10(10),
    CUSTOM_11(11),
    CUSTOM_12(12),
    CUSTOM_13(13),
    CUSTOM_14(14),
    CUSTOM_15(15),
    CUSTOM_16(16),
    CUSTOM_17(17),
    CUSTOM_18(18),
    CUSTOM_19(19),
    CUSTOM_20(20),
    CUSTOM_21(21),
    CUSTOM_22(22),
    CUSTOM_23(23),
    CUSTOM_24(24),
    /** Any code not listed above. */
    UNKNOWN(-1);

    private final int mCode;

    HttpStatusCode(int code) {
        this.mCode = code;
    }

    /**
     * Never returns null: a code not listed gives UNKNOWN, so a switch over the result is safe.
     */
    public static HttpStatusCode ofCode(int code) {
        // values() returns a new array on each call; with sixteen constants the scan is short.
        for (HttpStatusCode value : values()) {
            if (value.mCode == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
