/** Stand-in for the Baidu map SDK's route line (not served by any registry): one route, step by step. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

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

    /**
     * Makes this line the straight way from one node to the other (no road data here): one step through both points,
     * its length the distance between them, its time that length at the given speed.
     */
    void straight(PlanNode from, PlanNode to, T step, double metresPerSecond) {
        starting = new RouteNode(from.location);
        terminal = new RouteNode(to.location);
        step.wayPoints.add(from.location);
        step.wayPoints.add(to.location);
        step.distance = (int) Math.round(DistanceUtil.getDistance(from.location, to.location));
        step.duration = (int) Math.round(step.distance / metresPerSecond);
        steps.add(step);
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public static class RouteStep {
        int distance;
        int duration;
        final List<LatLng> wayPoints = new ArrayList<>();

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
