/*
 * Encodes bytes by appending "||1" to r1.g(data) and passing the result to r1.p. The wrapped
 * transform is handed to ByteTransform.
 */
package com.welderex.wear;

public final class SignedCodec extends ByteTransform {
    public SignedCodec(ByteTransform byteTransform) {
        super(byteTransform);
    }

    @Override
    protected final byte[] encode(byte[] data) {
        return com.amap.api.col._3sl.r1.p(com.amap.api.col._3sl.r1.g(data) + "||1");
    }
}
