package com.evdevan.xun.securityarea.bean;

import java.io.Serializable;

/**
 * A polygon fence of the watch: etype "danger" or "safe", its points as "lng,lat" strings.
 */
public class EfencesAreaBean implements Serializable {

    private String efid;
    private String etype;
    private String[] points;

    public String getEfid() {
        return efid;
    }

    public String getEtype() {
        return etype;
    }

    public String[] getPoints() {
        return points;
    }
}
