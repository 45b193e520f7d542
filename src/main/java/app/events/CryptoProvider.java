/*
 * Contract for encrypting bytes under a named key alias, decrypting the resulting
 * EncryptedPayload, and managing the keys.
 */
package app.events;

public abstract class CryptoProvider {

    public abstract EncryptedPayload encrypt(byte[] data, String alias);

    public abstract byte[] decrypt(EncryptedPayload encryptedPayload);

    public abstract String ensureKeyAlias(String alias);

    public abstract void deleteAllKeys();

    public abstract boolean isUserAuthRequired();
}
