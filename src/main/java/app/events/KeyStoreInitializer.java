/*
 * A stateless, zero-argument function with one shared INSTANCE. Each invoke asks KeyStoreManager's
 * holder to load the key store and returns the key store that comes back.
 */
package app.events;

import java.security.KeyStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Loads the key store behind KeyStoreManager's lazy key store.
final class KeyStoreInitializer extends Lambda<KeyStore> implements Function0<KeyStore> {
    public static final KeyStoreInitializer INSTANCE = new KeyStoreInitializer();

    private KeyStoreInitializer() {
        super(0);
    }

    @Override
    public final KeyStore invoke() {
        return KeyStoreManager.KeyStoreHolder.loadKeyStore(KeyStoreManager.keyStoreHolder);
    }
}
