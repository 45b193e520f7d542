package app.events;

// The key used for an event that TimedEventCache holds back: its id and count complete the cached event.
public final class EventInput extends BaseEvent {
    private final int keyId;
    private final int keyCount;

    public EventInput(Event.EventType type, int keyId, int keyCount) {
        super(type);
        this.keyId = keyId;
        this.keyCount = keyCount;
    }

    public final int getKeyId() {
        return this.keyId;
    }

    public final int getKeyCount() {
        return this.keyCount;
    }
}
