package com.bralalor.client.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable notice item whose natural order is by title.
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

    int priority;//优先级
    String title;
    String subtitle;
    String date;
    String content;
    String link;
    String imageUrl;
    int count;//数量值、次数值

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
        return compareByTitle(msgData);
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
     * Fields are written in this fixed order (six strings, then priority, then count); whatever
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
    }

}
