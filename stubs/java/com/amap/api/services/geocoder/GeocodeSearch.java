package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch (replaces the served 7.9.0 jar's class: the code is written for the
 * later SDK whose constructor throws AMapException, which no registry serves). AMap's web service is not reachable
 * here: a point's address is the address of the nearest place of the stand-in's table (PlaceTable) within the query's
 * radius, answered with code 1000 on the main thread; with none that near the address holds nothing.
 */
public final class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeAddress address = new RegeocodeAddress();
        PoiItem nearest = null;
        for (PoiItem p : PlaceTable.around(query.getPoint())) {
            if (p.getDistance() <= query.getRadius() && (nearest == null || p.getDistance() < nearest.getDistance())) {
                nearest = p;
            }
        }
        if (nearest != null) {
            address.setFormatAddress(nearest.getSnippet());
            address.setProvince(nearest.getProvinceName());
            address.setCity(nearest.getCityName());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
