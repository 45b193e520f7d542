package app.events;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class KeyCodeEvent extends BaseEvent {
    public static final Companion Companion = new Companion(null);

    private static String keyId = StringDecoder.decodeAlt("", 'v', '5', '\u0000');

    private static String keyCode = StringDecoder.decodeAlt("", 'e', '\n', '\u0001');

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public KeyCodeEvent(int keyId) {
        super(Event.EventType.KEY_CODE, TuplesKt.to(KeyCodeEvent.keyId, keyId), TuplesKt.to(KeyCodeEvent.keyCode, 0));
    }

    public KeyCodeEvent(int keyId, InternalErrorCode error) {
        super(Event.EventType.KEY_CODE, TuplesKt.to(KeyCodeEvent.keyId, keyId), TuplesKt.to(KeyCodeEvent.keyCode, error.name()));
        Intrinsics.checkParameterIsNotNull(error, StringDecoder.decodeText("", '~', '\u0003'));
    }
    static
    {
        keyId = StringDecoder.decodeText("", '.', '\u0004');
        keyCode = StringDecoder.decodeText("", '*', '\u0000');
    }
}
