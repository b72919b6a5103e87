/** Stand-in for the Kuaishou ad SDK's KsLoadManager (not served by any registry): no ad server here, so every load reports "no ad". */
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {
    /** Error code told when no ad is filled. */
    public static final int ERROR_NO_AD = 40003;
    private static final String NO_AD = "no ad";

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        listener.onError(ERROR_NO_AD, NO_AD);
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        listener.onError(ERROR_NO_AD, NO_AD);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        listener.onError(ERROR_NO_AD, NO_AD);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
