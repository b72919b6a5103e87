package com.evdevan.xun.networkv2.beans;

/**
 * Answer of the cloud holding the result code under "RC" (Gson binds the field by its name).
 */
public class BaseRcResponse {
    int RC;
    Payload PL;

    /** The reply's PL (Gson binds it): val is the value asked for, e.g. the push setting. */
    public static class Payload {
        int val;

        public int getVal() {
            return val;
        }
    }

    public BaseRcResponse(int resultCode) {
        this.RC = resultCode;
    }

    public int getRC() {
        return RC;
    }

    public Payload getPL() {
        return PL;
    }
}
