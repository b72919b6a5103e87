/** Stand-in for the Baidu map SDK's route line (not served by any registry): one route, step by step. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteLine.RouteStep> {
    private final List<T> steps = new ArrayList<>();
    private RouteNode starting;
    private RouteNode terminal;

    public List<T> getAllStep() {
        return steps;
    }

    /** Metres, the sum of the steps. */
    public int getDistance() {
        int d = 0;
        for (T s : steps) {
            d += s.getDistance();
        }
        return d;
    }

    /** Seconds, the sum of the steps. */
    public int getDuration() {
        int t = 0;
        for (T s : steps) {
            t += s.getDuration();
        }
        return t;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public static class RouteStep {
        private int distance;
        private int duration;
        private final List<LatLng> wayPoints = new ArrayList<>();

        public int getDistance() {
            return distance;
        }

        public int getDuration() {
            return duration;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
