package com.welderex.wear;

public final class ByteTransformFilter extends ByteTransformBase {

    public ByteTransformFilter() {
    }

    /**
     * Passes previousBase up to ByteTransformBase unchanged.
     */
    public ByteTransformFilter(ByteTransformBase previousBase) {
        super(previousBase);
    }

    // Delegates the byte transform to the AMap SDK.
    @Override
    protected final byte[] transform(byte[] data) {
        return com.amap.api.col._3sl.r1.A(data);
    }

}
