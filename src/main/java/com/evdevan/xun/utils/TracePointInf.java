package com.evdevan.xun.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** A row of the trace list (HistoryTraceListActivity, passed in the intent): a point's place and what the cloud tells of it. */
public class TracePointInf implements Parcelable {
    public double mLat;
    public double mlng;
    public String mAddressDesc;
    public String mTimeStamp;
    public String type;
    public int radius;
    public int iSosType;
    public int iEFIDType;
    public String efenceName;
    public int inteval = -1;
    public int loctype;
    public double angle;

    public TracePointInf() {
    }

    protected TracePointInf(Parcel in) {
        mLat = in.readDouble();
        mlng = in.readDouble();
        mAddressDesc = in.readString();
        mTimeStamp = in.readString();
        type = in.readString();
        radius = in.readInt();
        iSosType = in.readInt();
        iEFIDType = in.readInt();
        efenceName = in.readString();
        inteval = in.readInt();
        loctype = in.readInt();
        angle = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLat);
        dest.writeDouble(mlng);
        dest.writeString(mAddressDesc);
        dest.writeString(mTimeStamp);
        dest.writeString(type);
        dest.writeInt(radius);
        dest.writeInt(iSosType);
        dest.writeInt(iEFIDType);
        dest.writeString(efenceName);
        dest.writeInt(inteval);
        dest.writeInt(loctype);
        dest.writeDouble(angle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TracePointInf> CREATOR = new Creator<TracePointInf>() {
        @Override
        public TracePointInf createFromParcel(Parcel in) {
            return new TracePointInf(in);
        }

        @Override
        public TracePointInf[] newArray(int size) {
            return new TracePointInf[size];
        }
    };
}
