package com.evdevan.xun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.LinearLayout;

import com.evdevan.xun.views.CustomerPickerView;
import com.evdevan.xun.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/** The hour and minute wheels of the time settings. */
public class SelectTimeUtils {

    private static CustomerPickerView wheel(Activity activity, int count, String selected,
                                            PickerView.OnSelectListener listener) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < count; i++) values.add(String.format(java.util.Locale.US, "%02d", i));
        CustomerPickerView picker = new CustomerPickerView(activity);
        picker.setData(values);
        if (selected != null) picker.setSelected(selected);
        picker.setOnSelectListener(listener);
        int height = (int) (200 * activity.getResources().getDisplayMetrics().density);
        picker.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1f));
        return picker;
    }

    /**
     * Shows the hour (00..23) and minute (00..59) wheels at hour:min; each turn goes to onHour /
     * onMin. type tells which time it is (0 alarm, 1 start, 2 end).
     */
    public static Dialog openSelectTimeView(Activity activity, String hour, String min, int type,
                                            PickerView.OnSelectListener onHour, PickerView.OnSelectListener onMin) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.addView(wheel(activity, 24, hour, onHour));
        box.addView(wheel(activity, 60, min, onMin));
        Dialog dialog = new AlertDialog.Builder(activity).setView(box)
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.show();
        return dialog;
    }

    /** Whether a class starting at start ("HHmm") ends after it, at end ("HHmm"). */
    public static boolean CheckClassTimeToPass(String start, String end) {
        return start != null && end != null && start.compareTo(end) < 0;
    }
}
