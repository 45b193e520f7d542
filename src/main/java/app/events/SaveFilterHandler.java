package app.events;

import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter;
import com.google.gson.Gson;

import kotlin.e.a.b_2;
import kotlin.e.b.l;
import kotlin.e.b.m;
import kotlin.q;

public final class SaveFilterHandler extends m implements b_2 {
    public final EventStore store;

    public SaveFilterHandler(EventStore store) {
        super(1);
        this.store = store;
    }

    public final void saveFilter(Message message) {
        l.c(message, StringDecoder.decodeText("", 'd', '\u0001'));
        if (message.isValidFilter()) {
            EventStore eventStore = this.store;
            Object filter = new Gson().fromJson(message.getPayload(), ValidEventFilter.class);
            l.a(filter, StringDecoder.decodeAlt("", 'i', '#', '\u0002'));
            EventStore.setFilter(eventStore, (ValidEventFilter) filter);
            EventStore.getPreferences(this.store).edit().putStringSet(StringDecoder.decodeText("", '\u008f', '\u0005'), EventStore.getFilter(this.store).getEvents()).apply();
        }
    }

    @Override // kotlin.e.a.b_2
    public final Object invoke(Object obj) {
        saveFilter((Message) obj);
        return q.a;
    }
}
