/*
 * Pass-through transform that returns the same input array, unchanged and uncopied.
 */
package com.welderex.wear;

public final class IdentityTransform extends ByteTransformBase {

    @Override
    protected final byte[] transform(byte[] data) {
        return data;
    }
}
