package com.welderex.wear;

/**
 * One city of the offline map lists: its name, download size text, map id, download status
 * (999 = removed, 3 = paused, ...) and progress ratio, and whether an update exists.
 */
public class CityItem {

    private final String name;
    private final String size;
    private int status;
    private final int id;
    private int ratio;
    private final boolean update;
    private String statusText;

    public CityItem(String name, String size, int status, int id, int ratio, boolean update) {
        this.name = name;
        this.size = size;
        this.status = status;
        this.id = id;
        this.ratio = ratio;
        this.update = update;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /** The status as the list row shows it. */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /** The city's name, as the city lists name it. */
    public String getCityName() {
        return name;
    }

    /** The download status, as the city lists name it. */
    public int getState() {
        return status;
    }
}
