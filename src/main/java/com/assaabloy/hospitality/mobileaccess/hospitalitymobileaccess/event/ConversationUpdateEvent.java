package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event;

/**
 * Posted when a push tells that a conversation changed.
 */
public class ConversationUpdateEvent {
    private final boolean updated;

    public ConversationUpdateEvent(boolean updated) {
        this.updated = updated;
    }

    public boolean isUpdated() {
        return updated;
    }
}
