/*
 * LocationPoint built by passing "gps" to its base, with added mode and time fields.
 */
package com.welderex.wear;

public final class GpsRecord extends LocationPoint {
    public byte mode;
    public long time;

    public GpsRecord() {
        super("gps");
    }
}
