package app.events;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public interface EventFilter extends Filter {

    Event filterEvent(Event event);

    List<Event> filterEventList(Iterable<? extends Event> events);

    final class DefaultImpls {
        public static List<Event> filterEventList(EventFilter eventFilter, Iterable<? extends Event> events) {
            Intrinsics.checkParameterIsNotNull(events, StringDecoder.decodeText("", '$', '\u0002'));
            List<Event> list = new ArrayList<>();
            for (Event event : events) {
                Event filtered = eventFilter.filterEvent(event);
                if (filtered != null) {
                    list.add(filtered);
                }
            }
            return list;
        }
    }
}
