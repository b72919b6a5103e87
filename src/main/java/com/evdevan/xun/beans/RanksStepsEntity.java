package com.evdevan.xun.beans;

/** One watch in the steps ranking: its eid, name, steps of the day and place (num). */
public class RanksStepsEntity {
    public String eid;
    public String name;
    public int steps;
    public int num;
}
