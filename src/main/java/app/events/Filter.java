/*
 * Maps a sequence of events to a filtered sequence of events.
 */
package app.events;

public interface Filter {

    Iterable<Event> filterEvents(Iterable<? extends Event> events);
}
