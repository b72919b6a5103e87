package com.evdevan.xun.WatchAppStore.netrequest.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One permission an app asks for on the watch: its name and what it is used for.
 */
public class wAppPerssion implements Parcelable {

    String name;
    String explain;

    protected wAppPerssion(Parcel in) {
        name = in.readString();
        explain = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getExplain() {
        return explain;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(explain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<wAppPerssion> CREATOR = new Creator<wAppPerssion>() {
        @Override
        public wAppPerssion createFromParcel(Parcel in) {
            return new wAppPerssion(in);
        }

        @Override
        public wAppPerssion[] newArray(int size) {
            return new wAppPerssion[size];
        }
    };
}
