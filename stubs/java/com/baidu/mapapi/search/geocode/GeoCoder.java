/** Stand-in for the Baidu map SDK's GeoCoder (not served by any registry): Baidu's servers are not reachable here, so a
 * point's address is the address of the nearest place of the search table (SearchBackend) within the option's radius,
 * RESULT_NOT_FOUND when none lies that near.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.utils.DistanceUtil;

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
        PoiInfo nearest = null;
        for (PoiInfo p : SearchBackend.places()) {
            p.distance = (int) DistanceUtil.getDistance(option.location, p.location);
            if (p.distance <= option.radius && (nearest == null || p.distance < nearest.distance)) {
                nearest = p;
            }
        }
        final ReverseGeoCodeResult result = nearest == null ? SearchBackend.notFound(new ReverseGeoCodeResult())
                : new ReverseGeoCodeResult();
        result.setLocation(option.location);
        if (nearest != null) {
            result.setPlace(nearest);
        }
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
