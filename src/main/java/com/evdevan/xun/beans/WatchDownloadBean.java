package com.evdevan.xun.beans;

/**
 * One entry of a watch's download list (a story, a file): what NetService sends with op 70161 and
 * what the watch's list (70171) gives back.
 */
public class WatchDownloadBean {
    private int sn;
    private String file;
    private int size;
    private String url;
    private int status;
    private int type;
    private String md5;
    private String data;
    private String updateTS;

    public int getSn() { return sn; }
    public void setSn(int sn) { this.sn = sn; }
    public String getFile() { return file; }
    public void setFile(String file) { this.file = file; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public void setUpdateTS(String updateTS) { this.updateTS = updateTS; }
}
