package com.evdevan.xun.focustime;

import java.io.Serializable;

/**
 * One focus (study) period of the watch, as kept in the "times" list of silence_list_new:
 * id, name, def (type), start/end split into two-digit hour and minute, days ("1111100", from
 * Sunday) and onoff ("1"/"0").
 */
public class FocusTimeBean implements Serializable {
    private String name;
    private int type;
    public String starthour;
    public String startmin;
    public String endhour;
    public String endmin;
    public String days;
    public String onoff;
    public String timeStampId;
    public int advanceopt;
    public String callInOnOff = "0";

    public FocusTimeBean(String name, int type, String starthour, String startmin, String endhour, String endmin,
                         String days, String onoff, String timeStampId) {
        this.name = name;
        this.type = type;
        this.starthour = starthour;
        this.startmin = startmin;
        this.endhour = endhour;
        this.endmin = endmin;
        this.days = days;
        this.onoff = onoff;
        this.timeStampId = timeStampId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
