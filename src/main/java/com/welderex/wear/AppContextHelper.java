/*
 * Static helpers around the SdkManager singleton. One finds the running Application by reflecting
 * on ActivityThread.currentApplication() and asks SdkManager whether it is available for that
 * context. The other reads the channel name for a context.
 */
package com.welderex.wear;

import android.content.Context;

import java.lang.reflect.Method;

public abstract class AppContextHelper {

    // ActivityThread.currentApplication() 的缓存
    private static Method cachedMethod;

    /**
     * 通过 currentApplication() 取得 Context，返回 SdkManager.isAvailable(context, false)。
     */
    public static final boolean isAppAvailable() {
        Context context = null;
        try {
            // The reflected Method is looked up once and kept in the static field, so later calls
            // only invoke it. invoke(null) works because currentApplication is static.
            if (cachedMethod == null) {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                cachedMethod = activityThread.getMethod("currentApplication");
                cachedMethod.setAccessible(true);
            }
            context = (Context) cachedMethod.invoke(null);
        } catch (Exception e) {
            new StringBuilder("ActivityThread:currentApplication --> ").append(e.toString());
        }
        // A reflection failure leaves context null, and so does a null from currentApplication.
        // Both return false without calling SdkManager.
        if (context == null) {
            return false;
        }
        return SdkManager.getInstance().isAvailable(context, false);
    }

    /**
     * 以 context.getApplicationContext() 和 channelKey 调用 SdkManager.getChannel。
     */
    public static String getChannelName(Context context) {
        SdkManager sdk = SdkManager.getInstance();
        // context must be non-null. The channel is read with the singleton's own channelKey field.
        return sdk.getChannel(context.getApplicationContext(), sdk.channelKey);
    }
}
