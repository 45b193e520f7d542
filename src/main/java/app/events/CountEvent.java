package app.events;

import kotlin.TuplesKt;

public final class CountEvent extends BaseEvent {
    public CountEvent(int keyCount) {
        super(Event.EventType.COUNT, TuplesKt.to(StringDecoder.decodeAlt("", '\u00ee', '/', '\u0003'), keyCount));
    }
}
