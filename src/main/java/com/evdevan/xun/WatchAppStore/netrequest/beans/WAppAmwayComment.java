package com.evdevan.xun.WatchAppStore.netrequest.beans;

/**
 * One entry of the share wall: a user's comment on an app, with the app's own data.
 */
public class WAppAmwayComment {

    String app_id;
    String name;
    String icon;
    String description;
    String size;
    int version_code;
    String comment_content;
    float comment_score;
    String device_name;
    String nickname;
    String headicon;

    public String getApp_id() {
        return app_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getSize() {
        return size;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getComment_content() {
        return comment_content;
    }

    public float getComment_score() {
        return comment_score;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadicon() {
        return headicon;
    }
}
