/*
 * An immutable event record: a code, a time, a source, a start, duration and end, a detail, and an
 * optional key id and count. Only the type reaches BaseEvent, so these fields never show up in
 * getValue(). To change a few fields of an event, use copyWithDefaults; it copies the rest from
 * the original event.
 */
package app.events;

// An event that TimedEventCache holds back until the key it was made with (EventInput) arrives.
public final class CachedEvent extends BaseEvent {
    private final int code;
    private final long time;
    private final String source;
    private final long start;
    private final long duration;
    private final long end;
    private final String detail;
    /**
     * Boxed so that they can be null, unlike the int id and count that EventInput carries.
     */
    private final Integer keyId;
    private final Integer keyCount;

    public CachedEvent(Event.EventType type, int code, long time, String source, long start, long duration, long end,
                       String detail, Integer keyId, Integer keyCount) {
        // No pairs are passed, so getValue() is an empty map, and Describer prints an event of
        // type KEY_CODE as "KEY_CODE{}".
        super(type);
        this.code = code;
        this.time = time;
        this.source = source;
        this.start = start;
        this.duration = duration;
        this.end = end;
        this.detail = detail;
        this.keyId = keyId;
        this.keyCount = keyCount;
    }

    /**
     * Each set bit of mask keeps that field from event, from bit 0 (type) up to bit 9 (keyCount);
     * a clear bit takes the argument instead. Example: mask 768 (256 | 512) keeps event's keyId
     * and keyCount and takes every other field from the arguments. With mask 0, every field comes
     * from the arguments.
     */
    public static CachedEvent copyWithDefaults(CachedEvent event, Event.EventType type, int code, long time, String source,
                                             long start, long duration, long end, String detail, Integer keyId,
                                             Integer keyCount, int mask, Object marker) {
        return event.copy(
                (mask & 1) != 0 ? event.getType() : type,
                (mask & 2) != 0 ? event.code : code,
                (mask & 4) != 0 ? event.time : time,
                (mask & 8) != 0 ? event.source : source,
                (mask & 16) != 0 ? event.start : start,
                (mask & 32) != 0 ? event.duration : duration,
                (mask & 64) != 0 ? event.end : end,
                (mask & 128) != 0 ? event.detail : detail,
                (mask & 256) != 0 ? event.keyId : keyId,
                (mask & 512) != 0 ? event.keyCount : keyCount);
    }

    public final CachedEvent copy(Event.EventType type, int code, long time, String source, long start, long duration,
                                  long end, String detail, Integer keyId, Integer keyCount) {
        // Builds a new event from exactly the values given; nothing is taken from this one.
        return new CachedEvent(type, code, time, source, start, duration, end, detail, keyId, keyCount);
    }

    public final Integer getKeyId() {
        return this.keyId;
    }

    public final Integer getKeyCount() {
        return this.keyCount;
    }
}
