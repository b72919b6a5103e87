/*
 * Receives the outcome of AdManagerAdapter.loadFeedAd: either the SDK error code and message, or
 * the wrapped feed ads.
 */
package com.tencent.ep.shanhuadapt.feed;

import java.util.List;

public interface FeedAdAdaptListener {
    void onError(int i, String s);
    void onFeedAdLoad(List<KsFeedAdAdapt> list);
}
