/*
 * Binds each school arrival guard time to a row showing the set time under the arrival title, a
 * label for its repeat days, and a guard window built from the set time and the two offsets in fl.
 */
package com.evdevan.xun.securityarea.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralalor.client.R;
import com.evdevan.xun.securityarea.bean.SchoolGuardTimeBean;
import com.evdevan.xun.utils.CommonUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class ArriveSchoolTimeAdapter extends BaseQuickAdapter<SchoolGuardTimeBean, BaseViewHolder> {
    Context context;
    /**
     * Each convert call overwrites this field, so it refers to the day label of the most recently
     * bound row.
     */
    TextView dayText;

    public ArriveSchoolTimeAdapter(Context context, List<SchoolGuardTimeBean> data) {
        super(R.layout.adapter_school_guard_time, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolGuardTimeBean item) {
        final TextView tvLeaveTime = helper.getView(R.id.tv_leave_time);
        TextView tvLeavetitle = helper.getView(R.id.tv_leave_guard_time);
        dayText = helper.getView(R.id.tv_leave_day_set);
        tvLeaveTime.setText(context.getString(R.string.guard_school_arrrive_time_title));
        TextView tvLeaveTitleTime = helper.getView(R.id.tv_leave_time_title);
        tvLeaveTitleTime.setText(item.getTime());
        // getDays must be non-null, because a switch on a null String throws NullPointerException.
        // The two fixed patterns get hard-coded Chinese rest-day and workday labels, and the
        // all-ones pattern gets a string resource. Any other pattern is formatted by
        // CommonUtil.setShowTitleDays.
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
        // fl must hold at least two comma-separated integers and getTime must be "HH:mm",
        // otherwise indexing or Integer.parseInt throws.
        final String[] fl = item.getFl().split(",");
        // The "00" pattern pads single digits, so hour 7 formats as "07".
        DecimalFormat df = new DecimalFormat("00");
        // guard window: from fl[0] minutes before to fl[1] minutes after the set time
        String[] timeArrive = item.getTime().split(":");
        // Example: time "07:50" with fl "10,20" gives 07:40-08:10. Calendar.add carries across the
        // hour and midnight, so "00:05" with fl[0] of 10 starts at 23:55.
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

        tvLeavetitle.setText(context.getText(R.string.guard_school_guard_time_str) + " " + guardStartOne + ":" + guardStartTwo + "-" + guardEndOne + ":" + guardEndTwo);
    }
}
