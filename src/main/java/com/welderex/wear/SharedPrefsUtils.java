/*
 * Keeps one wrapper per preferences file name in a shared concurrent map. A null or blank name
 * maps to "spUtils", so every such call shares one file. The mode only counts when a name is first
 * created; later calls get the cached instance, whatever mode they pass.
 */
package com.welderex.wear;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SharedPrefsUtils {
    private static final Map instances = new ConcurrentHashMap<>();
    private SharedPreferences prefs;

    private SharedPrefsUtils(String key, int mode) {
        this.prefs = com.blankj.utilcode.util.Utils.getApp().getSharedPreferences(key, mode);
    }

    public static SharedPrefsUtils getInstance(String key) {
        return getInstanceWithMode(key, 0);
    }

    public static SharedPrefsUtils getInstanceWithMode(String keyNull, int mode) {
        SharedPrefsUtils utils;
        if (isBlankString(keyNull)) {
            keyNull = "spUtils";
        }
        // The map is checked again under the class lock, so two threads racing on a new name still
        // create only one wrapper.
        utils = (SharedPrefsUtils) instances.get(keyNull);
        if (utils == null) {
            synchronized (SharedPrefsUtils.class) {
                utils = (SharedPrefsUtils) instances.get(keyNull);

                if (utils == null) {
                    utils = new SharedPrefsUtils(keyNull, mode);
                    instances.put(keyNull, utils);
                }
            }
        }
        return utils;
    }

    /**
     * True for null, for empty strings and for strings made only of whitespace, such as "  \t".
     */
    private static boolean isBlankString(String str) {
        if (str == null) {
            return true;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public String getString(String key) {
        return getStringWithDefault(key, "");
    }

    public String getStringWithDefault(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public void removeKey(String key) {
        removeKeyWithCommit(key, false);
    }

    /**
     * commit writes at once and its result is ignored; apply queues the write and returns
     * immediately.
     */
    public void removeKeyWithCommit(String key, boolean commit) {
        if (commit) {
            this.prefs.edit().remove(key).commit();
        } else {
            this.prefs.edit().remove(key).apply();
        }
    }
}
