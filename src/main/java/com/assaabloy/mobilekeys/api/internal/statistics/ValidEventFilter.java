/*
 * Holds a set of event names. The set is stored as given and returned by getEvents.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Set;

public final class ValidEventFilter {

    private final Set<String> events;

    public final Set<String> getEvents() {
        return this.events;
    }

    public ValidEventFilter(Set<String> events) {
        this.events = events;
    }

}
