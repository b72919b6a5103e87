/*
 * A transformer whose decrypt step passes the input to a private AmapCipherStage and returns that
 * stage's transform result. The constructor argument goes only to the superclass.
 */
package com.welderex.wear;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class ChainedCipher extends AbstractByteTransformer {
    /**
     * Each instance builds its own stage through the no-argument constructor.
     */
    private ByteTransformBase stage = new AmapCipherStage();

    public ChainedCipher(AbstractByteTransformer paramabstractByteTransformer) {
        super(paramabstractByteTransformer);
    }

    @Override
    protected final byte[] decrypt(byte[] paramArrayOfByte) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.stage.transform(paramArrayOfByte);
    }
}
