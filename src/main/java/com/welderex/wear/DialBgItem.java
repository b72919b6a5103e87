package com.welderex.wear;

/**
 * One picture of the watch's dial backgrounds: the cloud's id / key / url, its status on the watch
 * (and the status an unanswered command will give it, -1 for none), its name, the local file path
 * and the time stamp it is ordered and kept by (a cloud-only picture uses its id).
 */
public class DialBgItem {

    private String id;
    private String key;
    private String url;
    private String name;
    private String path;
    private String timestamp;
    private int status;
    private int pendingStatus = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPendingStatus() {
        return pendingStatus;
    }

    public void setPendingStatus(int pendingStatus) {
        this.pendingStatus = pendingStatus;
    }

    /** The name the picture's file is saved under (its time stamp). */
    public String getFileName() {
        return timestamp;
    }
}
