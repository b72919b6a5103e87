/*
 * Static helpers that format bytes as lowercase hex and unpack the low 48 bits of a long into MAC
 * bytes.
 */
package com.welderex.wear;

public abstract class ByteUtils {

    /**
     * Returns null, not an empty string, for null or empty input, and separator must be non-null.
     * Each byte is masked to 0-255 and padded to two digits, so {10, -1} with ":" gives "0a:ff".
     */
    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                int value = bytes[i] & 255;
                String hex = Integer.toHexString(value);
                if (hex.length() < 2) {
                    sb.append("0");
                }
                sb.append(hex);
                if (separator.length() > 0 && i < bytes.length - 1) {
                    sb.append(separator);
                }
            }
            return sb.toString();
        }
        return null;
    }

    // Big-endian: the lowest 48 bits of the value into 6 bytes
    public static byte[] toMacBytes(long mac) {
        byte[] byteMac = new byte[6];
        for (int i = 0; i < 6; i++) {
            int offset = (5 - i) * 8;
            byteMac[i] = (byte) ((mac >> offset) & 255);
        }
        return byteMac;
    }
}
