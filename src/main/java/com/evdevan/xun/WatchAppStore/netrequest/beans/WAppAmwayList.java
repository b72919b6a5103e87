package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * One page of the share wall: PL the comments of that page, pages the number of pages.
 */
public class WAppAmwayList {

    int RC;
    int pages;
    WAppAmwayComment[] PL;

    public int getRC() {
        return RC;
    }

    public int getPages() {
        return pages;
    }

    public WAppAmwayComment[] getPL() {
        return PL;
    }
}
