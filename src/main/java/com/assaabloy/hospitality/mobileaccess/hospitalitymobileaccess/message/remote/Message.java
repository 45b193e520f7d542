package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote;

/**
 * One message of a conversation: its place in the conversation, who wrote it ("guest" or
 * "operator", the front desk) and its text.
 */
public class Message {
    private long index;
    private String type;
    private String text;

    public long getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
