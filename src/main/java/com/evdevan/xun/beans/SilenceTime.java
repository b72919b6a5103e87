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
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private static String text(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static int number(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Fills bean from the cloud's keys (starthour, startmin, endhour, endmin, days, onoff, timeid, advanceop, advanceop_phone, name); returns it. */
    public static SilenceTime toBeSilenceTimeBean(SilenceTime bean, net.minidev.json.JSONObject json) {
        bean.startHour = text(json.get("starthour"));
        bean.startMin = text(json.get("startmin"));
        bean.endHour = text(json.get("endhour"));
        bean.endMin = text(json.get("endmin"));
        bean.days = text(json.get("days"));
        bean.onOff = text(json.get("onoff"));
        bean.timeId = text(json.get("timeid"));
        bean.advanceOp = number(json.get("advanceop"));
        bean.advanceOpPhone = number(json.get("advanceop_phone"));
        if (json.get("name") != null) bean.name = text(json.get("name"));
        return bean;
    }

    /** Writes bean into json under the cloud's keys; returns json. */
    public static net.minidev.json.JSONObject toJsonObjectFromSilenceTimeBean(net.minidev.json.JSONObject json, SilenceTime bean) {
        json.put("starthour", bean.startHour);
        json.put("startmin", bean.startMin);
        json.put("endhour", bean.endHour);
        json.put("endmin", bean.endMin);
        json.put("days", bean.days);
        json.put("onoff", bean.onOff);
        json.put("timeid", bean.timeId);
        json.put("advanceop", bean.advanceOp);
        json.put("advanceop_phone", bean.advanceOpPhone);
        if (bean.name != null) json.put("name", bean.name);
        return json;
    }
}
