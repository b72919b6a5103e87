package com.evdevan.xun.beans;

/** A call of the watch: the other number and its name, the watch's own number, time, length (s) and type (in/out/missed). */
public class CallLogData {
    private String watchEid;
    private String name;
    private String number;
    private String localNumber;
    private String timestamp;
    private int duration;
    private int type;

    public String getWatchEid() {
        return watchEid;
    }

    public void setWatchEid(String watchEid) {
        this.watchEid = watchEid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLocalNumber() {
        return localNumber;
    }

    public void setLocalNumber(String localNumber) {
        this.localNumber = localNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
