package com.evdevan.xun.homeWork.beans;

/** One homework message of the watch: when it came and its kind (1 picture, 2 video, 3 audio, else dictation). */
public class HomeWorkData {
    private String time;
    private int type;

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "{\"time\":\"" + time + "\",\"type\":" + type + "}";
    }
}
