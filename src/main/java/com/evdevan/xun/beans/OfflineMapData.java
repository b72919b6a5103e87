package com.evdevan.xun.beans;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;

/**
 * A row of the offline map city lists: a city of the AMap or of the Baidu map (type 1), or a
 * section title (type 2, its text in typeText); downloadFlag and completeCode tell the download.
 */
public class OfflineMapData {
    private int type;
    private String typeText;
    private OfflineMapCity city;
    private MKOLSearchRecord cityBaidu;
    private int downloadFlag;
    private int completeCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public OfflineMapCity getCity() {
        return city;
    }

    public void setCity(OfflineMapCity city) {
        this.city = city;
    }

    public MKOLSearchRecord getCityBaidu() {
        return cityBaidu;
    }

    public void setCityBaidu(MKOLSearchRecord cityBaidu) {
        this.cityBaidu = cityBaidu;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public int getCompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }
}
