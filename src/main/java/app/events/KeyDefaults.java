/*
 * A stateless, zero-argument Kotlin function that returns Boolean.TRUE on every call; since it
 * holds no state, one shared INSTANCE is enough.
 */
package app.events;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Predicate of KeyStoreManager's default cipher buffer configuration.
final class KeyDefaults extends Lambda<Boolean> implements Function0<Boolean> {
    public static final KeyDefaults INSTANCE = new KeyDefaults();

    private KeyDefaults() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.TRUE;
    }
}
