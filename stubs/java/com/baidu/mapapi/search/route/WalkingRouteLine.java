/** Stand-in for the Baidu map SDK's WalkingRouteLine (not served by any registry): one walking route, step by step. */
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    public static class WalkingStep extends RouteLine.RouteStep {
    }
}
