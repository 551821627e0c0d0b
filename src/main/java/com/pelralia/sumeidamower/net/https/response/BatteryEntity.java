package com.pelralia.sumeidamower.net.https.response;

/**
 * Response body carrying the mower's battery level; 0 when the server sends none.
 */
public class BatteryEntity extends Entity {

    private int mBattery;

    /**
     * Stores the value as given, with no range check.
     */
    public void setBattery(int battery) {
        this.mBattery = battery;
    }
}
