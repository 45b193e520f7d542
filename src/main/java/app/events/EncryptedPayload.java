/*
 * Carries the ciphertext, IV and key alias that CryptoProvider.decrypt needs together. The arrays
 * are stored as given, without copying.
 */
package app.events;

public final class EncryptedPayload {
    private final byte[] cipherText;
    private final byte[] iv;
    private final String keyAlias;

    public EncryptedPayload(byte[] cipherText, byte[] iv, String keyAlias) {
        this.cipherText = cipherText;
        this.iv = iv;
        this.keyAlias = keyAlias;
    }

    public final byte[] getCipherText() {
        return this.cipherText;
    }

    public final byte[] getIv() {
        return this.iv;
    }

    public final String getKeyAlias() {
        return this.keyAlias;
    }
}
