package com.pelralia.sumeidamower.net.https.response;

/**
 * The envelope every server reply carries: success, errorCode and errorMsg. The other response
 * entities extend it with their own payload.
 */
public class Entity {

    /**
     * Until set, success is false, errorCode 0 and errorMsg null, so an unfilled envelope reads as
     * a failure.
     */
    private boolean success;
    private int errorCode;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The business code NetErrorUtils maps through HttpStatusCode.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
