/*
 * Keeps a ring of long slots inside a padded long[] and reaches them through raw offsets. With
 * refShift r, each slot takes 2^r longs and there are 32 padding longs before the first slot.
 * Reads are volatile and writes are ordered, and the constructor seeds each slot i with the value
 * i.
 */
package com.welderex.wear;

public abstract class PaddedLongRingBuffer extends RingBufferBase {
    protected final long[] buffer;

    private static final int indexShift;

    private static final long baseOffset;

    static {
        if (8 != UnsafeHolder.unsafe.arrayIndexScale(long[].class)) {
            throw new IllegalStateException("Unexpected long[] element size");
        }
        indexShift = refShift + 3;
        // The shift is indexShift minus refShift, which is 3, so the padding is 32 << 3 = 256
        // bytes, or 32 longs, past the array base. The shift by 3 needs the 8-byte element size
        // checked above.
        baseOffset = UnsafeHolder.unsafe.arrayBaseOffset(long[].class) + (32 << (indexShift - refShift));
    }

    public PaddedLongRingBuffer(final int size) {
        super(size);
        int actualSize = (int)(this.mask + 1);

        this.buffer = new long[(actualSize << refShift) + 64];
        for (long i = 0; i < actualSize; ++i) {
            writeElement(buffer, elementOffset(i), i);
        }
    }

    protected final long elementOffset(final long index) {
        return baseOffset + ((index & mask) << indexShift);
    }

    protected final long readElement(final long[] buffer, final long offset) {
        return UnsafeHolder.unsafe.getLongVolatile(buffer, offset);
    }

    protected final void writeElement(final long[] buffer, final long offset, final long element) {
        UnsafeHolder.unsafe.putOrderedLong(buffer, offset, element);
    }
}
