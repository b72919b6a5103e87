package com.evdevan.xun.communityTopics.beans;

import android.net.Uri;

/**
 * One picture of the phone's gallery: its content uri, file path, time taken, name and mime type.
 */
public class Image {

    private Uri uri;
    private String path;
    private long time;
    private String name;
    private String mimeType;

    public Image(Uri uri, String path, long time, String name, String mimeType) {
        this.uri = uri;
        this.path = path;
        this.time = time;
        this.name = name;
        this.mimeType = mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getImagePath() {
        return path;
    }
}
