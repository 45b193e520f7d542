package app.events;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class IndexedKeyEvent
        extends BaseEvent {

    private static int maxKeyIndex = 2;

    public static final int getMaxKeyIndex() {
        return IndexedKeyEvent.maxKeyIndex;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final Event.EventType keyFor(Companion companion, int keyIndex) {
            return companion.resolveKey(keyIndex);
        }

        private final Event.EventType resolveKey(int keyIndex) {
            if (keyIndex > IndexedKeyEvent.getMaxKeyIndex()) {
                return Event.EventType.OVERFLOW;
            } else {
                return Event.EventType.fromName(new StringBuilder(StringDecoder.decodeAlt("", 'I', '\u00f9', '\u0002')).append(keyIndex).toString());
            }

        }
    }

    private static String keyId = StringDecoder.decodeAlt("", '\u00e3', '\u0015', '\u0000');
    private static String keyCode = StringDecoder.decodeAlt("", '\u00e6', '\u0002', '\u0000');
    public static final Companion Companion;

    public IndexedKeyEvent(int keyId, int keyIndex) {
        super(Companion.keyFor(Companion, keyIndex),
                TuplesKt.to(IndexedKeyEvent.keyId, keyId),
                TuplesKt.to(IndexedKeyEvent.keyCode, 0)
        );
    }

    public IndexedKeyEvent(int keyId, int keyIndex, InternalErrorCode error) {
        super(Companion.keyFor(Companion, keyIndex),
                TuplesKt.to(IndexedKeyEvent.keyId, keyId),
                TuplesKt.to(IndexedKeyEvent.keyCode, error.name())
        );
        Intrinsics.checkParameterIsNotNull(error, StringDecoder.decodeText("", '\u00ed', '\u0003'));
    }

    static {
        Companion = new IndexedKeyEvent.Companion(null);
        IndexedKeyEvent.keyId = StringDecoder.decodeAlt("", '\u0089', '\u00e7', '\u0003');
        IndexedKeyEvent.keyCode = StringDecoder.decodeAlt("", 'L', '\u00e3', '\u0001');
        IndexedKeyEvent.maxKeyIndex = 2;
    }
}
