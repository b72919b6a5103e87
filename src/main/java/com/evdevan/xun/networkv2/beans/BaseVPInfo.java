package com.evdevan.xun.networkv2.beans;

import android.content.Context;

/**
 * What a view hands its presenter (or a presenter its view): the screen's context and up to four
 * text values whose meaning each call pair agrees on (a JSON reply, an eid, a token, a floor ...).
 */
public class BaseVPInfo {

    private Context mContext;
    private String mInfo1;
    private String mInfo2;
    private String mInfo3;
    private String mInfo4;

    public BaseVPInfo(Context context, String info1) {
        this(context, info1, null, null, null);
    }

    public BaseVPInfo(Context context, String info1, String info2) {
        this(context, info1, info2, null, null);
    }

    public BaseVPInfo(Context context, String info1, String info2, String info3) {
        this(context, info1, info2, info3, null);
    }

    public BaseVPInfo(Context context, String info1, String info2, String info3, String info4) {
        this.mContext = context;
        this.mInfo1 = info1;
        this.mInfo2 = info2;
        this.mInfo3 = info3;
        this.mInfo4 = info4;
    }

    public Context getmContext() {
        return mContext;
    }

    public String getmInfo1() {
        return mInfo1;
    }

    public void setmInfo1(String info1) {
        this.mInfo1 = info1;
    }

    public String getmInfo2() {
        return mInfo2;
    }

    public void setmInfo2(String info2) {
        this.mInfo2 = info2;
    }

    public String getmInfo3() {
        return mInfo3;
    }

    public void setmInfo3(String info3) {
        this.mInfo3 = info3;
    }

    public String getmInfo4() {
        return mInfo4;
    }

    public void setmInfo4(String info4) {
        this.mInfo4 = info4;
    }

    @Override
    public String toString() {
        return "BaseVPInfo{" + mInfo1 + ", " + mInfo2 + ", " + mInfo3 + ", " + mInfo4 + "}";
    }
}
