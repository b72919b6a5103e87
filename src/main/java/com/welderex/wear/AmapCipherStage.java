/*
 * A final ByteTransformBase subclass whose decrypt step returns whatever the external static call
 * m1.b produces for the input array. The second constructor only forwards another
 * ByteTransformBase to the superclass.
 */
package com.welderex.wear;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class AmapCipherStage extends ByteTransformBase {
    public AmapCipherStage() {
        super();
    }

    public AmapCipherStage(ByteTransformBase paramabstractByteTransformer) {
        super(paramabstractByteTransformer);
    }

    @Override
    protected final byte[] decrypt(byte[] paramArrayOfByte) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Input reaches the external call unchanged, including null or empty arrays.
        return com.amap.api.col._3sl.m1.b(paramArrayOfByte);
    }
}
