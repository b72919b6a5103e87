/*
 * Receives the outcome of AdManagerAdapter.loadFullScreenVideoAd: either the SDK error code and
 * message, or the wrapped full-screen video ads.
 */
package com.tencent.ep.shanhuadapt.fullscreenvideo;

import java.util.List;

public interface FullScreenVideoAdAdapterListener {
    void onError(int i,String s);
    void onFullScreenVideoAdLoad(List<KsFullScreenVideoAdAdapter> list);
}
