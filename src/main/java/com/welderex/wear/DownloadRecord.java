package com.welderex.wear;

/**
 * One file of a watch's family album as the phone keeps it (AlbumDownloadDbHelper): its name on the
 * server, the watch (eid), time and type (ToolUtils.imgOrVideo), the local preview and source
 * copies, the urls got for it and the id of its running system download. The callback is not
 * stored: it lives while the screen that waits for the download does.
 */
public class DownloadRecord {
    private String eid;
    private String name;
    private long time;
    private int type;
    private String fileName;
    private String previewPath;
    private String srcPath;
    private String url;
    private String playUrl;
    /** -1: no download enqueued. */
    private long downloadId = -1;
    private HttpCallback callback;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Name of the downloaded source file; null until a download was started. */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The watch's folder: files are kept by watch eid. */
    public String getFolder() {
        return eid;
    }

    /** Path of the local preview picture. */
    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    /** The preview's path under the name the video screen uses. */
    public String getLocalPath() {
        return previewPath;
    }

    public void setLocalPath(String localPath) {
        this.previewPath = localPath;
    }

    /** Path of the local source file (picture or video). */
    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /** The source's path under the name the video screen uses. */
    public String getPlayPath() {
        return srcPath;
    }

    public void setPlayPath(String playPath) {
        this.srcPath = playPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }
}
