/** Stand-in for the Baidu map SDK's GeoCoder (not served by any registry): address lookups go to Baidu's servers, unreachable here, so each is
 * answered with a NETWORK_ERROR result.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchBackend;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = SearchBackend.failed(new ReverseGeoCodeResult());
        result.setLocation(option.location);
        SearchBackend.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
