/*
 * Formats an event as its type's name followed by its value's text.
 */
package app.events;

public final class Describer {

    private Describer() {
    }

    public static String describe(Event event) {
        return event.getType().getName() + event.getValue();
    }
}
