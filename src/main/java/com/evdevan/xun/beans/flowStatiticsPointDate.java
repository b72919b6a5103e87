package com.evdevan.xun.beans;

/** One day of the watch's data use (flow) chart: the day (yyyyMMdd) and the KB used that day. */
public class flowStatiticsPointDate {
    private String date;
    private double flow;

    public flowStatiticsPointDate(String date, double flow) {
        this.date = date;
        this.flow = flow;
    }

    public String getDate() {
        return date;
    }

    public double getFlow() {
        return flow;
    }

    public void setFlow(double flow) {
        this.flow = flow;
    }
}
