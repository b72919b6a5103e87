package com.evdevan.xun.beans;

/**
 * One row of the message list: a family chat, group chat, private chat or notice of a watch, with the
 * title, last content and time it shows, whether it is pinned (top) and shown (visible).
 */
public class MessageItemData {
    private int type;
    private String title;
    private String content;
    private String time;
    private String nickname;
    private WatchData watch;
    private String watchEid;
    private String gid;
    private String offlineType;
    private int top;
    private boolean visible = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public WatchData getWatch() {
        return watch;
    }

    public void setWatch(WatchData watch) {
        this.watch = watch;
    }

    public void setWatchEid(String watchEid) {
        this.watchEid = watchEid;
    }

    /** The group of a group chat; for the other rows the family of the row's watch. */
    public String getGid() {
        if (gid == null && watch != null) {
            return watch.getFamilyId();
        }
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /** The notice-setting key that turns this offline notice off; empty for other rows. */
    public String getOfflineType() {
        return offlineType;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
