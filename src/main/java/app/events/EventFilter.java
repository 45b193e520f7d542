package app.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public interface EventFilter extends Filter {

    Event filterEvent(Event event);

    List<Event> filterEventList(Iterable<? extends Event> iterable);

    final class DefaultImpls {
        public static List<Event> filterEventList(EventFilter eventFilter, Iterable<? extends Event> events) {
            Intrinsics.checkParameterIsNotNull(events, StringDecoder.decodeText("", '$', '\u0002'));
            Collection<Event> collection = new ArrayList<>();
            for (Event event : events) {
                Event filterEvent = eventFilter.filterEvent(event);
                if (filterEvent != null) {
                    collection.add(filterEvent);
                }
            }
            return (List) collection;
        }
    }
}
