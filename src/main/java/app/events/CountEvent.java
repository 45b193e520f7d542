package app.events;

import kotlin.o;

public final class CountEvent extends BaseEvent {
    public CountEvent(int keyCount) {
        super(Event.EventType.COUNT, o.a(StringDecoder.decodeAlt("", '\u00ee', '/', '\u0003'), keyCount));
    }
}
