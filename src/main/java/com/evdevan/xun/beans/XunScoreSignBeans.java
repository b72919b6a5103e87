package com.evdevan.xun.beans;

/**
 * One day slot of the week's sign-in row: its state ("sign_success", "sign_fail" missed, "sign_no"
 * not yet), the coins it gives, the day's name and its place in the week (0 Monday .. 6 Sunday).
 */
public class XunScoreSignBeans {
    private String mSignState;
    private int mCoinNum;
    private String mWeekStr;
    private int mWeekNum;

    public XunScoreSignBeans(String signState, int coinNum, String weekStr, int weekNum) {
        this.mSignState = signState;
        this.mCoinNum = coinNum;
        this.mWeekStr = weekStr;
        this.mWeekNum = weekNum;
    }

    public String getmSignState() {
        return mSignState;
    }

    public int getmCoinNum() {
        return mCoinNum;
    }

    public String getmWeekStr() {
        return mWeekStr;
    }

    public int getmWeekNum() {
        return mWeekNum;
    }
}
