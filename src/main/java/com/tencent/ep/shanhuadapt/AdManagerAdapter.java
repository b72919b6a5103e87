/*
 * Wraps the KsAdSDK load calls behind adapter types. Each static loader builds a KsScene from the
 * given id and hands the SDK an anonymous listener. On success it wraps every returned SDK ad in
 * its matching adapter and passes the new list to the caller's listener. Errors go through with
 * the SDK's code and message unchanged, so callers never see SDK ad types.
 */
package com.tencent.ep.shanhuadapt;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.tencent.ep.shanhuadapt.content.KsContentPageAdapt;
import com.tencent.ep.shanhuadapt.feed.FeedAdAdaptListener;
import com.tencent.ep.shanhuadapt.feed.KsFeedAdAdapt;
import com.tencent.ep.shanhuadapt.fullscreenvideo.FullScreenVideoAdAdapterListener;
import com.tencent.ep.shanhuadapt.fullscreenvideo.KsFullScreenVideoAdAdapter;
import com.tencent.ep.shanhuadapt.rewardvideo.KsRewardVideoAdAdaptor;
import com.tencent.ep.shanhuadapt.rewardvideo.RewardVideoAdAdapterListener;

import java.util.ArrayList;
import java.util.List;

public class AdManagerAdapter {
    /**
     * Requests adNum feed ads for sceneId. Results arrive asynchronously on the supplied listener,
     * which is dereferenced in both callbacks and so must not be null.
     */
    public static void loadFeedAd(long sceneId, int adNum, final FeedAdAdaptListener mFeedAdAdaptListener) {
        KsAdSDK.getLoadManager().loadConfigFeedAd(new KsScene.Builder(sceneId).adNum(adNum).build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                mFeedAdAdaptListener.onError(i, s);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                List<KsFeedAdAdapt> ksFeedAdAdaptList = new ArrayList<>();
                // Wraps each SDK feed ad in order, so index i of the adapter list matches index i
                // of the SDK list.
                for (KsFeedAd ks:list
                     ) {
                    ksFeedAdAdaptList.add(new KsFeedAdAdapt(ks));
                }
                mFeedAdAdaptListener.onFeedAdLoad(ksFeedAdAdaptList);
            }
        });
    }
    /**
     * The scene here sets only the id, with no ad count, unlike the feed request.
     */
    public static void loadFullScreenVideoAd(long posId, final FullScreenVideoAdAdapterListener mFullScreenVideoAdAdapterListener) {
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(new KsScene.Builder(posId).build(), new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                mFullScreenVideoAdAdapterListener.onError(i,s);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                List<KsFullScreenVideoAdAdapter> ksFullScreenVideoAdAdapterList = new ArrayList<KsFullScreenVideoAdAdapter>();
                for (KsFullScreenVideoAd ks:list
                     ) {
                    ksFullScreenVideoAdAdapterList.add(new KsFullScreenVideoAdAdapter(ks));
                }
                mFullScreenVideoAdAdapterListener.onFullScreenVideoAdLoad(ksFullScreenVideoAdAdapterList);
            }
        });
    }
    public static void loadRewardVideoAd(long posId, final RewardVideoAdAdapterListener mRewardVideoAdAdapterListener) {
        KsAdSDK.getLoadManager().loadRewardVideoAd(new KsScene.Builder(posId).build(), new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                mRewardVideoAdAdapterListener.onError(i,s);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                List<KsRewardVideoAdAdaptor> ksRewardVideoAdAdaptorList = new ArrayList<KsRewardVideoAdAdaptor>();
                // A null list from the SDK gives an empty adapter list, and the callback still
                // fires, so the caller always gets onRewardVideoAdLoad on success.
                if(list != null){
                    for (KsRewardVideoAd ks:list
                    ) {
                        ksRewardVideoAdAdaptorList.add(new KsRewardVideoAdAdaptor(ks));
                    }
                }
                mRewardVideoAdAdapterListener.onRewardVideoAdLoad(ksRewardVideoAdAdaptorList);
            }
        });
    }
    /**
     * posId is not read. This only constructs a KsContentPageAdapt, whose getFragment returns
     * null.
     */
    public static KsContentPageAdapt loadContentPage(long posId) {
        return new KsContentPageAdapt();
    }
}
