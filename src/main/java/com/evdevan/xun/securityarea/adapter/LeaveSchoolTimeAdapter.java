/*
 * Binds each school leave time to a row of its own layout, showing the leave title with the time
 * appended, a repeat-day label, and the guard window around the time. The separate time view is
 * filled but hidden, and the window view is made visible on each bind.
 */
package com.evdevan.xun.securityarea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralalor.client.R;
import com.evdevan.xun.securityarea.bean.SchoolGuardTimeBean;
import com.evdevan.xun.utils.CommonUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class LeaveSchoolTimeAdapter extends BaseQuickAdapter<SchoolGuardTimeBean, BaseViewHolder> {
    Context context;
    /**
     * Each convert call reassigns this field, so it holds the day label of the last bound row.
     */
    TextView dayText;

    public LeaveSchoolTimeAdapter(Context context, List<SchoolGuardTimeBean> data) {
        super(R.layout.adapter_school_leave_time, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolGuardTimeBean item) {
        final TextView tvLeaveTime = helper.getView(R.id.tv_leave_time);
        TextView tvLeavetitle = helper.getView(R.id.tv_leave_guard_time);
        dayText = helper.getView(R.id.tv_leave_day_set);
        // The title and the time are concatenated, so the time appears in this view rather than in
        // tvLeaveTitleTime.
        tvLeaveTime.setText(context.getString(R.string.guard_school_leave_time_title) + item.getTime());
        TextView tvLeaveTitleTime = helper.getView(R.id.tv_leave_time_title);
        tvLeaveTitleTime.setText(item.getTime());
        tvLeaveTitleTime.setVisibility(View.GONE);
        // A null getDays throws here. The two fixed patterns map to hard-coded Chinese rest-day
        // and workday text, seven ones map to a resource, and other patterns are formatted by
        // CommonUtil.
        switch (item.getDays()) {
            case "0000011":
                dayText.setText("休息日");
                break;
            case "1111100":
                dayText.setText("工作日");
                break;
            case "1111111":
                dayText.setText(context.getText(R.string.device_alarm_reset_3));
                break;
            default:
                dayText.setText(CommonUtil.setShowTitleDays(context, item.getDays()));
                break;

        }
        // The fl value needs two comma-separated integers, and the time needs an "HH:mm" shape, or
        // parsing throws.
        final String[] fl = item.getFl().split(",");
        DecimalFormat df = new DecimalFormat("00");
        // guard window: from fl[0] minutes before to fl[1] minutes after the set time
        String[] timeArrive = item.getTime().split(":");
        // Example: "17:00" with fl "0,45" gives 17:00-17:45, because a zero offset leaves that end
        // at the set time.
        Calendar calendarArriveStart = Calendar.getInstance();
        calendarArriveStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArrive[0]));
        calendarArriveStart.set(Calendar.MINUTE, Integer.parseInt(timeArrive[1]));
        calendarArriveStart.add(Calendar.MINUTE, -Integer.parseInt(fl[0]));
        String guardStartOne = df.format(calendarArriveStart.get(Calendar.HOUR_OF_DAY));
        String guardStartTwo = df.format(calendarArriveStart.get(Calendar.MINUTE));
        Calendar calendarArriveEnd = Calendar.getInstance();
        calendarArriveEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArrive[0]));
        calendarArriveEnd.set(Calendar.MINUTE, Integer.parseInt(timeArrive[1]));
        calendarArriveEnd.add(Calendar.MINUTE, Integer.parseInt(fl[1]));
        String guardEndOne = df.format(calendarArriveEnd.get(Calendar.HOUR_OF_DAY));
        String guardEndTwo = df.format(calendarArriveEnd.get(Calendar.MINUTE));
        // This view is set visible on every bind so a recycled row always shows the window.
        tvLeavetitle.setVisibility(View.VISIBLE);
        tvLeavetitle.setText(context.getText(R.string.guard_school_guard_time_str) + " " + guardStartOne + ":" + guardStartTwo + "-" + guardEndOne + ":" + guardEndTwo);
    }
}
