package com.evdevan.xun.beans;

/**
 * Weather answer of the cloud for one watch; mEid is set by the client to the watch it asked for.
 */
public class WeatherStateInfo {
    int code;
    String mEid;
    /** the weather's name (e.g. "sunny"), the temperature now and the day's range, as text */
    String weather;
    String temperature;
    String temp_range;

    public WeatherStateInfo(int code) {
        this.code = code;
    }

    public void setmEid(String mEid) {
        this.mEid = mEid;
    }

    public String getmEid() {
        return mEid;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTemp_range() {
        return temp_range;
    }
}
