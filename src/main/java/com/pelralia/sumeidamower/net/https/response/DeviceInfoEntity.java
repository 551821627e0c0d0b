/*
 * Response wrapper holding one Device. The empty constructor leaves it null until setDevice is
 * called, so callers of getDevice must allow for null.
 */
package com.pelralia.sumeidamower.net.https.response;

import com.pelralia.sumeidamower.domain.Device;

public class DeviceInfoEntity extends Entity {

    private Device mDevice;

    public DeviceInfoEntity() {

    }

    public DeviceInfoEntity(Device device) {
        this.mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        this.mDevice = device;
    }
}
