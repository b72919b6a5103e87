package com.welderex.wear;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralalor.client.R;

import java.util.Calendar;

/**
 * The month list of the bill screens: this month (index 0), last month (1) and the month before (2);
 * a tap reports the index and the month (1..12) to the BillCallback and closes the list.
 */
public class MonthPickerPopup extends PopupWindow {

    private static final int MONTHS = 3;

    private final Activity activity;
    private final BillCallback callback;
    private final LinearLayout list;
    private int selected;

    public MonthPickerPopup(Activity activity, int selected, BillCallback callback) {
        super(activity);
        this.activity = activity;
        this.selected = selected;
        this.callback = callback;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        refresh();
    }

    /** Rebuilds the list, marking the selected month. */
    public void refresh() {
        list.removeAllViews();
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < MONTHS; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -i);
            final int index = i;
            final int month = calendar.get(Calendar.MONTH) + 1;
            TextView item = new TextView(activity);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setText(i == 0 ? activity.getString(R.string.sim_bill_cur_month)
                    : activity.getString(R.string.month_with_number, String.valueOf(month)));
            item.setTextColor(i == selected ? Color.rgb(0xFF, 0x5A, 0x00) : Color.BLACK);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    dismiss();
                    callback.onMonthSelected(index, month);
                }
            });
            list.addView(item);
        }
    }
}
