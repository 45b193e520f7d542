/*
 * Carries the ids from a conversation push to screens on the event bus: the conversation, the
 * reservation and the hotel, plus whether the push started the conversation.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message;

/**
 * Posted when a push tells of a started conversation or a new message in one.
 */
public class ConversationMessageEvent {
    private final String conversationId;
    private final String reservationId;
    private final String hotelId;
    /**
     * This flag is true for a push that started the conversation and false for one that added a
     * message.
     */
    private final boolean conversationStarted;

    public ConversationMessageEvent(String conversationId, String reservationId, String hotelId, boolean conversationStarted) {
        this.conversationId = conversationId;
        this.reservationId = reservationId;
        this.hotelId = hotelId;
        this.conversationStarted = conversationStarted;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getHotelId() {
        return hotelId;
    }

    public boolean isConversationStarted() {
        return conversationStarted;
    }
}
