/*
 * Supplies a byte transform that passes the input array to an external static helper and returns
 * its result.
 */
package com.welderex.wear;

public final class ByteArrayTransformer extends AbstractByteTransformer {

    @Override
    protected final byte[] transform(byte[] b) {
        return com.amap.api.col._3sl.r1.x(b);
    }
}
