package com.evdevan.xun.netdisk.xiaomi.bean;

/**
 * One album of the Xiaomi cloud gallery.
 */
public class MiAlbum {

    private long albumId;
    private String name;

    public long getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }
}
