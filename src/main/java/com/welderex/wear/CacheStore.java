/*
 * Two-level string cache scoped by the config's a() value. putValue stores the raw value in a
 * static in-memory map and, when the value is non-empty, an encoded copy in a SharedPreferences
 * file. getValue checks the memory map first and falls back to decoding the stored copy.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.col._3sl.q1;
import com.amap.api.col._3sl.r1;

import java.util.HashMap;

public abstract class CacheStore {


    private static HashMap memoryCache = new HashMap();

    public static String getValue(Context context, q1 sdkConfig, String key) {
        if (sdkConfig == null || TextUtils.isEmpty(sdkConfig.a())) {
            return null;
        }
        // The memory map is keyed a()+key, but the preferences are keyed key+a(); both methods
        // keep this same pairing.
        String valueOf = sdkConfig.a() + key;
        String str = (String) memoryCache.get(valueOf);
        // An empty cached string counts as a miss, so an empty value put earlier still leads to a
        // preferences read.
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        String value = "";
        key = key + sdkConfig.a();
        if (!(context == null || TextUtils.isEmpty(key))) {
            // stored values are encoded, decode before returning
            value = r1.g(PrefsCodec.decode(r1.z(context.getSharedPreferences("d7afbc6a38848a6801f6e449f3ec8e53", 0).getString(key, ""))));
        }
        // A preferences hit is not copied into the memory map, and a null context yields an empty
        // string rather than null.
        return value;
    }

    public static void putValue(Context context, q1 sdkConfig, String key, String value) {
        if (sdkConfig != null && !TextUtils.isEmpty(sdkConfig.a())) {
            String valueOf = key + sdkConfig.a();
            memoryCache.put(sdkConfig.a() + key, value);
            if (!(context == null || TextUtils.isEmpty(valueOf) || TextUtils.isEmpty("d7afbc6a38848a6801f6e449f3ec8e53") || TextUtils.isEmpty(value))) {
                String F = r1.F(PrefsCodec.encode(r1.p(value)));
                SharedPreferences.Editor edit = context.getSharedPreferences("d7afbc6a38848a6801f6e449f3ec8e53", 0).edit();
                edit.putString(valueOf, F);
                edit.commit();
            }
        }
    }

}
