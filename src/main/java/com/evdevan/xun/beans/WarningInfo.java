package com.evdevan.xun.beans;

/**
 * An entry of a family's warning list (BralalorApp.getmWarningMsg()): its kind (2 = SOS), its
 * timestamp and the SOS it holds. Lists sort oldest first.
 */
public class WarningInfo implements Comparable<WarningInfo> {

    private int mType;
    private String mTimestamp;
    private SosWarning mSos;

    public int getmType() {
        return mType;
    }

    public void setmType(int type) {
        mType = type;
    }

    public String getmTimestamp() {
        return mTimestamp;
    }

    public void setmTimestamp(String timestamp) {
        mTimestamp = timestamp;
    }

    public SosWarning getmSos() {
        return mSos;
    }

    public void setmSos(SosWarning sos) {
        mSos = sos;
    }

    @Override
    public int compareTo(WarningInfo other) {
        String a = mTimestamp == null ? "" : mTimestamp;
        String b = other.mTimestamp == null ? "" : other.mTimestamp;
        return a.compareTo(b);
    }
}
