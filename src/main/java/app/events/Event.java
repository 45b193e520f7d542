/*
 * Contract for events: a type and a value. fromName throws on a name that matches no EventType
 * constant.
 */
package app.events;

public interface Event {

    EventType getType();

    Object getValue();

    enum EventType {
        COUNT,
        KEY_CODE,
        KEY_COUNT,
        LIST,
        OVERFLOW;

        public final String getName() {
            return name();
        }

        public static EventType fromName(String name) {
            return valueOf(name);
        }
    }
}
