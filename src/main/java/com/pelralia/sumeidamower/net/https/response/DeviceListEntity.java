package com.pelralia.sumeidamower.net.https.response;

import com.pelralia.sumeidamower.domain.Device;

import java.util.List;

/**
 * Response wrapper for the user's devices; ParseUtils always sets a list, empty when the server
 * sends none.
 */
public class DeviceListEntity extends Entity {

    private List<Device> mDeviceList;

    public List<Device> getDeviceList() {
        // Returns the list itself, not a copy, so changes through it change this entity.
        return mDeviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.mDeviceList = deviceList;
    }
}
