package app.events;

import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter;
import com.google.gson.Gson;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class SaveFilterHandler extends Lambda<Unit> implements Function1<Message, Unit> {
    public final EventStore store;

    public SaveFilterHandler(EventStore store) {
        super(1);
        this.store = store;
    }

    public final void saveFilter(Message message) {
        Intrinsics.checkParameterIsNotNull(message, StringDecoder.decodeText("", 'd', '\u0001'));
        if (message.isValidFilter()) {
            ValidEventFilter filter = new Gson().fromJson(message.getPayload(), ValidEventFilter.class);
            Intrinsics.checkExpressionValueIsNotNull(filter, StringDecoder.decodeAlt("", 'i', '#', '\u0002'));
            EventStore.setFilter(this.store, filter);
            EventStore.getPreferences(this.store).edit().putStringSet(StringDecoder.decodeText("", '\u008f', '\u0005'), EventStore.getFilter(this.store).getEvents()).apply();
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Message message) {
        saveFilter(message);
        return Unit.INSTANCE;
    }
}
