/*
 * Wraps one KsFeedAd and forwards each call to it, so every method needs the non-null ad given to
 * the constructor. Settings and callbacks are translated into the SDK's own types.
 * setVideoPlayConfig builds a KsAdVideoPlayConfig, and setAdInteractionAdapterListener registers
 * an anonymous SDK listener that relays clicks, shows and dislikes to the nested adapter
 * interface.
 */
package com.tencent.ep.shanhuadapt.feed;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;

public class KsFeedAdAdapt {
    private KsFeedAd mKsFeedAd;

    public KsFeedAdAdapt(KsFeedAd mAd) {
        this.mKsFeedAd = mAd;
    }

    public interface AdInteractionAdapterListener {
        void onAdClicked();
        void onAdShow();
        void onDislikeClicked();
    }


   public int getECPM(){
        return mKsFeedAd.getECPM();
   }

   public void setBidEcpm(int bidEcpm){
        mKsFeedAd.setBidEcpm(bidEcpm);
   }
   public View getFeedView(Context context){
       return mKsFeedAd.getFeedView(context);
   }
   public void setVideoSoundEnable(boolean enable){
       mKsFeedAd.setVideoSoundEnable(enable);
   }

    /**
     * A new config is built on each call, so both flags have to be given together every time.
     */
    public void setVideoPlayConfig(boolean videoSoundEnable,boolean dataFlowAutoStart){
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                .videoSoundEnable(videoSoundEnable)
                .dataFlowAutoStart(dataFlowAutoStart)
                .build();
        mKsFeedAd.setVideoPlayConfig(videoPlayConfig);

    }
   /**
    * The adapter listener is captured by the SDK callback and dereferenced on each event, so it
    * must be non-null. A later call registers a new SDK listener.
    */
   public void setAdInteractionAdapterListener(final AdInteractionAdapterListener mAdapterlistener){
        mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                mAdapterlistener.onAdClicked();
            }

            @Override
            public void onAdShow() {
                mAdapterlistener.onAdShow();
            }

            @Override
            public void onDislikeClicked() {
                mAdapterlistener.onDislikeClicked();
            }
        });
   }

}
