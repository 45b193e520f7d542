package app.events;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggingEventFilter implements EventFilter {
    private final Logger logger;

    public LoggingEventFilter() {
        Logger logger = LoggerFactory.getLogger(LoggingEventFilter.class);
        if (logger == null) {
            Intrinsics.throwNpe();
        }
        this.logger = logger;
    }

    @Override // app.events.EventFilter
    public final List<Event> filterEventList(Iterable<? extends Event> events) {
        Intrinsics.checkParameterIsNotNull(events, StringDecoder.decodeText("", 'O', '\u0002'));
        return EventFilter.DefaultImpls.filterEventList(this, events);
    }

    @Override // app.events.EventFilter
    public final Event filterEvent(Event event) {
        Intrinsics.checkParameterIsNotNull(event, StringDecoder.decodeText("", '^', '\u0003'));
        StringBuilder sb = new StringBuilder(StringDecoder.decodeText("", '\u000f', '\u0001'));
        sb.append(event.getType().getName());
        sb.append(event.getValue());
        return event;
    }

    public final Logger getLogger() {
        return this.logger;
    }

    @Override // app.events.Filter
    public final Iterable<Event> filterEvents(Iterable<? extends Event> events) {
        return filterEventList(events);
    }
}
