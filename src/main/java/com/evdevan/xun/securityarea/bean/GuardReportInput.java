package com.evdevan.xun.securityarea.bean;

/**
 * Body of the guard report request (sent as JSON): the watch and the days asked for, yyyyMMdd.
 */
public class GuardReportInput {

    private String deviceId;
    private String startDate;
    private String endDate;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
