package com.evdevan.xun.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One splash ad: its id, how often it may still be shown, how long it shows (ms), the page a tap
 * opens and its pictures (adImgUrl, and one per screen ratio when the ad has them).
 */
public class ADShowData implements Parcelable {
    public String adId = "";
    public int adShowNum;
    public int adShowTime;
    public String adTarUrl;
    public String adImgUrl;
    public String adPic3_2;
    public String adPic16_9;
    public String adPic39_18;

    public ADShowData() {
    }

    protected ADShowData(Parcel in) {
        adId = in.readString();
        adShowNum = in.readInt();
        adShowTime = in.readInt();
        adTarUrl = in.readString();
        adImgUrl = in.readString();
        adPic3_2 = in.readString();
        adPic16_9 = in.readString();
        adPic39_18 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeInt(adShowNum);
        dest.writeInt(adShowTime);
        dest.writeString(adTarUrl);
        dest.writeString(adImgUrl);
        dest.writeString(adPic3_2);
        dest.writeString(adPic16_9);
        dest.writeString(adPic39_18);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ADShowData> CREATOR = new Creator<ADShowData>() {
        @Override
        public ADShowData createFromParcel(Parcel in) {
            return new ADShowData(in);
        }

        @Override
        public ADShowData[] newArray(int size) {
            return new ADShowData[size];
        }
    };
}
