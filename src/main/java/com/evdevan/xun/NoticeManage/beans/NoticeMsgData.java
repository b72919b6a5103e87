package com.evdevan.xun.NoticeManage.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable notice item whose natural order is by time (its callers sort the notice lists so). A notice of a watch also carries the watch
 * (eid), its family (gid), its type, content, time (which is also its key in the store), status and
 * the source/destination ids it came with.
 */
public class NoticeMsgData implements Parcelable, Comparable {

    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;
    public static int TYPE_6 = 6;
    public static int TYPE_7 = 7;

    /**
     * Intent extra key under which an instance is passed between components.
     */
    public static String EXTRA_KEY = "NoticeMsgData.KEY";
    /** The screens put and read a notice under these names: all are the one key. */
    public static String PARCEL_KEY = EXTRA_KEY, EXTRA_NOTICE_MSG = EXTRA_KEY, KEY = EXTRA_KEY, i = EXTRA_KEY;

    int priority;//优先级
    String title;
    String subtitle;
    String date;
    String content;
    String link;
    String imageUrl;
    int count;//数量值、次数值
    String eid;
    String gid;
    int type;
    String time;
    int status;
    String srcId;
    String dstId;

    /**
     * Parcel rebuilds instances through this public static final field named CREATOR.
     */
    public static final Creator<NoticeMsgData> CREATOR = new NoticeMsgDataCreator();

    /**
     * The argument must be a NoticeMsgData or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(Object data2) {
        NoticeMsgData msgData = (NoticeMsgData) data2;
        return this.time.compareTo(msgData.getTime());
    }

    public int getPriority() {
        return priority;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return this.count;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getEid() { return eid; }
    public String getWatchId() { return eid; }
    public String getWatchEid() { return eid; }
    public String n() { return eid; }
    public void setEid(String eid) { this.eid = eid; }
    public void setWatchId(String eid) { this.eid = eid; }

    public String getGid() { return gid; }
    public String getFamilyId() { return gid; }
    public String m() { return gid; }
    public void setGid(String gid) { this.gid = gid; }
    public void setFamilyId(String gid) { this.gid = gid; }

    public int getType() { return type; }
    public int getMsgType() { return type; }
    public int getNoticeType() { return type; }
    public int q() { return type; }
    public void setType(int type) { this.type = type; }
    public void setMsgType(int type) { this.type = type; }

    public String getNoticeContent() { return content; }
    public String getMessageContent() { return content; }
    public String j() { return content; }
    public void setMessageContent(String content) { this.content = content; }

    /** The notice's time stamp, also its key in the notice store. */
    public String getTime() { return time; }
    public String getMsgTime() { return time; }
    public String getTimeStamp() { return time; }
    public String getTimestamp() { return time; }
    public String getNoticeTime() { return time; }
    public String getMsgKey() { return time; }
    public String getKey() { return time; }
    public String p() { return time; }
    public void setTime(String time) { this.time = time; }
    public void setMsgTime(String time) { this.time = time; }
    public void setMsgKey(String time) { this.time = time; }
    public void setKey(String time) { this.time = time; }

    /** 2 once the user has read or handled the notice. */
    public int getMsgStatus() { return status; }
    public void setMsgStatus(int status) { this.status = status; }
    public void setStatus(int status) { this.status = status; }
    public void w(int status) { this.status = status; }

    public String getSrcId() { return srcId; }
    public String getSenderEid() { return srcId; }
    public void setSrcId(String srcId) { this.srcId = srcId; }
    public void setSenderEid(String srcId) { this.srcId = srcId; }
    public String getDstId() { return dstId; }
    public void setDstId(String dstId) { this.dstId = dstId; }

    // 按名字排序
    public int compareByTitle(NoticeMsgData data2) {
        // Case-sensitive comparison by UTF-16 code units; a null title on either side throws
        // NullPointerException.
        return this.title.compareTo(data2.getTitle());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in this fixed order (six strings, then priority, then count, then the
     * notice's eid, gid, type, time, status, srcId, dstId); whatever
     * CREATOR reads must follow the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(subtitle);
        parcel.writeString(link);
        parcel.writeString(date);
        parcel.writeString(imageUrl);
        parcel.writeInt(priority);
        parcel.writeInt(count);
        parcel.writeString(eid);
        parcel.writeString(gid);
        parcel.writeInt(type);
        parcel.writeString(time);
        parcel.writeInt(status);
        parcel.writeString(srcId);
        parcel.writeString(dstId);
    }

}
