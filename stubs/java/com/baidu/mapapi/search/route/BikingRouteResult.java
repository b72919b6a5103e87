/** Stand-in for the Baidu map SDK's BikingRouteResult (not served by any registry): the biking routes found, null when none was found (as the SDK gives it). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class BikingRouteResult extends SearchResult {
    List<BikingRouteLine> routeLines;

    public List<BikingRouteLine> getRouteLines() {
        return routeLines;
    }
}
