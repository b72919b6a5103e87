/** Stand-in for the Kuaishou ad SDK's KsFeedAd (not served by any registry): a loaded feed ad (this stand-in never loads one). */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsFeedAd {
    int getECPM();

    void setBidEcpm(int bidEcpm);

    View getFeedView(Context context);

    void setVideoSoundEnable(boolean enable);

    void setVideoPlayConfig(KsAdVideoPlayConfig config);

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
