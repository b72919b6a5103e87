package com.evdevan.xun.CalendarTable.beans;

/** One thing to take to school in the selector grid; the default item is the "+" (add) cell. */
public class ThingSelectorBean {
    private String mThingName;
    private boolean selector;
    private boolean isDefault;

    public ThingSelectorBean(String thingName, boolean selector, boolean isDefault) {
        this.mThingName = thingName;
        this.selector = selector;
        this.isDefault = isDefault;
    }

    public String getmThingName() {
        return mThingName;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
