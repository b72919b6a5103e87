/** Stand-in for the Baidu map SDK's DrivingRouteLine (not served by any registry): one driving route, step by step. */
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    public static class DrivingStep extends RouteLine.RouteStep {
    }
}
