package app.events;

import static app.events.StringDecoder.decode;
import static app.events.StringDecoder.decodeWithKey;

import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyStoreManager extends CryptoProvider {
    private static final String keyNamePrefix = decode("", '\u0089', '\u0001');
    private static final String keyNameSuffix = decode("", '/', '\u0004');
    public static final KeyStoreHolder keyStoreHolder;
    private static final Lazy lazyKeyStore = LazyKt.lazy(KeyStoreInitializer.INSTANCE);
    private final List<BufferConfig> cipherConfigs;
    private final int bufferSize;
    private final Logger logger;
    private final SharedPreferences prefs;

    public static final class BufferConfig {
        private final Function0<Boolean> predicate;
        private final int size;

        public BufferConfig(Function0<Boolean> predicate, int size) {
            Intrinsics.checkParameterIsNotNull(predicate, decodeWithKey("", 'k', '\u00eb', '\u0001'));
            this.predicate = predicate;
            this.size = size;
        }

        public static BufferConfig copyWithDefaults(BufferConfig bufferConfig, Function0 predicate, int size, int mask, Object marker) {
            if ((mask & 1) != 0) {
                predicate = bufferConfig.predicate;
            }
            if ((mask & 2) != 0) {
                size = bufferConfig.size;
            }
            return bufferConfig.copyWith(predicate, size);
        }

        public final Function0<Boolean> getPredicate() {
            return this.predicate;
        }

        public final int getSize() {
            return this.size;
        }

        public final BufferConfig copyWith(Function0<Boolean> predicate, int size) {
            Intrinsics.checkParameterIsNotNull(predicate, decodeWithKey("", '\u00f2', 'j', '\u0001'));
            return new BufferConfig(predicate, size);
        }

        public final Function0<Boolean> component1() {
            return this.predicate;
        }

        public final int component2() {
            return this.size;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof BufferConfig)) {
                    return false;
                }
                BufferConfig bufferConfig = (BufferConfig) obj;
                if (!Intrinsics.areEqual(this.predicate, bufferConfig.predicate) || this.size != bufferConfig.size) {
                    return false;
                }
                return true;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            Function0<Boolean> predicate = this.predicate;
            return ((predicate != null ? predicate.hashCode() : 0) * 31) + this.size;
        }

        @Override
        public final String toString() {
            return (new StringBuilder(decodeWithKey("", '.', '\u00be', '\u0003')).append(this.predicate).append(decodeWithKey("", 'h', '\u0004', '\0')).append(this.size)).append(decode("", '\u00d9', '\u0001')).toString();
        }
    }

    public static final class KeyStoreHolder {
        public static final KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(KeyStoreHolder.class), decodeWithKey("", '\u00a3', '\u00da', '\u0002'), decode("", 'n', '\u0002')))};

        private KeyStoreHolder() {
        }

        public KeyStoreHolder(DefaultConstructorMarker marker) {
            this();
        }

        public static final KeyStore getKeyStore(KeyStoreHolder holder) {
            return holder.resolveKeyStore();
        }

        public static final KeyStore loadKeyStore(KeyStoreHolder holder) {
            return holder.loadAndroidKeyStore();
        }

        private final KeyStore loadAndroidKeyStore() {
            try {
                KeyStore keyStore = KeyStore.getInstance(decodeWithKey("", '~', '=', '\0'));
                keyStore.load(null);
                Intrinsics.checkExpressionValueIsNotNull(keyStore, decodeWithKey("", '\u0086', '\u00fc', '\u0002'));
                return keyStore;
            } catch (Exception e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
            }
        }

        private final KeyStore resolveKeyStore() {
            return (KeyStore) KeyStoreManager.getLazyKeyStore().getValue();
        }
    }

    static {
        keyStoreHolder = new KeyStoreHolder(null);
    }

    public KeyStoreManager(SharedPreferences prefs) {
        Intrinsics.checkParameterIsNotNull(prefs, decode("", '\u00ea', '\u0004'));
        this.prefs = prefs;
        Logger logger = LoggerFactory.getLogger(KeyStoreManager.class);
        if (logger == null) {
            Intrinsics.throwNpe();
        }
        this.logger = logger;
        List<BufferConfig> configs = CollectionsKt.listOf(new BufferConfig(KeyDefaults.INSTANCE, 2048));
        this.cipherConfigs = configs;
        // Use the size of the first config whose predicate holds, otherwise 16384.
        BufferConfig bufferConfig = null;
        Iterator<BufferConfig> it = configs.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BufferConfig next = it.next();
            if (next.getPredicate().invoke()) {
                bufferConfig = next;
                break;
            }
        }
        this.bufferSize = bufferConfig != null ? bufferConfig.getSize() : 16384;
    }

    public static final Lazy getLazyKeyStore() {
        return lazyKeyStore;
    }

    // Streams the input through the cipher; on failure the cipher stream is closed quietly before rethrowing.
    private final byte[] runCipher(Cipher cipher, byte[] data) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
        try {
            ByteStreamsKt.copyTo(byteArrayInputStream, cipherOutputStream, this.bufferSize);
            byteArrayInputStream.close();
            cipherOutputStream.close();
        } catch (Throwable th) {
            try {
                cipherOutputStream.close();
            } catch (IOException ignored) {
            }
            throw th;
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Intrinsics.checkExpressionValueIsNotNull(byteArray, decode("", '9', '\u0005'));
        return byteArray;
    }

    @Override
    public void deleteAllKeys() {
        try {
            for (KeyAliasSet.KeyAlias alias : KeyAliasSet.KeyAlias.values()) {
                deleteKey(alias.name());
            }
            this.prefs.edit().remove(decodeWithKey("", '\u00b4', '\u00a6', '\u0001')).commit();
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, e);
        }
    }

    public void deleteKey(String alias) {
        Intrinsics.checkParameterIsNotNull(alias, decode("", '\u00af', '\0'));
        if (hasKey(alias)) {
            try {
                KeyStoreHolder.getKeyStore(keyStoreHolder).deleteEntry(alias);
            } catch (KeyStoreException ignored) {
            }
        }
    }

    public Key getOrCreateKey(String alias) {
        try {
            Intrinsics.checkParameterIsNotNull(alias, decode("", '\u00b2', '\u0003'));
            KeyStore keyStore = KeyStoreHolder.getKeyStore(keyStoreHolder);
            Key key = keyStore.getKey(alias, null);
            if (key == null || !KeyStoreHolder.getKeyStore(keyStoreHolder).containsAlias(alias)) {
                key = generateKey(alias);
            }
            return key;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public boolean hasKey(String alias) {
        Intrinsics.checkParameterIsNotNull(alias, decode("", '\u008a', '\u0001'));
        try {
            return KeyStoreHolder.getKeyStore(keyStoreHolder).containsAlias(alias);
        } catch (KeyStoreException ignored) {
            return false;
        }
    }

    @Override
    public boolean isUserAuthRequired() {
        return false;
    }

    private final EncryptedPayload encryptWithKey(byte[] data, Key key, String alias) {
        try {
            Cipher cipher = createCipher();
            cipher.init(Cipher.ENCRYPT_MODE, key);
            Intrinsics.checkExpressionValueIsNotNull(cipher, decodeWithKey("", '\u0096', '\u0014', '\u0003'));
            byte[] cipherText = runCipher(cipher, data);
            return new EncryptedPayload(cipherText, cipher.getIV(), alias);
        } catch (InvalidKeyException e) {
            StringBuilder message = new StringBuilder(decode("", '\u00ab', '\0')).append(alias).append(decodeWithKey("", '\u0016', '9', '\u0002')).append(key.getAlgorithm()).append(decode("", 'K', '\u0002')).append(key.getFormat()).append(decode("", '\u001d', '\u0001'));
            byte[] encoded = key.getEncoded();
            String length = null;
            if (encoded != null) {
                length = String.valueOf(encoded.length);
            }
            if (length == null) {
                length = decode("", '\u00cd', '\u0005');
            }
            throw new RuntimeException(message.append(length).toString(), e);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String ensureKeyAlias(String alias) {
        try {
            String name = KeyAliasSet.KeyAlias.fromName(alias, KeyAliasSet.KeyAlias.DEFAULT).nextAlias().name();
            deleteKey(name);
            getOrCreateKey(name);
            return name;
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, e);
        }
    }

    @Override
    public byte[] decrypt(EncryptedPayload encryptedPayload) {
        Intrinsics.checkParameterIsNotNull(encryptedPayload, decodeWithKey("", '\u000b', 'f', '\0'));
        try {
            String keyAlias = encryptedPayload.getKeyAlias();
            Intrinsics.checkExpressionValueIsNotNull(keyAlias, decode("", '\u0014', '\0'));
            Key key = getOrCreateKey(keyAlias);
            byte[] cipherText = encryptedPayload.getCipherText();
            Intrinsics.checkExpressionValueIsNotNull(cipherText, decode("", '?', '\u0002'));
            byte[] iv = encryptedPayload.getIv();
            Intrinsics.checkExpressionValueIsNotNull(iv, decode("", '\u0095', '\0'));
            return decryptBytes(cipherText, key, iv);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    @Override
    public EncryptedPayload encrypt(byte[] data, String alias) {
        Intrinsics.checkParameterIsNotNull(data, decode("", '\u0088', '\u0005'));
        Intrinsics.checkParameterIsNotNull(alias, decode("", 'L', '\u0005'));
        try {
            String name = KeyAliasSet.KeyAlias.fromName(alias, KeyAliasSet.KeyAlias.DEFAULT).name();
            return encryptWithKey(data, getOrCreateKey(name), name);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
        }
    }

    public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(decode("", '\u009c', '\u0004'));
    }

    private final byte[] decryptBytes(byte[] data, Key key, byte[] iv) {
        try {
            Cipher cipher = createCipher();
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            Intrinsics.checkExpressionValueIsNotNull(cipher, decodeWithKey("", '\u001a', 'I', '\u0003'));
            return runCipher(cipher, data);
        } catch (GeneralSecurityException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    public Key generateKey(String alias) {
        try {
            Intrinsics.checkParameterIsNotNull(alias, decode("", '\u00b7', '\u0003'));
            KeyGenerator keyGenerator = KeyGenerator.getInstance(decode("", '\u00d1', '\u0004'), decode("", 't', '\u0002'));
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(new String[]{decode("", '\u00d3', '\u0003')}).setEncryptionPaddings(new String[]{decodeWithKey("", '\t', 'B', '\u0002')}).setUserAuthenticationRequired(false).setRandomizedEncryptionRequired(false).setKeySize(128).build());
            Key key = keyGenerator.generateKey();
            Intrinsics.checkExpressionValueIsNotNull(key, decode("", '\u00ff', '\u0003'));
            return key;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
