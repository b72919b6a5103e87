/*
 * Initialises the KsAdSDK from the app id, app name and debug flag, with SDK notifications always
 * switched on.
 */
package com.tencent.ep.shanhuadapt;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

public class KsAdSDKAdapt {
    public static void init(Context context, String appId, String appName, boolean isDebug) {
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .showNotification(true)
                .debug(isDebug)
                .appName(appName)
                .build());
    }
}
