package com.welderex.wear;

/**
 * One watch app's battery use in a report: its id, name, kind (1 = an installed app with an
 * icon), icon address, seconds used, battery used and share of the total, and the report day.
 */
public class AppBatteryUsage {

    private String appId;
    private String name;
    private int type;
    private String icon;
    private int useSecond;
    private float useBattery;
    private float percent;
    private String date;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** getName / setName under the names the weekly report uses. */
    public String getAppName() {
        return name;
    }

    public void setAppName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** getType / setType under the names some screens use. */
    public int getAppType() {
        return type;
    }

    public void setAppType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getUseSecond() {
        return useSecond;
    }

    public void setUseSecond(int useSecond) {
        this.useSecond = useSecond;
    }

    /** Time used in milliseconds, as the weekly list formats it. */
    public long getDuration() {
        return useSecond * 1000L;
    }

    public float getUseBattery() {
        return useBattery;
    }

    public void setUseBattery(float useBattery) {
        this.useBattery = useBattery;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
