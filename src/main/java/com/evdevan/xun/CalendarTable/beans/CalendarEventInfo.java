package com.evdevan.xun.CalendarTable.beans;

/** Event-bus message telling the calendar screens that an entry changed (type, e.g. "schedulecard"). */
public class CalendarEventInfo {
    private String type;
    private int value;

    public CalendarEventInfo(String type, int value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }
    public int getValue() {
        return value;
    }
    @Override
    public String toString() {
        return "CalendarEventInfo{type=" + type + ", value=" + value + "}";
    }
}
