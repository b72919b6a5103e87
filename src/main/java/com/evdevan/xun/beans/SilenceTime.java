package com.evdevan.xun.beans;

/**
 * One silence period of a watch as the cloud sends it (keys starthour, startmin, endhour, endmin,
 * days, onoff, timeid, advanceop, advanceop_phone); hours and minutes are kept as two-digit text.
 */
public class SilenceTime implements java.io.Serializable, Cloneable {
    public String startHour;
    public String startMin;
    public String endHour;
    public String endMin;
    public String days;
    public String onOff;
    public String timeId;
    public int advanceOp;
    public int advanceOpPhone;
    /** The period's name shown in lists (e.g. a lesson name); null: none. */
    public String name;

    public SilenceTime() {
    }

    public SilenceTime(String startHour, String startMin, String endHour, String endMin, String days,
                       String onOff, String timeId, int advanceOp, int advanceOpPhone) {
        this(startHour, startMin, endHour, endMin, days, onOff, timeId, advanceOp, advanceOpPhone, null);
    }

    public SilenceTime(String startHour, String startMin, String endHour, String endMin, String days,
                       String onOff, String timeId, int advanceOp, int advanceOpPhone, String name) {
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
        this.days = days;
        this.onOff = onOff;
        this.timeId = timeId;
        this.advanceOp = advanceOp;
        this.advanceOpPhone = advanceOpPhone;
        this.name = name;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
