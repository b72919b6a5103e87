/** Stand-in for the Baidu map SDK's IntegralRouteResult (not served by any registry): a route-search answer. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IntegralRouteResult extends SearchResult {
}
