package com.evdevan.xun.beans;

import java.io.File;

/** A software update of the watch: the versions, the file to send (address, MD5, local copy), the watch's Bluetooth address and the whole answer. */
public class WatchUpDateInfo {
    private String curVer;
    private String newVerName;
    private String downLoadUrl;
    private String md5;
    private File downloadFile;
    private String btMac;
    private String fullJsonStr;

    public String getCurVer() {
        return curVer;
    }

    public void setCurVer(String curVer) {
        this.curVer = curVer;
    }

    public String getNewVerName() {
        return newVerName;
    }

    public void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    public String getBtMac() {
        return btMac;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public String getFullJsonStr() {
        return fullJsonStr;
    }

    public void setFullJsonStr(String fullJsonStr) {
        this.fullJsonStr = fullJsonStr;
    }
}
