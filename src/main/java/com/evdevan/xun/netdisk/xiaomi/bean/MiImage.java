package com.evdevan.xun.netdisk.xiaomi.bean;

/**
 * One item of a Xiaomi cloud gallery album: type "image" or a video; dateTaken in millis.
 */
public class MiImage {

    private long id;
    private String type;
    private String fileName;
    private long dateTaken;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDateTaken() {
        return dateTaken;
    }
}
