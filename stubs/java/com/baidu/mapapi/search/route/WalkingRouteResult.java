/** Stand-in for the Baidu map SDK's WalkingRouteResult (not served by any registry): the walking routes found, null when none was found (as the SDK gives it). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    List<WalkingRouteLine> routeLines;

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
