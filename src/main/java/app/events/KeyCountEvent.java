package app.events;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class KeyCountEvent extends BaseEvent {
    public static final Companion Companion = new Companion(null);
    private static String keyId = StringDecoder.decodeText("", 'f', '\u0005');

    private static String keyCode = StringDecoder.decodeText("", '\u00f2', '\u0000');

    private static String keyCount = StringDecoder.decodeText("", '\u00c7', '\u0004');

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public KeyCountEvent(int keyId, int keyCount) {
        super(Event.EventType.KEY_COUNT, TuplesKt.to(KeyCountEvent.keyId, keyId), TuplesKt.to(KeyCountEvent.keyCode, 0),
                TuplesKt.to(KeyCountEvent.keyCount, keyCount));
    }

    public KeyCountEvent(int keyId, InternalErrorCode error, int keyCount) {
        super(Event.EventType.KEY_COUNT, TuplesKt.to(KeyCountEvent.keyId, keyId), TuplesKt.to(KeyCountEvent.keyCode, error.name()),
                TuplesKt.to(KeyCountEvent.keyCount, keyCount));
        Intrinsics.checkParameterIsNotNull(error, StringDecoder.decodeText("", 'd', '\u0000'));
    }
    static
    {
        keyId = StringDecoder.decodeText("", '\u0012', '\u0002');
        keyCode = StringDecoder.decodeText("", '\u00f1', '\u0001');
        keyCount = StringDecoder.decodeText("", '\u00ab', '\u0005');
    }
}
