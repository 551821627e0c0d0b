package com.pelralia.sumeidamower.net.https.response;

import com.pelralia.sumeidamower.ui.message.Message;

import java.util.List;

/**
 * Response wrapper for a list of Message items; the list may be null.
 */
public class MessageListEntity extends Entity {

    private List<Message> mMessageList;

    public MessageListEntity() {

    }

    public MessageListEntity(List<Message> messageList) {
        this.mMessageList = messageList;
    }

    public List<Message> getMessageList() {
        return mMessageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.mMessageList = messageList;
    }
}
