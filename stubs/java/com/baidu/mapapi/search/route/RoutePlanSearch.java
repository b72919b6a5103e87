/** Stand-in for the Baidu map SDK's RoutePlanSearch (not served by any registry): route plans come from Baidu's servers, unreachable here, so each
 * search is answered with one straight route from the start node to the end node (walking 1.2 m/s, biking 4 m/s, driving 10 m/s).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchBackend;

import java.util.Collections;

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
        final WalkingRouteResult result = new WalkingRouteResult();
        WalkingRouteLine line = new WalkingRouteLine();
        line.straight(option.from, option.to, new WalkingRouteLine.WalkingStep(), 1.2);
        result.routeLines = Collections.singletonList(line);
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
        final DrivingRouteResult result = new DrivingRouteResult();
        DrivingRouteLine line = new DrivingRouteLine();
        line.straight(option.from, option.to, new DrivingRouteLine.DrivingStep(), 10);
        result.routeLines = Collections.singletonList(line);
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
        final BikingRouteResult result = new BikingRouteResult();
        BikingRouteLine line = new BikingRouteLine();
        line.straight(option.from, option.to, new BikingRouteLine.BikingStep(), 4);
        result.routeLines = Collections.singletonList(line);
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
