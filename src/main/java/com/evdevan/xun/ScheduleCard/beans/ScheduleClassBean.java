package com.evdevan.xun.ScheduleCard.beans;

/** One class name of the class-name list (mType 1 a name, else the "add" cell). */
public class ScheduleClassBean {
    private String mClassName;
    private boolean mCustom;
    private int mType;

    public ScheduleClassBean(String className, boolean custom, int type) {
        this.mClassName = className;
        this.mCustom = custom;
        this.mType = type;
    }

    public String getmClassName() {
        return mClassName;
    }

    public boolean ismCustom() {
        return mCustom;
    }

    public int getmType() {
        return mType;
    }
}
