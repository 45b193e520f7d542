package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event;

/**
 * Posted when a push tells that a conversation changed.
 */
public class ConversationUpdateEvent {

    public ConversationUpdateEvent(boolean updated) {
    }
}
