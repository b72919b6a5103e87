/** Stand-in for the Baidu map SDK's RoutePlanSearch (not served by any registry): route plans come from Baidu's servers, unreachable here, so each
 * search is answered with a NETWORK_ERROR result.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchBackend;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        final WalkingRouteResult result = SearchBackend.failed(new WalkingRouteResult());
        SearchBackend.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        final DrivingRouteResult result = SearchBackend.failed(new DrivingRouteResult());
        SearchBackend.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            return false;
        }
        final BikingRouteResult result = SearchBackend.failed(new BikingRouteResult());
        SearchBackend.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetBikingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
