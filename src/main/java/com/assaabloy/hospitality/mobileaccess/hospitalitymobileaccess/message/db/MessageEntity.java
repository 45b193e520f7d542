/*
 * An immutable value object for one stored message row, mirroring the columns of the messages
 * table.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db;

/**
 * A stored message: a conversation's message keyed by the conversation and its index there.
 */
public class MessageEntity {
    private final String conversationId;
    /**
     * The message's position within its conversation; together with conversationId it forms the
     * row's primary key.
     */
    private final long index;
    /**
     * The writer type; MessageActivity treats "operator" as the front desk.
     */
    private final String type;
    private final String text;

    public MessageEntity(String conversationId, long index, String type, String text) {
        this.conversationId = conversationId;
        this.index = index;
        this.type = type;
        this.text = text;
    }

    public String getConversationId() {
        return conversationId;
    }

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
