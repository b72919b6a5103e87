package com.evdevan.xun.WatchAppStore.netrequest.beans;

import java.util.List;

/**
 * Search result: the apps that match (resultapps) and the other apps suggested (otherapps).
 */
public class WAppSearchList {

    List<WAppInfoSnapShot> resultapps;
    List<WAppInfoSnapShot> otherapps;

    public List<WAppInfoSnapShot> getResultapps() {
        return resultapps;
    }

    public void setResultapps(List<WAppInfoSnapShot> resultapps) {
        this.resultapps = resultapps;
    }

    public List<WAppInfoSnapShot> getOtherapps() {
        return otherapps;
    }

    public void setOtherapps(List<WAppInfoSnapShot> otherapps) {
        this.otherapps = otherapps;
    }
}
