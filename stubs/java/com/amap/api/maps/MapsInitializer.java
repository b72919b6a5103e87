/**
 * Stand-in for the AMap 3D map SDK's MapsInitializer. The newest AMap map jar a registry serves (3dmap 8.0.0) has no
 * privacy calls (updatePrivacyShow/updatePrivacyAgree), which the code calls, so this class takes the jar's place.
 * It keeps the settings as plain state: the members the code calls plus the getters and sdcardDir the jar's own
 * classes read, with the jar's defaults. The map engine is not started here.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {
    public static final int HTTP = 1;
    public static final int HTTPS = 2;
    /** Where map data is stored. */
    public static String sdcardDir = "";
    private static Context context;
    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;
    private static boolean netWorkEnable = true;
    private static boolean loadWorldGridMap;
    private static boolean textureViewDestroySync = true;
    private static boolean textureDestroyedRender;
    private static boolean textureSizeChangedInvoked;
    private static boolean supportRecycleView = true;
    private static boolean terrainEnable;
    private static int protocol = HTTP;
    private static ExceptionLogger exceptionLogger;

    private MapsInitializer() {
    }

    /** Records whether the privacy policy was shown, and whether it covers the map SDK. */
    public static void updatePrivacyShow(Context ctx, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    /** Records whether the user agreed to the privacy policy. */
    public static void updatePrivacyAgree(Context ctx, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static void initialize(Context ctx) throws RemoteException {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static void loadWorldGridMap(boolean enable) {
        loadWorldGridMap = enable;
    }

    public static boolean isLoadWorldGridMap() {
        return loadWorldGridMap;
    }

    public static boolean getNetWorkEnable() {
        return netWorkEnable;
    }

    public static int getProtocol() {
        return protocol;
    }

    public static ExceptionLogger getExceptionLogger() {
        return exceptionLogger;
    }

    public static boolean getTextureViewDestorySync() {
        return textureViewDestroySync;
    }

    public static boolean getTextureDestroyRender() {
        return textureDestroyedRender;
    }

    public static boolean getTextureSizeChangedInvoked() {
        return textureSizeChangedInvoked;
    }

    public static boolean isSupportRecycleView() {
        return supportRecycleView;
    }

    public static void setSupportRecycleView(boolean support) {
        supportRecycleView = support;
    }

    public static boolean isTerrainEnable() {
        return terrainEnable;
    }
}
