/*
 * Reads a region string by reflection on a vendor build class. Any failure, including that class
 * being absent, yields null.
 */
package com.welderex.wear;

import java.lang.reflect.Method;

public abstract class RegionUtil {
    public static String getRegion() {
        try {
            Method get = Class.forName("miui.os.Build").getDeclaredMethod("getRegion");
            return (String) get.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
