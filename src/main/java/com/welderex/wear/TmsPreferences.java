/*
 * Boolean settings are read through getBoolean, which delegates to mStore.getBoolean with the key
 * and default; createDefault passes the name "tms_base".
 */
package com.welderex.wear;

public class TmsPreferences {

    private PrefStore mStore;

    public TmsPreferences(String name) {
        TmsUtil.getContext();
        throw null;
    }

    public static TmsPreferences createDefault() {
        return new TmsPreferences("tms_base");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mStore.getBoolean(key, defaultValue);
    }
}
