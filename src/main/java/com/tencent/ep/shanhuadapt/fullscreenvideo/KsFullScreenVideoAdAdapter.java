/*
 * Wraps one KsFullScreenVideoAd and forwards the eCPM query, the availability check and the show
 * call to it. setFullScreenVideoAdInteractionListener registers an anonymous SDK listener. That
 * listener relays the six click, page and playback events one-to-one to the nested adapter
 * interface, so callers handle only adapter types.
 */
package com.tencent.ep.shanhuadapt.fullscreenvideo;

import android.app.Activity;

import com.kwad.sdk.api.KsFullScreenVideoAd;

public class KsFullScreenVideoAdAdapter {
    private KsFullScreenVideoAd mKsFullScreenVideoAd;
    public KsFullScreenVideoAdAdapter(KsFullScreenVideoAd mKsFullScreenVideoAd) {
        this.mKsFullScreenVideoAd = mKsFullScreenVideoAd;
    }

    public int getECPM() {
        return mKsFullScreenVideoAd.getECPM();
    }

    public boolean isAdEnable() {
        return mKsFullScreenVideoAd.isAdEnable();
    }
    public void showFullScreenVideoAd(Activity activity){
        // Passes null as the SDK's second argument, so only the activity is supplied.
        mKsFullScreenVideoAd.showFullScreenVideoAd(activity,null);
    }
    /**
     * The listener is captured by the SDK callback and dereferenced on each event, so it must be
     * non-null.
     */
    public void setFullScreenVideoAdInteractionListener(final FullScreenVideoAdInteractionAdapterListener listener){
        mKsFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener(){

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onPageDismiss() {
                listener.onPageDismiss();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                // The two SDK error values are passed through unchanged and in the same order.
                listener.onVideoPlayError(i,i1);
            }

            @Override
            public void onVideoPlayEnd() {
                listener.onVideoPlayEnd();
            }

            @Override
            public void onVideoPlayStart() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onSkippedVideo() {
                listener.onSkippedVideo();
            }
        });
    }

    /**
     * Mirrors the SDK's interaction callbacks so that callers depend only on this adapter type.
     */
    public interface FullScreenVideoAdInteractionAdapterListener {
        void onAdClicked();
        void onPageDismiss();
        void onVideoPlayStart();
        void onVideoPlayEnd();
        void onVideoPlayError(int i, int i1);
        void onSkippedVideo();
    }
}
