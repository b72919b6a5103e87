/** Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): how the location client takes fixes. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";
    boolean openGps;
    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean ignoreKillProcess = true;
    boolean autoNotify;
    LocationMode mode = LocationMode.Hight_Accuracy;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes; below 1000 means one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setOpenAutoNotifyMode() {
        this.autoNotify = true;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }
}
