/*
 * Base of events whose type is fixed when they are built and whose value is a map made from the
 * constructor's key/value pairs; the getters cannot be overridden.
 */
package app.events;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class BaseEvent implements Event {
    private final Event.EventType type;
    private final Map<String, Object> value;

    @SafeVarargs
    protected BaseEvent(Event.EventType type, Pair<String, ? extends Object>... values) {
        this.type = type;
        // With no pairs, as CachedEvent passes, the value is an empty map; if a key repeats, the
        // last pair's value wins.
        this.value = MapsKt.mapOf(values);
    }

    @Override
    public final Event.EventType getType() {
        return this.type;
    }

    @Override
    public final Map<String, Object> getValue() {
        return this.value;
    }
}
