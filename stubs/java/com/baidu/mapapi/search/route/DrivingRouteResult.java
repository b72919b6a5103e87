/** Stand-in for the Baidu map SDK's DrivingRouteResult (not served by any registry): the driving routes found, null when none was found (as the SDK gives it). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    List<DrivingRouteLine> routeLines;

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
