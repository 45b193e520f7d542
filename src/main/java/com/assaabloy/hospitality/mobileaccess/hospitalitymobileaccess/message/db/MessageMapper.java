/*
 * A static converter that turns a remote MessageResponse into MessageEntity rows tagged with the
 * caller's conversation id.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.Message;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.MessageResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a conversation's fetched messages into the rows that are stored for it.
 */
public final class MessageMapper {

    private MessageMapper() {
    }

    public static List<MessageEntity> map(MessageResponse response, String conversationId) {
        List<MessageEntity> entities = new ArrayList<>();
        // Each message keeps its own index, type and text, while the conversation id comes from
        // the caller. An empty response gives an empty list.
        for (Message message : response.getMessages()) {
            entities.add(new MessageEntity(conversationId, message.getIndex(), message.getType(), message.getText()));
        }
        return entities;
    }
}
