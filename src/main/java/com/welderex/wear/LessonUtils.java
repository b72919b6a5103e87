/*
 * Handles lesson-period silence times, recognised by three fixed timeId strings that getLessonName
 * maps to morning, afternoon and evening resource names. ensureLessonSlots fills blank names in a
 * RefuseClassDisturbBean's list and adds a default evening entry when it is missing; the other
 * helpers edit characters by 1-based position or set up a picker.
 */
package com.welderex.wear;

import android.content.Context;
import android.graphics.Color;

import com.bralalor.client.R;
import com.evdevan.xun.WatchManage.beans.RefuseClassDisturbBean;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.views.CustomerPickerView;

import java.util.List;

public abstract class LessonUtils {
    public static boolean isLessonPeriod(SilenceTime silenceTime) {
        // Switching on a String calls hashCode, so a null timeId throws NullPointerException; any
        // other id returns false.
        switch (silenceTime.timeId) {
            case "201509101229266151":
            case "201509101229266152":
            case "201509101229266153":
                return true;
        }
        return false;
    }

    public static String getLessonName(Context context, String timeStampId, String curName) {
        // A non-empty curName is returned as is; otherwise an unknown id yields an empty string,
        // and a null timeStampId throws in the switch.
        if (curName == null || curName.equals("")) {
            switch (timeStampId) {
                case "201509101229266151":
                    return context.getString(R.string.device_lesson_morning);
                case "201509101229266152":
                    return context.getString(R.string.device_lesson_afternoon);
                case "201509101229266153":
                    return context.getString(R.string.device_lesson_evening);
            }
            return "";
        } else {
            return curName;
        }
    }

    public static String digitAt(String str, int position) {
        // Position is 1-based; digitAt("1111100", 1) returns "1", and a null string, position 0 or
        // a position past the end returns "0".
        if (str != null && str.length() >= position && position >= 1)
            return str.substring(position - 1, position);
        else
            return "0";
    }

    /**
     * new_char replaces exactly one character and may be longer or empty, changing the length;
     * out-of-range input returns orig unchanged.
     */
    public static String replaceCharAt(String orig, int position, String new_char) {
        if (orig != null && orig.length() >= position && position >= 1) {
            StringBuilder sb = new StringBuilder(orig);
            sb.replace(position - 1, position, new_char);
            return sb.toString();
        } else
            return orig;
    }

    public static void setupPicker(CustomerPickerView p, List data, String selectedValue, CustomerPickerView.OnSelectListener onSelectListener) {
        p.setSelectTextColor(Color.TRANSPARENT);
        p.setMarginAlphaValue(3.8F, "H");
        p.setData(data);
        p.setOnSelectListener(onSelectListener);
        // selectedValue must parse as an int, otherwise Integer.valueOf throws
        // NumberFormatException after data and listener are already set.
        p.setSelected(Integer.valueOf(selectedValue));
    }

    public static void ensureLessonSlots(Context context, RefuseClassDisturbBean disturbBean) {
        int afternoonIndex = -1;
        boolean hasEvening = false;

        // Names are filled on the SilenceTime objects in place; if several afternoon entries
        // exist, the index of the last one is kept.
        for (int i = 0; i < disturbBean.getCustomtimeList().size(); i ++) {
            SilenceTime silenceTime = disturbBean.getCustomtimeList().get(i);
            if ("201509101229266153".equals(silenceTime.timeId)) {
                hasEvening = true;
            } else if ("201509101229266152".equals(silenceTime.timeId)) {
                if(silenceTime.name == null || "".equals(silenceTime.name)) {
                    silenceTime.name = context.getString(R.string.device_lesson_afternoon);
                }
                afternoonIndex = i;
            } else if ("201509101229266151".equals(silenceTime.timeId)) {
                if(silenceTime.name == null || "".equals(silenceTime.name)) {
                    silenceTime.name = context.getString(R.string.device_lesson_morning);
                }
            }
        }

        // With no afternoon entry the index stays -1, so the evening entry is inserted at position
        // 0.
        if (!hasEvening) {
            SilenceTime evening = new SilenceTime("18", "00", "20", "00", "1111100", "1", "201509101229266153",1,0,context.getString(R.string.device_lesson_evening));
            disturbBean.getCustomtimeList().add(afternoonIndex + 1, evening);
        }
    }
}
