package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote;

import java.util.List;

/**
 * The messages of one conversation, oldest first.
 */
public class MessageResponse {
    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }
}
