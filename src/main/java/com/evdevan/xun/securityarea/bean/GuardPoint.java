/*
 * Holds one patrol point: an int type, a position, a timestamp string, an optional marker id and a
 * duration. The constructor sets the first three. The marker id and duration are set later through
 * their setters. The status constants are not read anywhere in this class.
 */
package com.evdevan.xun.securityarea.bean;

import com.welderex.wear.GeoPoint;

/**
 * 巡护点描述类
 */
public class GuardPoint {

    /**
     * 巡护状态
     */
    public static final int GUARD_STATUS_NORMAL = 2;
    /**
     * Non-negative codes run from ready (0) to arrive (3). Negative codes mark abnormal states.
     * Each combination, such as deviation plus stay (-7), has its own single code, so codes cannot
     * be combined by adding them or as bit flags.
     */
    public static final int GUARD_STATUS_ARRIVE = 3;
    public static final int GUARD_STATUS_START = 1;
    public static final int GUARD_STATUS_READY = 0;
    public static final int GUARD_STATUS_STAY = -1;
    public static final int GUARD_STATUS_DEVIATION = -2;
    public static final int GUARD_STATUS_ENTRY_DANGER_AREA = -3;//进入危险区域
    public static final int GUARD_STATUS_LEAVE_DANGER_AREA = -4;//离开危险区域
    public static final int GUARD_STATUS_STAY_IN_DANGER_AREA = -5;//在危险区域逗留
    public static final int GUARD_STATUS_DEVIATION_IN_DANGER_AREA = -6;//在危险区域偏航
    public static final int GUARD_STATUS_DEVIATION_AND_STAY = -7;//逗留并且偏航
    public static final int GUARD_STATUS_DEVIATION_AND_STAY_IN_DANGER_AREA =-8;//逗留在危险区域并且偏航
    public static final int GUARD_STATUS_DEVIATION_AND_ENTRY_DANGER_AREA = -9;//进入危险并且偏航
    public static final int GUARD_STATUS_DEVIATION_AND_LEAVE_DANGER_AREA = -10;//离开危险并且偏航
    public static final int GUARD_STATUS_IN_DANGER_AREA= -11;//一直在危险区域
    /**
     * Starts at 0 because the constructor does not set it, and only setDura changes it.
     */
    int dura=0;//巡更点持续时间
    int type;
    GeoPoint latLng;
    String timeStamp;
    /**
     * Stays null until setMarkerId is called.
     */
    String markerId;


    public GuardPoint(int type, GeoPoint latLng, String timeStamp) {
        this.type = type;
        this.latLng = latLng;
        this.timeStamp = timeStamp;
    }

    public int getType() {
        return type;
    }

    public GeoPoint getLatLng() {
        return latLng;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public String getMarkerId() {
        return markerId;
    }


    public int getDura() {
        return dura;
    }

    public void setDura(int dura) {
        this.dura = dura;
    }
}
