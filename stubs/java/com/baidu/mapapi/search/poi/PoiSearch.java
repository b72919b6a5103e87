/** Stand-in for the Baidu map SDK's PoiSearch (not served by any registry): Baidu's servers are not reachable here, so a
 * search answers the places of the search table (SearchBackend) whose name holds the keyword, in the city or within the
 * radius of the point (nearest first, a page at a time), RESULT_NOT_FOUND when none does.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
        if (option == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : SearchBackend.places()) {
            if (named(p, option.keyword) && (!option.cityLimit || p.city.equalsIgnoreCase(option.city))) {
                found.add(p);
            }
        }
        return answer(found, option.pageNum, option.pageCapacity);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : SearchBackend.places()) {
            p.distance = (int) DistanceUtil.getDistance(option.location, p.location);
            if (named(p, option.keyword) && p.distance <= option.radius) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingInt(p -> p.distance));
        return answer(found, option.pageNum, option.pageCapacity);
    }

    private static boolean named(PoiInfo place, String keyword) {
        return keyword != null && place.name.toLowerCase().contains(keyword.toLowerCase());
    }

    private boolean answer(List<PoiInfo> found, int pageNum, int pageCapacity) {
        List<PoiInfo> page = found.subList(Math.min(found.size(), pageNum * pageCapacity), Math.min(found.size(), (pageNum + 1) * pageCapacity));
        final PoiResult result = page.isEmpty() ? SearchBackend.notFound(new PoiResult()) : new PoiResult(new ArrayList<>(page));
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
