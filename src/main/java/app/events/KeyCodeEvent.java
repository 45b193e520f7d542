package app.events;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.e.b.g;
import kotlin.e.b.l;
import kotlin.o;

public final class KeyCodeEvent extends BaseEvent {
    public static final Companion Companion = new Companion(null);

    private static String keyId = StringDecoder.decodeAlt("", 'v', '5', '\u0000');

    private static String keyCode = StringDecoder.decodeAlt("", 'e', '\n', '\u0001');

    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }
    }

    public KeyCodeEvent(int keyId) {
        super(Event.EventType.KEY_CODE, o.a(KeyCodeEvent.keyId, keyId), o.a(KeyCodeEvent.keyCode, 0));
    }

    public KeyCodeEvent(int keyId, InternalErrorCode error) {
        l.c(error, StringDecoder.decodeText("", '~', '\u0003'));
        super(Event.EventType.KEY_CODE, o.a(KeyCodeEvent.keyId, keyId), o.a(KeyCodeEvent.keyCode, error.name()));
    }
    static
    {
        keyId = StringDecoder.decodeText("", '.', '\u0004');
        keyCode = StringDecoder.decodeText("", '*', '\u0000');
    }
}
