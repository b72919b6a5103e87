package com.welderex.wear;

import android.net.Uri;

/** The address of the points mall page (the points server's H5) for the signed-in user. */
public class GmallUrlUtil {
    public static String buildUrl(String eid, String token, String deviceId) {
        // the mall page lies on the points host (setting bralalor.points.url)
        return Uri.parse(System.getProperty("bralalor.points.url", "https://coin.xunscore.example") + "/gmall/index.html").buildUpon()
                .appendQueryParameter("app_eid", eid)
                .appendQueryParameter("token", token)
                .appendQueryParameter("device_id", deviceId)
                .build().toString();
    }
}
