package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Stand-in for the AMap search SDK's PoiSearch (replaces the served 7.9.0 jar's class and its nested ones, whose search
 * would dial AMap's web service). That service is not reachable here: a search answers the places of the stand-in's
 * table (PlaceTable) whose name holds the keyword, within the bound (nearest first) or else in the query's city, a
 * page at a time, with code 1000 on the main thread (an empty page when none does). Only the members the app calls.
 */
public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem p : PlaceTable.around(bound == null ? null : bound.center)) {
            boolean near = bound == null ? query.city == null || query.city.isEmpty() || query.city.equalsIgnoreCase(p.getCityName())
                    : p.getDistance() <= bound.radius;
            if (near && query.query != null && p.getTitle().toLowerCase().contains(query.query.toLowerCase())) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingInt(PoiItem::getDistance));
        final ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(found.size(), query.pageNum * query.pageSize),
                Math.min(found.size(), (query.pageNum + 1) * query.pageSize)));
        final int count = found.size();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(PoiResult.createPagedResult(query, bound, null, null, query.pageSize, count, page),
                            AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, category, city;
        private int pageSize = 20, pageNum;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
