package com.welderex.wear.config;

/**
 * The module's server configuration and payload cipher, held by its native library (hdapplib,
 * loaded by WelderexLearningApi): URL formats a()/b()/f() (host, atypeId, atypeId, version, ts),
 * the device-id fallback c(), the response/request key prefixes d()/e(), the request cipher
 * dcalc1, the response cipher dcalc2 (fills gzipFlag[0]) and the device id dcalc3.
 */
public final class AppConfigApi {
    private AppConfigApi() {
    }

    public static native String a();

    public static native String b();

    public static native String c();

    public static native String d();

    public static native String e();

    public static native String f();

    public static native byte[] dcalc1(byte[] data, int length, String key, int zipFlag, int p1, int p2, int p3, int p4);

    public static native byte[] dcalc2(byte[] data, int length, String key, int[] gzipFlag, int p);

    public static native String dcalc3(String appKey, String appToken, String uuid, String uuidTimestamp, String secretKey);
}
