package com.welderex.wear;

import com.evdevan.xun.BralalorApp;

/**
 * Starts, once the user has accepted the privacy prompt, the map SDKs that may only run after
 * consent (Baidu and AMap record the consent first, then initialize).
 */
public class AppInitHelper {

    public static void init(BralalorApp app) {
        BaiduMapAdapter.initSdkWithPrivacy(app);
        AmapMapController.initialize(app, app.getFilesDir().getAbsolutePath());
    }
}
