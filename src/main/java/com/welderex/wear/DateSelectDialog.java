package com.welderex.wear;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bralalor.client.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with a date picker and a confirm button. Dates go in as "yyyyMMdd" strings and come
 * back through OnDateSelectListener with a 1-based month.
 */
public class DateSelectDialog extends Dialog {

    private OnDateSelectListener listener;
    private DatePicker picker;
    private Calendar selected = Calendar.getInstance();
    private Calendar min;
    private Calendar max;

    public DateSelectDialog(Context context) {
        this(context, null);
    }

    public DateSelectDialog(Context context, OnDateSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** Builds the picker and the confirm button; show() does it when it was not called. */
    public void init() {
        if (picker != null) {
            return;
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        picker = new DatePicker(getContext());
        root.addView(picker);
        Button confirm = new Button(getContext());
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.clearFocus();
                if (listener != null) {
                    listener.onDateSelected(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
                }
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
        applyToPicker();
    }

    /** date: "yyyyMMdd"; a value that does not parse leaves the selection as it was. */
    public void setSelectedDate(String date) {
        try {
            selected.setTime(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(date));
        } catch (ParseException | NullPointerException e) {
            return;
        }
        applyToPicker();
    }

    /** Limits the choice to start..end (months 1-based, both days included). */
    public void setDateRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        min = Calendar.getInstance();
        min.set(startYear, startMonth - 1, startDay, 0, 0, 0);
        max = Calendar.getInstance();
        max.set(endYear, endMonth - 1, endDay, 23, 59, 59);
        applyToPicker();
    }

    private void applyToPicker() {
        if (picker == null) {
            return;
        }
        if (min != null) {
            picker.setMinDate(min.getTimeInMillis());
        }
        if (max != null) {
            picker.setMaxDate(max.getTimeInMillis());
        }
        picker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void show() {
        init();
        super.show();
    }

    public interface OnDateSelectListener {
        /** month is 1-based. */
        void onDateSelected(int year, int month, int day);
    }
}
