package com.evdevan.xun.securityarea.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an hour ("00".."23") and a minute ("00".."59"), starting at the given ones. The confirm
 * listener reads them with getHour()/getMinute() and dismisses the dialog; cancel just closes it.
 * type is the caller's picker type (which time is being set).
 */
public class TimePickerDialog extends Dialog {

    private String hour;
    private String minute;

    public TimePickerDialog(Context context, int type, String hour, String minute, View.OnClickListener confirmListener) {
        super(context);
        setContentView(R.layout.dialog_guard_time_picker);
        this.hour = hour;
        this.minute = minute;
        CustomerPickerView1 hourPicker = (CustomerPickerView1) findViewById(R.id.picker_guard_hour);
        CustomerPickerView1 minutePicker = (CustomerPickerView1) findViewById(R.id.picker_guard_minute);
        hourPicker.setData(numbers(24));
        hourPicker.setSelected(hour);
        hourPicker.setMarginAlphaValue(PickerView.marginAlpha, "H");
        hourPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                TimePickerDialog.this.hour = text;
            }
        });
        minutePicker.setData(numbers(60));
        minutePicker.setSelected(minute);
        minutePicker.setMarginAlphaValue(PickerView.marginAlpha, "M");
        minutePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                TimePickerDialog.this.minute = text;
            }
        });
        findViewById(R.id.btn_guard_time_confirm).setOnClickListener(confirmListener);
        findViewById(R.id.btn_guard_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }
}
