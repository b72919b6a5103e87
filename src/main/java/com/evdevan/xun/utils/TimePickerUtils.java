package com.evdevan.xun.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralalor.client.R;
import com.evdevan.xun.views.CustomerPickerView;
import com.evdevan.xun.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog of two wheels, hours "00".."23" and minutes "00".."59", starting at the given
 * ones. Each wheel tells its listener the text it stops at at once; there is no confirm button, the
 * dialog closes on back or a touch outside. flag 1 titles it as a start time, 2 as an end time.
 */
public class TimePickerUtils {

    public static Dialog showTimePicker(Context context, String hour, String minute, int flag,
                                        final CustomerPickerView.OnValueSelectListener hourListener,
                                        final CustomerPickerView.OnValueSelectListener minuteListener) {
        Dialog dialog = new Dialog(context);
        if (flag == 1) {
            dialog.setTitle(R.string.start_time);
        } else if (flag == 2) {
            dialog.setTitle(R.string.end_time);
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        int height = (int) (180 * context.getResources().getDisplayMetrics().density);

        wheels.addView(wheel(context, 24, hour, "H", hourListener), new LinearLayout.LayoutParams(0, height, 1));
        wheels.addView(wheel(context, 60, minute, "M", minuteListener), new LinearLayout.LayoutParams(0, height, 1));

        dialog.setContentView(wheels);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /** One wheel of "00".."count-1" at selected, telling listener (if any) where it stops. */
    private static CustomerPickerView wheel(Context context, int count, String selected, String unit,
                                            final CustomerPickerView.OnValueSelectListener listener) {
        CustomerPickerView picker = new CustomerPickerView(context);
        picker.setData(numbers(count));
        picker.setSelected(selected);
        picker.setMarginAlphaValue(3.8f, unit);
        picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                if (listener != null) {
                    listener.onSelect(text);
                }
            }
        });
        return picker;
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }
}
