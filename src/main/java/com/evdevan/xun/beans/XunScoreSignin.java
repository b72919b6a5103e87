package com.evdevan.xun.beans;

/**
 * The user's sign-ins of one week, kept as JSON: the week's number, when the record was made, and one
 * character a day ("1" signed, "0" not), Monday first.
 */
public class XunScoreSignin {
    private int mWeekNum;
    private String mTimeStamp;
    private String mSignData;

    public XunScoreSignin(int weekNum, String timeStamp, String signData) {
        this.mWeekNum = weekNum;
        this.mTimeStamp = timeStamp;
        this.mSignData = signData;
    }

    public int getmWeekNum() {
        return mWeekNum;
    }

    public String getmTimeStamp() {
        return mTimeStamp;
    }

    public String getmSignData() {
        return mSignData;
    }

    public void setmSignData(String signData) {
        this.mSignData = signData;
    }
}
