package com.welderex.wear;

import com.evdevan.xun.BralalorApp;

import java.io.File;

/**
 * Where the app keeps files it can rebuild (the HTTP response cache): a "cache" folder in the app's
 * own folder (BralalorApp.getAppDir()).
 */
public class AppStorage {

    public static File getCacheDir() {
        File dir = new File(BralalorApp.getAppDir(), "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
