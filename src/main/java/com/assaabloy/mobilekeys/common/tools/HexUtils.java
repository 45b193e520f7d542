/*
 * Formats byte arrays as uppercase hexadecimal text, two digits per byte.
 */
package com.assaabloy.mobilekeys.common.tools;

public final class HexUtils {

    private HexUtils() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking turns byte -1 into the int 255, printed as FF rather than as a sign-extended
            // value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
