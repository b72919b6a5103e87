package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud holding the result code under "RC" (Gson binds the field by its name).
 */
public class XunScoreRollInfo {
    int RC;

    public XunScoreRollInfo(int resultCode) {
        this.RC = resultCode;
    }

    public int getRC() {
        return RC;
    }
}
