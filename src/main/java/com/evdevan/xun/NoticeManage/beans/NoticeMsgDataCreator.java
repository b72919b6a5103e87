package com.evdevan.xun.NoticeManage.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NoticeMsgData from a parcel, reading the fields in the order writeToParcel writes them.
 */
class NoticeMsgDataCreator implements Parcelable.Creator<NoticeMsgData> {

    @Override
    public NoticeMsgData createFromParcel(Parcel parcel) {
        NoticeMsgData data = new NoticeMsgData();
        data.setTitle(parcel.readString());
        data.setContent(parcel.readString());
        data.setSubtitle(parcel.readString());
        data.setLink(parcel.readString());
        data.setDate(parcel.readString());
        data.setImageUrl(parcel.readString());
        data.setPriority(parcel.readInt());
        data.setCount(parcel.readInt());
        data.setEid(parcel.readString());
        data.setGid(parcel.readString());
        data.setType(parcel.readInt());
        data.setTime(parcel.readString());
        data.setStatus(parcel.readInt());
        data.setSrcId(parcel.readString());
        data.setDstId(parcel.readString());
        return data;
    }

    @Override
    public NoticeMsgData[] newArray(int size) {
        return new NoticeMsgData[size];
    }
}
