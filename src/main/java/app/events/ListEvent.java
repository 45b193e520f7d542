package app.events;

import java.util.List;

import kotlin.e.b.g;
import kotlin.e.b.l;
import kotlin.o;

public final class ListEvent extends BaseEvent {
    public static final Companion Companion = new Companion(null);

    public static final String listKey = StringDecoder.decodeText("", '\u00ba', '\u0002');

    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }
    }

    public ListEvent(List<String> list, String activeKeyId) {
        l.c(list, StringDecoder.decodeAlt("", '@', '\u0081', '\u0003'));
        l.c(activeKeyId, StringDecoder.decodeText("", '\u00d4', '\u0003'));
        super(Event.EventType.LIST, 
                o.a(StringDecoder.decodeText("", 'd', '\u0000'), list),
                o.a(StringDecoder.decodeText("", '\u008a', '\u0000'), activeKeyId)
        );
    }
}
