/*
 * Static string helpers for joining arrays, iterators and collections with a separator, MD5 and
 * SHA-1 hex digests, UTF-8 conversion with a platform-charset fallback, random alphanumeric
 * strings, an ASCII check and character masking. Null input is handled per method: some return
 * null and some an empty string. The digest methods also differ in hex case and in what they
 * return on failure.
 */
package com.welderex.wear;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public abstract class StringUtils2 {

    /**
     * A null array gives null; otherwise every element from 0 to length is joined.
     */
    public static String joinArray(Object[] array, String separator) {
        if (array == null) {
            return null;
        } else {
            return joinArrayRange(array, separator, 0, array.length);
        }
    }

    /**
     * Example: ["a", null, "c"] with "," over 0 to 3 gives "a,,c". A null separator acts as empty,
     * and a range of zero or fewer elements gives "". Indexes are not checked, so a range past the
     * array throws.
     */
    public static String joinArrayRange(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }
        int count = endIndex - startIndex;
        if (count <= 0) {
            return "";
        }
        Object obj = array[startIndex];
        int itemLength;
        if (obj != null) {
            itemLength = obj.toString().length();
        } else {
            // With a null first element, 16 characters are assumed for each item when sizing the
            // buffer.
            itemLength = 16;
        }
        // capacity estimated from the first element
        StringBuffer stringBuffer = new StringBuffer(count * (itemLength + separator.length()));
        for (int i = startIndex; i < endIndex; i++) {
            // The separator goes before every element but the first. A null element adds nothing,
            // but its separators remain.
            if (i > startIndex) {
                stringBuffer.append(separator);
            }
            Object item = array[i];
            if (item != null) {
                stringBuffer.append(item);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * A null iterator gives null and an empty one gives "". A null separator simply leaves
     * elements adjacent, so [a, b] with "-" gives "a-b" and with null gives "ab".
     */
    public static String joinIterator(Iterator it, String str) {
        if (it == null) {
            return null;
        }
        if (!it.hasNext()) {
            return "";
        }
        Object next = it.next();
        // With a single element, its toString() is returned directly; a single null gives "".
        if (!it.hasNext()) {
            return next != null ? next.toString() : "";
        }
        StringBuffer stringBuffer = new StringBuffer(256);
        if (next != null) {
            stringBuffer.append(next);
        }
        while (it.hasNext()) {
            if (str != null) {
                stringBuffer.append(str);
            }
            Object next2 = it.next();
            if (next2 != null) {
                stringBuffer.append(next2);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Zero-padded to 32 hex digits; the BigInteger sign of 1 keeps the digest positive. Any
     * exception, including null input, leaves the result "", and the output is lowercased.
     */
    public static String md5LowerCase(byte[] bytes) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            result = String.format("%1$032X", new BigInteger(1, messageDigest.digest()));
        } catch (Exception unused) {
        }
        return result.toLowerCase();
    }

    /**
     * Falls back to the platform default charset only if UTF-8 is reported unsupported. Null input
     * throws.
     */
    public static byte[] getUtf8Bytes(String str) {
        byte[] bytes;
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException unused) {
            bytes = str.getBytes();
            return bytes;
        }
    }

    /**
     * Picks from 62 letters and digits using java.util.Random. A length of zero or less gives "".
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        final String allChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < length; i++) {
            stringBuffer.append(allChar.charAt(random.nextInt(allChar.length())));
        }
        return stringBuffer.toString();
    }

    /**
     * A null collection gives null; otherwise the join follows joinIterator's rules.
     */
    public static String joinCollection(Collection collection, String str) {
        if (collection == null) {
            return null;
        }
        return joinIterator(collection.iterator(), str);
    }

    /**
     * Null and empty strings count as ASCII. Since char is unsigned, a string is rejected only by
     * a character above 127.
     */
    public static boolean isAscii(String str) {
        if (str != null) {
            int length = str.length();
            for (int i = 0; i < length; i++) {
                char charAt = str.charAt(i);
                if (charAt < 0 || charAt > 127) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Null or empty input gives "" without hashing. Unlike md5LowerCase, the 32 hex digits are
     * uppercase, and if MD5 is unavailable the input comes back unchanged.
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(getUtf8Bytes(str));
            str = String.format("%1$032X", new BigInteger(1, messageDigest.digest()));
        } catch (NoSuchAlgorithmException unused) {
        }
        return str;
    }

    /**
     * Null gives null, but an empty string is hashed. The result is 40 uppercase hex digits, or
     * the input unchanged if SHA1 is unavailable.
     */
    public static String sha1(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(getUtf8Bytes(str));
            str = String.format("%1$040X", new BigInteger(1, messageDigest.digest()));
        } catch (NoSuchAlgorithmException unused) {
        }
        return str;
    }

    /**
     * Null or empty arrays give null rather than "".
     */
    public static String toUtf8String(byte[] bArr) {
        if (bArr == null || bArr.length <= 0) {
            return null;
        }
        try {
            return new String(bArr, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
            return new String(bArr);
        }
    }

    /**
     * Replaces every length-th character with "*". When length is zero or less, or longer than the
     * text, it becomes one third of the text length, kept within 1 to 3. For example, "abcdefgh"
     * with 0 gives step 2 and "a*c*e*g*", while "ab" gives step 1 and "**".
     */
    public static String maskString(String text, int length) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        int strLength = text.length();
        if (length <= 0 || strLength < length) {
            length = strLength / 3;
            length = length <= 1 ? 1 : length;
            length = length > 3 ? 3 : length;
        }

        for (int i = 0; i < strLength; i++) {
            if ((i + 1) % length == 0) {
                stringBuilder.append("*");
            } else {
                stringBuilder.append(text.charAt(i));
            }
        }
        return stringBuilder.toString();
    }
}
