/*
 * size counts both ends, e.g. start 3 and end 5 give 3 items, and getItem returns start plus the
 * index.
 */
package com.welderex.wear;

/**
 * 从 start 到 end 的等差数组, 每项元素的值增量为1
 */
public final class IntRangeList implements ItemSource {
    private int end;
    private int start;

    public IntRangeList(int i, int i2) {
        this.start = i;
        this.end = i2;
    }

    @Override
    public final int size() {
        return (this.end - this.start) + 1;
    }

    @Override
    public final Object getItem(int i) {
        // Indices outside 0 to size-1 return 0 rather than throwing.
        return (i < 0 || i >= size()) ? 0 : Integer.valueOf(this.start + i);
    }
}
