/** Stand-in for the Tencent ad discovery SDK's AdListener (not served by any registry): events of an ad load and of a shown ad. */
package com.tencent.qqpim.discovery;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, int errorCode);

    void onAdClicked(AdDisplayModel model);

    void onAdClose(AdDisplayModel model);

    void onAdShow(AdDisplayModel model);
}
