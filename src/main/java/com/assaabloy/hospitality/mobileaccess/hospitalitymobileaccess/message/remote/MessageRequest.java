package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote;

/**
 * The body of a message the guest sends.
 */
public class MessageRequest {
    private final String text;

    public MessageRequest(String text) {
        this.text = text;
    }
}
