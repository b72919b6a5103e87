package com.welderex.wear;

/**
 * <pre>
 *     描述说明：时间 start -end
 * </pre>
 */

public abstract class TimeSpan {
    /**
     * Public and mutable. Nothing enforces startTime <= endTime.
     */
    public long startTime;
    public long endTime;
}
