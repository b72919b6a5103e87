package com.evdevan.xun.beans;

import net.minidev.json.JSONObject;

import java.io.Serializable;

/**
 * The sleep period of a watch as the cloud keeps it (keys starthour, startmin, endhour, endmin,
 * onoff, type, timeid); type "1": the system sleep period, "0": the user's own.
 */
public class SleepTime implements Serializable {
    public String starthour = "22";
    public String startmin = "00";
    public String endhour = "07";
    public String endmin = "00";
    public String onoff = "0";
    public String type = "0";
    public String timeid;

    public SleepTime() {
    }

    public SleepTime(String starthour, String startmin, String endhour, String endmin, String onoff, String type,
                     String timeid) {
        this.starthour = starthour;
        this.startmin = startmin;
        this.endhour = endhour;
        this.endmin = endmin;
        this.onoff = onoff;
        this.type = type;
        this.timeid = timeid;
    }

    /** Fills time from the cloud's JSON (keys it lacks keep their value); returns time. */
    public static SleepTime toBeSleepTimeBean(SleepTime time, JSONObject json) {
        if (json == null) {
            return time;
        }
        if (json.get("starthour") != null) time.starthour = String.valueOf(json.get("starthour"));
        if (json.get("startmin") != null) time.startmin = String.valueOf(json.get("startmin"));
        if (json.get("endhour") != null) time.endhour = String.valueOf(json.get("endhour"));
        if (json.get("endmin") != null) time.endmin = String.valueOf(json.get("endmin"));
        if (json.get("onoff") != null) time.onoff = String.valueOf(json.get("onoff"));
        if (json.get("type") != null) time.type = String.valueOf(json.get("type"));
        if (json.get("timeid") != null) time.timeid = String.valueOf(json.get("timeid"));
        return time;
    }

    /** Writes time into json with the cloud's keys; returns json. */
    public static JSONObject toJsonObjectFromSleepTimeBean(JSONObject json, SleepTime time) {
        json.put("starthour", time.starthour);
        json.put("startmin", time.startmin);
        json.put("endhour", time.endhour);
        json.put("endmin", time.endmin);
        json.put("onoff", time.onoff);
        json.put("type", time.type);
        json.put("timeid", time.timeid);
        return json;
    }
}
