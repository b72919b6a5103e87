/*
 * Encrypts a byte array with a key by padding it to whole 4-byte words, packing the bytes into
 * little-endian ints, running the mixing rounds of decodeInts and unpacking the result. Non-empty
 * input always comes back 1 to 4 bytes longer, an empty array is returned as is, and only the
 * first four key words take part.
 */
package com.welderex.wear;

/**
 * TEA加密算法
 */
public abstract class XxteaCipher {

    private static int blockSize = 4;// 4字节

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] originate, byte[] key) {

        if (originate.length == 0) {
            return originate;
        }
        // 满足4字节的整数倍
        int bytelength = blockSize - (originate.length % blockSize);
        // Padding always adds 1 to 4 bytes, each holding the pad count: 5 bytes become 8 with
        // three bytes of 3, and 8 bytes become 12 with four bytes of 4.
        byte[] temp = new byte[(originate.length / blockSize + 1) * blockSize];
        System.arraycopy(originate, 0, temp, 0, originate.length);
        for (int i = originate.length; i < temp.length; i++) {
            temp[i] = (byte) bytelength;
        }

        byte[] result = intsToBytes(decodeInts(bytesToInts(temp), bytesToInts(key)));

        return result;
    }

    /**
     * int[] 转换为 byte[]
     */
    private static byte[] intsToBytes(int[] input) {
        byte[] output = new byte[input.length << 2];
        for (int i = 0; i < output.length; i++) {
            output[i] = (byte) ((input[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
        }
        return output;
    }

    /**
     * byte[] 转换为 int[]
     */
    private static int[] bytesToInts(byte[] input) {
        int[] output = new int[input.length >>> 2];
        for (int i = 0; i < input.length; i++) {
            // Byte i lands in word i/4 at bit 8*(i%4), so bytes 01 02 03 04 form 0x04030201.
            output[i >>> 2] |= (((int) input[i]) & 0xff) << ((i & 3) << 3);
        }
        return output;
    }


    /**
     * 加密
     */
    private static int[] decodeInts(int[] v, int[] k) {
        int n = v.length - 1;
        int z, y = v[0], sum, e;
        int DELTA = 0x9e3779b9;
        int p, q;

        // A one-word array (n == 0) is returned unchanged.
        if (n > 0) {

            // A key shorter than four words is widened with zero words.
            if (k.length < 4) {
                int[] key = new int[4];

                System.arraycopy(k, 0, key, 0, k.length);
                k = key;
            }

            // The round count falls as the array grows: 2 words give 6 + 52/2 = 32 rounds, and 3
            // words give 23.
            q = 6 + 52 / (n + 1);
            z = v[n];
            sum = 0;
            while (q-- > 0) {
                sum = sum + DELTA;
                e = (sum >>> 2) & 0x3;

                for (p = 0; p < n; p++) {
                    y = v[p + 1];
                    // Each word is mixed with its neighbours, sum and a key word picked by (p & 3)
                    // ^ e; int arithmetic wraps, and v is changed in place.
                    z = v[p] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)))
                            ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
                }

                y = v[0];
                z = v[n] += (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)))
                        ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
            }
        }

        return v;
    }

}
