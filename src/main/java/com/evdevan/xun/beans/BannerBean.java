package com.evdevan.xun.beans;

/**
 * One banner of the app store's front page: the app it shows (keys as WatchAppBean's) and the
 * banner picture (bannerUrl); showNum: how often it has been shown.
 */
public class BannerBean {
    private String app_id;
    private String name;
    private String icon;
    private String version;
    private String description;
    private String download_url;
    private String md5;
    private String bannerUrl;
    private int version_code;
    private int install_num;
    private int type;
    private int showNum;
    private int size;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public int getInstall_num() {
        return install_num;
    }

    public void setInstall_num(int install_num) {
        this.install_num = install_num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
