/**
 * Stand-in for the Tencent ad discovery SDK's NativeAdList (not served by any registry): the loaded native ads.
 * It lets a view report clicks on the ad it shows.
 */
package com.tencent.qqpim.discovery;

import android.view.View;
import android.view.ViewGroup;

public class NativeAdList {
    private final AdListener listener;

    public NativeAdList(AdListener listener) {
        this.listener = listener;
    }

    public void registerViewForInteraction(ViewGroup view, final AdDisplayModel model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(model);
                }
            }
        });
    }
}
