/*
 * Chooses one identity provider when the class loads and sends every static call for setting,
 * saving, reading or digesting the identity to it, so all callers share that single provider.
 */
package com.welderex.wear;

import android.content.Context;
import android.text.TextUtils;

public abstract class DeviceIdentityFacade {
    private static IdentityProvider provider;
    static {
        // The region is read only here, once; on SDK 18 or above a non-empty region selects the
        // regional provider, and every other case falls back to the default one.
        if (SdkInfo.sdkInt >= 18) {
            if ( !TextUtils.isEmpty(RegionUtil.getRegion())) {
                provider = new RegionalIdentityProvider();
            }else {
                provider = new DefaultIdentityProvider();
            }
        } else {
            provider = new DefaultIdentityProvider();
        }
    }

    public static void setIdentity(Context context, String pass) {
        provider.setIdentity(context, pass);
    }

    public static void saveIdentity(Context context, String pass) {
        provider.saveIdentity(context, pass);
    }

    public static String getIdentity(Context context) {
        return provider.getIdentity(context);
    }

    public static String getIdentityDigest(Context context) {
        return provider.getIdentityDigest(context);
    }
}
