package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's RouteSearch (replaces the served 7.9.0 jar's class: the code is written for the
 * later SDK whose constructor throws AMapException, which no registry serves; cf. GeocodeSearch). Route planning runs
 * on AMap's web service, which is not reachable here: every query is answered on the main thread with one straight
 * path from its start to its end (walking 1.2 m/s, driving 10 m/s) and the later SDK's success code. The query classes
 * keep what they are given; the jar's result classes name them as types only.
 */
public class RouteSearch {

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        FromAndTo ends = query.getFromAndTo();
        float metres = metres(ends);
        WalkStep step = new WalkStep();
        step.setPolyline(Arrays.asList(ends.getFrom(), ends.getTo()));
        step.setDistance(metres);
        step.setDuration(metres / 1.2f);
        WalkPath path = new WalkPath();
        path.setSteps(Collections.singletonList(step));
        path.setDistance(metres);
        path.setDuration((long) (metres / 1.2f));
        final WalkRouteResult result = new WalkRouteResult();
        result.setStartPos(ends.getFrom());
        result.setTargetPos(ends.getTo());
        result.setPaths(Collections.singletonList(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo ends = query.getFromAndTo();
        float metres = metres(ends);
        DriveStep step = new DriveStep();
        step.setPolyline(Arrays.asList(ends.getFrom(), ends.getTo()));
        step.setDistance(metres);
        step.setDuration(metres / 10f);
        DrivePath path = new DrivePath();
        path.setSteps(Collections.singletonList(step));
        path.setDistance(metres);
        path.setDuration((long) (metres / 10f));
        final DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(ends.getFrom());
        result.setTargetPos(ends.getTo());
        result.setPaths(Collections.singletonList(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static float metres(FromAndTo ends) {
        return AMapUtils.calculateLineDistance(new LatLng(ends.getFrom().getLatitude(), ends.getFrom().getLongitude()),
                new LatLng(ends.getTo().getLatitude(), ends.getTo().getLongitude()));
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, 0);
        }

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidpolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }

        public List<List<LatLonPoint>> getAvoidpolygons() {
            return avoidpolygons;
        }

        public String getAvoidRoad() {
            return avoidRoad;
        }
    }

    /** Named by the jar's BusRouteResult; the app plans no bus routes. */
    public static class BusRouteQuery {
    }

    /** Named by the jar's RideRouteResult; the app plans no ride routes. */
    public static class RideRouteQuery {
    }
}
