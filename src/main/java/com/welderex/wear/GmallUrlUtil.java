package com.welderex.wear;

import android.net.Uri;

/** The address of the points mall page (the points server's H5) for the signed-in user. */
public class GmallUrlUtil {
    public static final String GMALL_URL = "https://coin.xunscore.example/gmall/index.html";

    public static String buildUrl(String eid, String token, String deviceId) {
        return Uri.parse(GMALL_URL).buildUpon()
                .appendQueryParameter("app_eid", eid)
                .appendQueryParameter("token", token)
                .appendQueryParameter("device_id", deviceId)
                .build().toString();
    }
}
