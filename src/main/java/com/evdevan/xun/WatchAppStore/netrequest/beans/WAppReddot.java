package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * Reply of getMyAppRedDot: PL.hasupdate counts the installed apps that have an update.
 */
public class WAppReddot {

    int RC;
    Reddot PL;

    public int getRC() {
        return RC;
    }

    public Reddot getPL() {
        return PL;
    }

    public static class Reddot {
        int hasupdate;

        public int getHasupdate() {
            return hasupdate;
        }
    }
}
