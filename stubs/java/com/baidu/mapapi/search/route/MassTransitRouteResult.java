/** Stand-in for the Baidu map SDK's MassTransitRouteResult (not served by any registry): a route-search answer. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
