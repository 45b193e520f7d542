package app.events;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class ListEvent extends BaseEvent {
    public static final Companion Companion = new Companion(null);

    public static final String listKey = StringDecoder.decodeText("", '\u00ba', '\u0002');

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ListEvent(List<String> list, String activeKeyId) {
        super(Event.EventType.LIST, 
                TuplesKt.to(StringDecoder.decodeText("", 'd', '\u0000'), list),
                TuplesKt.to(StringDecoder.decodeText("", '\u008a', '\u0000'), activeKeyId)
        );
        Intrinsics.checkParameterIsNotNull(list, StringDecoder.decodeAlt("", '@', '\u0081', '\u0003'));
        Intrinsics.checkParameterIsNotNull(activeKeyId, StringDecoder.decodeText("", '\u00d4', '\u0003'));
    }
}
