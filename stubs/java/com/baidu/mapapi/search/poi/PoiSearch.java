/** Stand-in for the Baidu map SDK's PoiSearch (not served by any registry): place searches go to Baidu's servers, unreachable here, so each is
 * answered with a NETWORK_ERROR result.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchBackend;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answer(option != null);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answer(option != null && option.location != null);
    }

    private boolean answer(boolean valid) {
        if (!valid) {
            return false;
        }
        final PoiResult result = SearchBackend.failed(new PoiResult());
        SearchBackend.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
