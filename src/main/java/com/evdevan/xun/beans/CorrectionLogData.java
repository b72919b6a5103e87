package com.evdevan.xun.beans;

/**
 * One location correction of a watch as /xx/get/loccorrect lists it: the corrected position
 * (lnglat "lng,lat", address) and the wrong one it replaced (errlnglat, erraddress, errfloor),
 * when (time) and by whom (uid). select marks the row in the log's edit mode.
 */
public class CorrectionLogData {
    private String lnglat;
    private String errlnglat;
    private String errfloor;
    private String time;
    private String type;
    private String uid;
    private String eid;
    private String address;
    private String erraddress;
    private boolean select;

    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }

    public String getErrlnglat() {
        return errlnglat;
    }

    public void setErrlnglat(String errlnglat) {
        this.errlnglat = errlnglat;
    }

    public String getErrfloor() {
        return errfloor;
    }

    public void setErrfloor(String errfloor) {
        this.errfloor = errfloor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getErraddress() {
        return erraddress;
    }

    public void setErraddress(String erraddress) {
        this.erraddress = erraddress;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
