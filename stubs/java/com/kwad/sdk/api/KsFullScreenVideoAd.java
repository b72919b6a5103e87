/** Stand-in for the Kuaishou ad SDK's KsFullScreenVideoAd (not served by any registry): a loaded full-screen video ad (never loaded here). */
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsFullScreenVideoAd {
    int getECPM();

    boolean isAdEnable();

    void showFullScreenVideoAd(Activity activity, KsAdVideoPlayConfig config);

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
