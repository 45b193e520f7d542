package app.events;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggingEventListener implements EventListener {
    private final Logger logger;

    public LoggingEventListener() {
        Logger logger = LoggerFactory.getLogger(LoggingEventListener.class);
        if (logger == null) {
            Intrinsics.throwNpe();
        }
        this.logger = logger;
    }

    @Override // app.events.EventListener
    public final void onEvent(Event event) {
        Intrinsics.checkParameterIsNotNull(event, StringDecoder.decodeText("", '\f', '\u0004'));
        event.getType().getName();
    }

    @Override // app.events.EventListener
    public final void onEventType(Event.EventType type) {
        Intrinsics.checkParameterIsNotNull(type, StringDecoder.decodeAlt("", '\u0091', '[', '\u0003'));
    }

    @Override // app.events.EventListener
    public final void onNamedValue(String name, int value) {
        Intrinsics.checkParameterIsNotNull(name, StringDecoder.decodeText("", '\u0086', '\u0003'));
        Integer.valueOf(value);
    }

    @Override // app.events.EventListener
    public final void onFlush() {
    }

    @Override // app.events.EventListener
    public final void onMessage(String message) {
        Intrinsics.checkParameterIsNotNull(message, StringDecoder.decodeText("", ' ', '\u0000'));
    }
}
