/** Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry): keeps the start-up settings; there is no map engine to start. */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static boolean agreePrivacy;
    private static Context appContext;
    private static String storagePath;
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts the SDK keeping its data (offline maps) under the given path. */
    public static void initialize(String path, Context context) {
        storagePath = path;
        initialize(context);
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    /** The application context given at initialization (used by the stand-in's resource lookups). */
    public static Context getContext() {
        return appContext;
    }
}
