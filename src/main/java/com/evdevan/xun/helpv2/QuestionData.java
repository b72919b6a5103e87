/*
 * Parcelable holder for one FAQ group: a title, a list of question strings and an extra string. It
 * is written to and read from a Parcel in the same field order.
 */
package com.evdevan.xun.helpv2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionData implements Parcelable {
    public String title = "";
    public ArrayList items = null;
    public String extra = "";

    /**
     * Reads fields in the order writeToParcel writes them: title, items, extra. Changing one side
     * without the other breaks unparcelling.
     */
    protected QuestionData(Parcel in) {
        title = in.readString();
        // The String class loader is enough because the items are expected to be strings.
        items = in.readArrayList(String.class.getClassLoader());
        extra = in.readString();
    }

    public static final Creator<QuestionData> CREATOR = new Creator<QuestionData>() {
        @Override
        public QuestionData createFromParcel(Parcel in) {
            return new QuestionData(in);
        }

        @Override
        public QuestionData[] newArray(int size) {
            return new QuestionData[size];
        }
    };

    public ArrayList getItems() {
        return items;
    }

    public String getTitle(){
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(items);
        dest.writeString(extra);
    }

    public QuestionData(String title,ArrayList items,String extra) {
        this.title = title;
        this.items = items;
        this.extra = extra;

    }
}
