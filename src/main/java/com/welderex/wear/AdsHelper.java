/*
 * Static helpers that read advertising settings through BralalorApp.getStringValue, each read
 * passing a key and a default value.
 */
package com.welderex.wear;

import android.app.Activity;

import com.evdevan.xun.BralalorApp;

public abstract class AdsHelper {
    private static boolean initialized;

    public static void prepare() {
    }

    public static void resetInitialized() {
        initialized = false;
    }

    public static String getAdsShowView(BralalorApp app) {
        // Reads share_pref_ads_show_view, passing msg as the default.
        return app.getStringValue("share_pref_ads_show_view", "msg");
    }

    public static void showInteractionAd(BralalorApp app, Activity act) {
        // Returns at once unless AdsConfig allows an interaction ad. Unknown providers fall
        // through every branch.
        if (!AdsConfig.shouldShowInteractionAd(app)) {
            return;
        }
        // The ad id is only read here; no ad is shown.
        String splashAdsFrom = AdsConfig.getAdProvider(app);
        if ("gdt".equals(splashAdsFrom)) {
            app.getStringValue("share_pref_interaction_bytedance_ads_id", "INTERACTION_AD_ID_PLACEHOLDER");
        } else if ("bytedance".equals(splashAdsFrom)) {
            // For the bytedance provider, a splash support state of 2 selects a different default
            // id from any other state; the key is the same.
            int splashState = AdsConfig.getBytedanceSplashSupportState(app);
            if (splashState == 2) {
                app.getStringValue("share_pref_interaction_bytedance_ads_id", "BYTEDANCE_INTERACTION_AD_ID_PLACEHOLDER");
            } else {
                app.getStringValue("share_pref_interaction_bytedance_ads_id", "INTERACTION_AD_ID_PLACEHOLDER");
            }
        } else if ("bytedace_tt".equals(splashAdsFrom)) {
            app.getStringValue("share_pref_ads_tt_interaction_id", "TT_INTERACTION_AD_ID_PLACEHOLDER");
        }
    }

}
