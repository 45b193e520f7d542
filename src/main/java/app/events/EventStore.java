/*
 * Wraps the shared preferences it is given, together with a ValidEventFilter that can be replaced.
 * The filter is null until setFilter is called, and the static accessors take the store as an
 * explicit argument.
 */
package app.events;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter;

public final class EventStore {
    private final SharedPreferences preferences;
    private ValidEventFilter filter;

    public EventStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPreferences getPreferences(EventStore store) {
        return store.preferences;
    }

    public static ValidEventFilter getFilter(EventStore store) {
        return store.filter;
    }

    public static void setFilter(EventStore store, ValidEventFilter filter) {
        store.filter = filter;
    }
}
