/*
 * Binds each school leave guard time to a row using the same layout as the arrival list, but with
 * the leave title. Each row shows the set time, a repeat-day label, and the guard window around
 * the set time.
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

public class GuardSchoolTimeAdapter extends BaseQuickAdapter<SchoolGuardTimeBean, BaseViewHolder> {
    Context context;
    /**
     * Each convert call overwrites this field, so it always points at the day label of the row
     * bound last.
     */
    TextView dayText;

    public GuardSchoolTimeAdapter(Context context, List<SchoolGuardTimeBean> data) {
        super(R.layout.adapter_school_guard_time, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolGuardTimeBean item) {
        final TextView tvLeaveTime = helper.getView(R.id.tv_leave_time);
        TextView tvLeavetitle = helper.getView(R.id.tv_leave_guard_time);
        dayText = helper.getView(R.id.tv_leave_day_set);
        tvLeaveTime.setText(context.getString(R.string.guard_school_leave_time_title));
        TextView tvLeaveTitleTime = helper.getView(R.id.tv_leave_time_title);
        tvLeaveTitleTime.setText(item.getTime());
        // getDays must not be null for this switch. The two fixed patterns use hard-coded Chinese
        // rest-day and workday labels, the all-ones pattern uses a string resource, and anything
        // else goes through CommonUtil.setShowTitleDays.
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
        // At least two integer offsets are required here, and getTime must split into hour and
        // minute, otherwise parsing or indexing throws.
        final String[] fl = item.getFl().split(",");
        DecimalFormat df = new DecimalFormat("00");
        // guard window: from fl[0] minutes before to fl[1] minutes after the set time
        String[] time1 = item.getTime().split(":");
        // Example: "16:30" with fl "15,30" yields 16:15-17:00. The end calendar wraps past
        // midnight the same way, so "23:50" plus 20 minutes shows 00:10.
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time1[0]));
        calendarStart.set(Calendar.MINUTE, Integer.parseInt(time1[1]));
        calendarStart.add(Calendar.MINUTE, -Integer.parseInt(fl[0]));
        String guardStartOne = df.format(calendarStart.get(Calendar.HOUR_OF_DAY));
        String guardStartTwo = df.format(calendarStart.get(Calendar.MINUTE));
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time1[0]));
        calendarEnd.set(Calendar.MINUTE, Integer.parseInt(time1[1]));
        calendarEnd.add(Calendar.MINUTE, Integer.parseInt(fl[1]));
        String guardEndOne = df.format(calendarEnd.get(Calendar.HOUR_OF_DAY));
        String guardEndTwo = df.format(calendarEnd.get(Calendar.MINUTE));

        tvLeavetitle.setText(context.getText(R.string.guard_school_guard_time_str) + " " + guardStartOne + ":" + guardStartTwo + "-" + guardEndOne + ":" + guardEndTwo);
    }
}
