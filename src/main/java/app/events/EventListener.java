/*
 * Receives events, event types, named integer values, flush signals and messages.
 */
package app.events;

public interface EventListener {

    void onEvent(Event event);

    void onEventType(Event.EventType type);

    void onNamedValue(String name, int value);

    void onFlush();

    void onMessage(String message);
}
