/*
 * Device info reporter with type code 23 and storage type Storage. It reports memory and storage
 * sizes as one text line.
 */
package com.welderex.wear;

import android.content.Context;

public class DeviceStorageInfoReporter  extends DeviceInfoReporter{
    public DeviceStorageInfoReporter(Context context, int reportType) {
        super(context, reportType);
    }

    @Override
    public String getTypeCode() {
        return "23";
    }

    @Override
    public com.xiaomi.push.gi getStorageType() {
        return com.xiaomi.push.gi.Storage;
    }

    @Override
    public String getDeviceInfo() {
        // Produces text shaped like "ram:R,rom:S|ramOriginal:R0,romOriginal:S0", filled from the
        // four MemoryInfoUtils readings.
        return "ram:" + MemoryInfoUtils.getRam() + ",rom:" + MemoryInfoUtils.getRom() + "|ramOriginal:" + MemoryInfoUtils.getRamOriginal() + ",romOriginal:" + MemoryInfoUtils.getRomOriginal();
    }
}
