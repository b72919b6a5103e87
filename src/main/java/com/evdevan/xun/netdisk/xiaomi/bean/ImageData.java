package com.evdevan.xun.netdisk.xiaomi.bean;

import java.util.ArrayList;

/**
 * One page of a gallery album: its items, and syncTag/syncExtraInfo to ask for the next page.
 */
public class ImageData {

    private ArrayList<MiImage> content;
    private long syncTag;
    private String syncExtraInfo;
    private boolean lastPage;

    public ArrayList<MiImage> getContent() {
        return content;
    }

    public long getSyncTag() {
        return syncTag;
    }

    public String getSyncExtraInfo() {
        return syncExtraInfo;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
