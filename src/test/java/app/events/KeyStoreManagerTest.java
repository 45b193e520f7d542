/*
 * Tests how KeyStoreManager maps failures to InternalErrorCode values and how its encrypt,
 * decrypt, alias rotation and delete logic behaves. The first test uses the manager as built,
 * whose key store and cipher cannot be obtained here, and checks the code each public call wraps
 * its failure in; codeOf runs a call and returns that code. The second test subclasses the manager
 * to keep AES keys in a map and return a named cipher. The manager's own logic then runs end to
 * end against the SharedPreferences file.
 */
package app.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.Key;
import java.security.KeyStoreException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyStoreManagerTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("keys", Context.MODE_PRIVATE);

    /**
     * Returns the error code of the ApiException the call throws; a call that returns normally
     * fails the test, and any other exception propagates unchanged.
     */
    private static InternalErrorCode codeOf(Runnable call) {
        try {
            call.run();
        } catch (ApiException e) {
            return e.getErrorCode();
        }
        throw new AssertionError("expected an ApiException");
    }

    // The key store's type name is a hidden string: undecoded it is "", which no provider serves.
    @Test
    public void withTheUndecodedKeyStoreNameEveryCallFailsWithItsErrorCode() {
        KeyStoreManager manager = new KeyStoreManager(prefs);
        // Answers false and, unlike every call after it, does not throw.
        assertFalse(manager.isUserAuthRequired());
        try {
            // Loading the key store fails with a KeyStoreException, which hasKey reports as a
            // decryption failure with that exception kept as the cause.
            manager.hasKey("DEFAULT");
            throw new AssertionError("expected the key store to fail to load");
        } catch (ApiException e) {
            assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e.getErrorCode());
            assertTrue(e.getCause() instanceof KeyStoreException);
        }
        // Encryption failures get their own code and decryption failures the other storage code,
        // while alias rotation and deletion fall back to INTERNAL_ERROR.
        assertEquals(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, codeOf(() -> manager.encrypt(new byte[]{1}, "DEFAULT")));
        assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED,
                codeOf(() -> manager.decrypt(new EncryptedPayload(new byte[16], new byte[16], "DEFAULT"))));
        assertEquals(InternalErrorCode.INTERNAL_ERROR, codeOf(() -> manager.ensureKeyAlias("DEFAULT")));
        assertEquals(InternalErrorCode.INTERNAL_ERROR, codeOf(manager::deleteAllKeys));
        // the cipher's transformation is hidden too: undecoded it is "", which no provider serves either
        try {
            // createCipher is not wrapped: its NoSuchAlgorithmException reaches the caller as is.
            manager.createCipher();
            throw new AssertionError("expected no cipher for \"\"");
        } catch (Exception expected) {
            assertTrue(expected instanceof java.security.NoSuchAlgorithmException);
        }
    }

    // With keys held in memory and a named cipher in place of the hidden ones, the manager's own
    // encrypt, decrypt, alias rotation and delete run through.
    @Test
    public void encryptsDecryptsRotatesAndDeletesWithSuppliedKeysAndCipher() {
        Map<String, Key> keys = new HashMap<>();
        // Overriding key lookup, creation, deletion and the cipher leaves everything else to the
        // manager's own code.
        KeyStoreManager manager = new KeyStoreManager(prefs) {
            @Override
            public Key getOrCreateKey(String alias) {
                if (!keys.containsKey(alias)) {
                    // Each new alias gets a 16-byte AES key whose first byte is the map size at
                    // creation: 0 for the first alias and 1 for the second, so the two keys
                    // differ.
                    keys.put(alias, new SecretKeySpec(new byte[]{(byte) keys.size(), 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, "AES"));
                }
                return keys.get(alias);
            }

            @Override
            public boolean hasKey(String alias) {
                return keys.containsKey(alias);
            }

            @Override
            public void deleteKey(String alias) {
                keys.remove(alias);
            }

            @Override
            public Cipher createCipher() throws java.security.NoSuchAlgorithmException, javax.crypto.NoSuchPaddingException {
                // A cipher of the test's own: the transformation the code names is hidden and stays so.
                return Cipher.getInstance("AES/CBC/PKCS5Padding");
            }
        };
        byte[] secret = "door key".getBytes();
        // The manager does not keep an alias it does not know: the payload records DEFAULT as the
        // alias actually used.
        EncryptedPayload payload = manager.encrypt(secret, "unknown alias");
        assertEquals("DEFAULT", payload.getKeyAlias());
        // The round trip returns the original bytes.
        assertArrayEquals(secret, manager.decrypt(payload));

        // ensureKeyAlias swaps between the two aliases, DEFAULT to SECONDARY and back. On the way,
        // the SECONDARY key is created through getOrCreateKey, the only override that adds to the
        // map.
        assertEquals("SECONDARY", manager.ensureKeyAlias("DEFAULT"));
        assertEquals("DEFAULT", manager.ensureKeyAlias("SECONDARY"));
        assertTrue(keys.containsKey("SECONDARY"));

        prefs.edit().putString("", "alias").commit(); // the alias preference's key is hidden: ""
        // deleteAllKeys empties the key map through deleteKey and also removes the preference
        // written just above.
        manager.deleteAllKeys();
        assertTrue(keys.isEmpty());
        assertFalse(prefs.contains(""));
    }
}
