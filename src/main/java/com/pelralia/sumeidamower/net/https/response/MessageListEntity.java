package com.pelralia.sumeidamower.net.https.response;

import com.pelralia.sumeidamower.ui.message.Message;

import java.util.List;

/**
 * Response wrapper for a list of Message items, despite the field being named mDeviceList; the
 * list may be null.
 */
public class MessageListEntity extends Entity {

    private List<Message> mDeviceList;

    public MessageListEntity() {

    }

    public MessageListEntity(List<Message> deviceList) {
        this.mDeviceList = deviceList;
    }

    public List<Message> getDeviceList() {
        return mDeviceList;
    }

    public void setDeviceList(List<Message> deviceList) {
        this.mDeviceList = deviceList;
    }
}
