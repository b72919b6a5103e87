package com.evdevan.xun.beans;

/**
 * One SOS of a watch: who sent it (eid), when (the timestamp, also its key in the SOS lists) and
 * where the watch was.
 */
public class SosWarning {

    private String mEid;
    private String mTypeKey;
    private String mTimestamp;
    private LocationData mLocation;

    public String getmEid() {
        return mEid;
    }

    public void setmEid(String eid) {
        mEid = eid;
    }

    public void setmTypeKey(String typeKey) {
        mTypeKey = typeKey;
    }

    public String getmTimestamp() {
        return mTimestamp;
    }

    public void setmTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }

    public LocationData getmLocation() {
        return mLocation;
    }

    public void setmLocation(LocationData location) {
        mLocation = location;
    }
}
