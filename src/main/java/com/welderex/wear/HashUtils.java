/*
 * Hex digest helpers: MD5 of a byte array, SHA-1 of a byte range in a random-access file, and
 * conversion between bytes and lowercase hex. Both digest methods return null on any exception.
 */
package com.welderex.wear;

import java.io.RandomAccessFile;
import java.security.MessageDigest;

public abstract  class HashUtils {

    public static String md5Hex(byte[] value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(value));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hashes the bytes in [start, start + len) and returns null if the file ends before that range
     * is fully read.
     */
    public static String sha1Hex(RandomAccessFile randomAccessFile, long start, long len) {
        try {
            MessageDigest md = MessageDigest.getInstance("sha1");
            byte[] buffer = new byte[8192];
            long end = start + len;
            randomAccessFile.seek(start);

            // Each read asks for the remaining count capped at the 8 KB buffer, so it never reads
            // past end; -1 at end of file stops the loop. With len 0 a zero-length read returns 0
            // and the break yields the digest of no bytes.
            for(int read = randomAccessFile.read(buffer, 0, (int)Math.min(buffer.length, end - start)); read >= 0; read = randomAccessFile.read(buffer, 0, (int)Math.min(buffer.length, end - start))) {
                md.update(buffer, 0, read);
                start += (long)read;
                if(start >= end) {
                    break;
                }
            }

            // An early end of file leaves start below end, so the partial digest is discarded.
            if(start < end) {
                return null;
            } else {
                return toHex(md.digest());
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHex(byte[] value) {
        if(value == null) {
            return null;
        } else {
            StringBuffer buf = new StringBuffer(value.length * 2);

            for(int i = 0; i < value.length; ++i) {
                // High nibble first: byte 0xA7 is int -89, and (-89 >>> 4) & 15 = 10 and -89 & 15
                // = 7, giving "a7"; the mask keeps negative bytes in range 0..15.
                buf.append(HEX_DIGITS[value[i] >>> 4 & 15]);
                buf.append(HEX_DIGITS[value[i] & 15]);
            }

            return buf.toString();
        }
    }

    /**
     * Takes two characters per byte, so a trailing odd character is ignored; Character.digit
     * returns -1 for a non-hex character, and that value is folded into the byte with no error.
     */
    public static byte[] hexToBytes(String value) {
        byte[] data = new byte[value.length() / 2];

        for(int i = 0; i < data.length; ++i) {
            int index = i * 2;
            // Example: "7f" gives 7 * 16 + 15 = 127; results from 128 to 255 become negative when
            // cast to byte.
            int v = Character.digit(value.charAt(index), 16) * 16 + Character.digit(value.charAt(index + 1), 16);
            data[i] = (byte)v;
        }

        return data;
    }

    static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

}
