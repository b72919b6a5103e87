/*
 * Holds one holiday entry as text fields plus an int status, and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the nine fields in
 * the same order, which lets CREATOR rebuild a copy from a Parcel. describeRepeat turns the
 * seven-character repeatDays mask into a localized label, using the Context it is given for string
 * resources.
 */
package com.evdevan.xun.holidaySafe.databean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bralalor.client.R;

public class HolidayBean implements Parcelable {
    private String title;
    private String holidayName;
    private String startDate;
    private String endDate;
    private String repeatDays;
    private String detail;
    private String subtitle;
    private String note;
    private int status;

    /**
     * Every text field starts as "" except title, which stays null until setTitle is called;
     * writeString and readString carry that null through a Parcel unchanged.
     */
    public HolidayBean() {
        this.holidayName = "";
        this.startDate = "";
        this.endDate = "";
        // There is one '0' or '1' per position; describeRepeat reads exactly seven characters, so
        // the default mask produces an empty label.
        this.repeatDays = "0000000";
        this.detail = "";
        this.subtitle = "";
        this.note = "";
        this.status = 1;
    }

    public String getNote() {
        return note;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Three whole masks map to one fixed string each. Any other mask is read position by position:
     * positions 0 to 5 add week_1 to week_6, and position 6 adds week_0, each with a leading
     * space. For example, "1010000" gives " " + week_1 + " " + week_3, and "0000000" gives "". A
     * null mask throws NullPointerException at the switch, and a mask shorter than seven
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    public String describeRepeat(Context context) {
        String repeat = getRepeatDays();
        switch (repeat) {
            case "1111100":
                return context.getString(R.string.focustime_week_work_day); // 工作日
            case "0000011":
                return context.getString(R.string.focustime_week_rest_day); // 休息日
            case "1111111":
                return context.getString(R.string.device_alarm_reset_3); // 每一天
            default:
                StringBuilder days = new StringBuilder();
                // 检查第一天
                days.append(repeat.substring(0, 1).equals("1") ? " " + context.getString(R.string.week_1) : "");
                // 检查其他天
                days.append(repeat.substring(1, 2).equals("1") ? " " + context.getString(R.string.week_2) : "");
                days.append(repeat.substring(2, 3).equals("1") ? " " + context.getString(R.string.week_3) : "");
                days.append(repeat.substring(3, 4).equals("1") ? " " + context.getString(R.string.week_4) : "");
                days.append(repeat.substring(4, 5).equals("1") ? " " + context.getString(R.string.week_5) : "");
                days.append(repeat.substring(5, 6).equals("1") ? " " + context.getString(R.string.week_6) : "");
                days.append(repeat.substring(6, 7).equals("1") ? " " + context.getString(R.string.week_0) : "");
                // 返回格式化后的字符串
                return days.toString();
        }
    }

    /**
     * Joins the two fields with a hyphen and no spacing; with the constructor defaults the result
     * is just "-".
     */
    public String getDateRange() {
        return getStartDate() + "-" + getEndDate();
    }

    public String getHolidayName() {
        return holidayName;
    }

    public int getStatus() {
        return status;
    }

    public String getRepeatDays() {
        return repeatDays;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRepeatDays(String repeatDays) {
        this.repeatDays = repeatDays;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.holidayName);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.repeatDays);
        dest.writeString(this.detail);
        dest.writeString(this.subtitle);
        dest.writeString(this.note);
        dest.writeInt(this.status);
    }

    /**
     * This reads the values in the order writeToParcel wrote them; adding or reordering a field on
     * only one side would shift every later value into the wrong field.
     */
    protected HolidayBean(Parcel in) {
        this.title = in.readString();
        this.holidayName = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.repeatDays = in.readString();
        this.detail = in.readString();
        this.subtitle = in.readString();
        this.note = in.readString();
        this.status = in.readInt();
    }

    /**
     * Android looks up this static field by name to unmarshal HolidayBean instances, including
     * arrays of them through newArray.
     */
    public static final Creator<HolidayBean> CREATOR = new Creator<HolidayBean>() {
        @Override
        public HolidayBean createFromParcel(Parcel source) {
            return new HolidayBean(source);
        }

        @Override
        public HolidayBean[] newArray(int size) {
            return new HolidayBean[size];
        }
    };
}
