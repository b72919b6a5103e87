package com.evdevan.xun.beans;

/**
 * A row of the running record list: mLayoutType 0 a date title (mRunDate), 1 a run: its start
 * (mRunST), distance (mRunKilo), duration (mRunDura) and kind (mRunType); mRunTimeStamp pages the list.
 */
public class SportRunBean {
    public int mLayoutType;
    public String mRunTimeStamp;
    public String mRunDate;
    public String mRunST;
    public String mRunKilo;
    public String mRunDura;
    public String mRunType;
}
