package com.pelralia.sumeidamower.net.https.response;

/**
 * Response body carrying the mower's SIM number; an empty string when the server sends none.
 */
public class SimEntity extends Entity {

    private String mSim;

    public String getSim() {
        // Returned as set; null only before setSim runs.
        return mSim;
    }

    public void setSim(String sim) {
        this.mSim = sim;
    }
}
