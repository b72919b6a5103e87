package com.evdevan.xun.netdisk.request.bean;

/**
 * Meta data of one file: its path and dlink, the address it is downloaded from.
 */
public class FileMetas {

    private long fs_id;
    private String path;
    private String dlink;

    public String getPath() {
        return path;
    }

    public String getDlink() {
        return dlink;
    }
}
