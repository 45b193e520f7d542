package app.events;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TimedEventCache implements Filter {
    private final int timeoutMillis;
    private Pair<Long, CachedEvent> cache;
    private final Logger logger;

    public TimedEventCache() {
        this(0, 1, null);
    }

    public TimedEventCache(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        Logger logger = LoggerFactory.getLogger(TimedEventCache.class);
        if (logger == null) {
            Intrinsics.throwNpe();
        }
        this.logger = logger;
    }

    // Default-argument constructor: bit 0 of the mask selects the 5000 ms default timeout.
    public TimedEventCache(int timeoutMillis, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 5000 : timeoutMillis);
    }

    private final CachedEvent takeCachedEvent(EventInput eventInput) {
        Pair<Long, CachedEvent> entry = this.cache;
        CachedEvent cached = entry != null ? entry.getSecond() : null;
        if (cached != null) {
            this.cache = null;
            return CachedEvent.copyWithDefaults(cached, null, 0, 0L, null, 0L, 0L, 0L, null, eventInput.getKeyId(), eventInput.getKeyCount(), 255, null);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(Describer.describe(eventInput));
        sb.append(StringDecoder.decodeAlt("", '\u00d0', '\u00b3', '\u0003'));
        return null;
    }

    private final Event resolveEvent(Event event) {
        CachedEvent cachedEvent;
        if (event instanceof CachedEvent) {
            cachedEvent = cacheEvent((CachedEvent) event);
        } else if (!(event instanceof EventInput)) {
            return event;
        } else {
            cachedEvent = takeCachedEvent((EventInput) event);
        }
        return cachedEvent;
    }

    private final CachedEvent cacheEvent(CachedEvent cachedEvent) {
        Pair<Long, CachedEvent> entry = this.cache;
        CachedEvent previous = entry != null ? entry.getSecond() : null;
        this.cache = TuplesKt.to(SystemClock.elapsedRealtime(), cachedEvent);
        if (previous != null) {
            StringBuilder sb = new StringBuilder(StringDecoder.decodeText("", '\u00b7', '\u0000'));
            sb.append(Describer.describe(previous));
            sb.append(StringDecoder.decodeText("", '\u00dc', '\u0001'));
            return previous;
        }
        return null;
    }

    private final boolean isExpired(Pair<Long, ? extends Event> entry) {
        return SystemClock.elapsedRealtime() > entry.getFirst() + this.timeoutMillis;
    }

    public final int getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public final Pair<Long, CachedEvent> getCache() {
        return this.cache;
    }

    public final void setCache(Pair<Long, CachedEvent> entry) {
        this.cache = entry;
    }

    public final Logger getLogger() {
        return this.logger;
    }

    @Override // app.events.Filter
    public final Iterable<Event> filterEvents(Iterable<? extends Event> events) {
        Intrinsics.checkParameterIsNotNull(events, StringDecoder.decodeText("", '\u0013', '\u0004'));
        List<Event> list = new ArrayList<>();
        for (Event event : events) {
            Event resolved = resolveEvent(event);
            if (resolved != null) {
                list.add(resolved);
            }
        }
        Pair<Long, CachedEvent> entry = this.cache;
        // A cached event older than the timeout is released with this batch.
        if (entry != null && isExpired(entry)) {
            this.cache = null;
            return CollectionsKt.plus(list, entry.getSecond());
        }
        return list;
    }
}
