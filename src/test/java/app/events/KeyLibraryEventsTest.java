/*
 * Checks three parts of the key library. TimedEventCache holds an opening event until a key event
 * completes it or a timeout releases it. SaveFilterHandler writes an accepted filter message into
 * SharedPreferences through EventStore, and ThunderhoofStatistics reads feature support and RSSI
 * compensation from JSON. Each test builds its inputs directly and checks the output and the
 * stored state, advancing the shadowed system clock where time matters.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;

// The key library's strings are not decoded, so every key, prefix and statistics name below is "".
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyLibraryEventsTest {

    @Test
    public void timedCacheCompletesHeldEventWithKeyAndReleasesItAfterTimeout() {
        TimedEventCache cache = new TimedEventCache();
        // The opening is a COUNT event without key data; the key input is a KEY_COUNT carrying key
        // id 42 and count 2.
        CachedEvent opening = new CachedEvent(Event.EventType.COUNT, 0, 1L, "reader", 2L, 3L, 4L, "tap", null, null);
        EventInput key = new EventInput(Event.EventType.KEY_COUNT, 42, 2);

        assertFalse(cache.filterEvents(Collections.singletonList(key)).iterator().hasNext()); // no held event: dropped
        assertFalse(cache.filterEvents(Collections.singletonList(opening)).iterator().hasNext()); // held back
        // A key input arriving while an opening is held completes it: the returned event takes
        // keyId 42 and keyCount 2 from the input.
        CachedEvent completed = (CachedEvent) cache.filterEvents(Collections.singletonList(key)).iterator().next();
        assertEquals(Integer.valueOf(42), completed.getKeyId());
        assertEquals(Integer.valueOf(2), completed.getKeyCount());

        // Held again, this time the opening gets no key.
        cache.filterEvents(Collections.singletonList(opening));
        // Six seconds is past the hold time, as the release below shows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        List<Event> released = new ArrayList<>();
        // The next call releases the expired opening together with the new CountEvent, which comes
        // first; two events come out and the cache is left empty.
        cache.filterEvents(Collections.singletonList(new CountEvent(1))).forEach(released::add);
        assertEquals(2, released.size());
        assertEquals(opening, released.get(1));
        assertNull(cache.getCache());
    }

    @Test
    public void saveFilterHandlerKeepsValidFilterInPreferences() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("events", Context.MODE_PRIVATE);
        SaveFilterHandler handler = new SaveFilterHandler(new EventStore(prefs));
        // A message whose flag is false is not saved, so the preferences stay empty.
        handler.invoke(new Message(false, "{\"events\":[\"LIST\"]}"));
        assertTrue(prefs.getAll().isEmpty());
        // A message flagged true saves both event names as a string set and returns Unit.
        assertEquals(Unit.INSTANCE, handler.invoke(new Message(true, "{\"events\":[\"COUNT\",\"LIST\"]}")));
        assertEquals(new HashSet<>(Arrays.asList("COUNT", "LIST")), prefs.getStringSet("", null)); // key undecoded: ""
        // EventStore.getFilter reads back the same set that was stored.
        assertEquals(prefs.getStringSet("", null), EventStore.getFilter(handler.store).getEvents());
    }

    @Test
    public void statisticsFromJsonAnswerEveryFeatureFromTheOneUndecodedKey() {
        // A performance entry with value "x" leaves NFC and the MOTION opening type supported, and
        // the name HIGH is read as RssiSensitivity.HIGH.
        ThunderhoofStatistics stats = ThunderhoofStatistics.fromJson("{\"performance\":{\"\":\"x\"},\"rssiCompensation\":\"HIGH\"}");
        assertEquals(RssiSensitivity.HIGH, stats.rssiCompensation());
        assertTrue(stats.supportsNfc());
        assertTrue(stats.supportsOpeningType(OpeningType.MOTION));
        // the "unsupported" marker is undecoded too (""): a "" value turns off NFC and every opening type at once
        ThunderhoofStatistics off = ThunderhoofStatistics.fromJson("{\"performance\":{\"\":\"\"},\"rssiCompensation\":\"bad\"}");
        // An unknown compensation name such as "bad" falls back to NORMAL instead of failing the
        // parse.
        assertEquals(RssiSensitivity.NORMAL, off.rssiCompensation());
        assertFalse(off.supportsNfc());
        // Every value of OpeningType is checked, not only MOTION.
        for (OpeningType type : OpeningType.values()) {
            assertFalse(off.supportsOpeningType(type));
        }
    }
}
