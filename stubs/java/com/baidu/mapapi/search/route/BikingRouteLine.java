/** Stand-in for the Baidu map SDK's BikingRouteLine (not served by any registry): one biking route, step by step. */
package com.baidu.mapapi.search.route;

public class BikingRouteLine extends RouteLine<BikingRouteLine.BikingStep> {

    public static class BikingStep extends RouteLine.RouteStep {
    }
}
