package app.events;

import java.util.List;

import kotlin.e.b.l;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggingEventFilter implements EventFilter {
    private final Logger logger;

    public LoggingEventFilter() {
        Logger logger = LoggerFactory.getLogger(LoggingEventFilter.class);
        if (logger == null) {
            l.a();
        }
        this.logger = logger;
    }

    @Override // app.events.EventFilter
    public final List<Event> filterEventList(Iterable<? extends Event> iterable) {
        l.c(iterable, StringDecoder.decodeText("", 'O', '\u0002'));
        return EventFilter.DefaultImpls.filterEventList(this, iterable);
    }

    @Override // app.events.EventFilter
    public final Event filterEvent(Event event) {
        l.c(event, StringDecoder.decodeText("", '^', '\u0003'));
        StringBuilder sb = new StringBuilder(StringDecoder.decodeText("", '\u000f', '\u0001'));
        sb.append(event.getType().getName());
        sb.append(event.getValue());
        return event;
    }

    public final Logger getLogger() {
        return this.logger;
    }

    @Override // app.events.Filter
    public final Iterable filterEvents(Iterable<? extends Event> iterable) {
        return filterEventList(iterable);
    }
}
