/*
 * Binds one row per day of a weekly guard report, for the morning or the afternoon half chosen by
 * isAm at construction. Each row shows the date as month and day, a summary of stop and deviation
 * counts, and a lateness line when that half's state is 0.
 */
package com.evdevan.xun.securityarea.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralalor.client.R;
import com.evdevan.xun.securityarea.bean.GuardReportOutput;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GuardWeekStopAdapter extends BaseQuickAdapter<GuardReportOutput.ReportInfo, BaseViewHolder> {
    private Context context;
    /**
     * This flag is fixed for the adapter's lifetime and selects the am or pm getters of each
     * ReportInfo.
     */
    private boolean isAm;

    public GuardWeekStopAdapter(Context context, boolean isAm, List<GuardReportOutput.ReportInfo> list) {
        super(R.layout.adapter_guard_week_stop, list);
        this.context = context;
        this.isAm = isAm;
    }

    /**
     * Expects yyyyMMdd text. Calendar.MONTH is zero-based, so a March date reads 2 and is shown as
     * 3, followed by the month string, the day and the day string. An unparseable string yields an
     * empty label.
     */
    private String formatDate(String date) {
        try {
            DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date data = df.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(data);
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return month + context.getString(R.string.month) + day + context.getString(R.string.day);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GuardReportOutput.ReportInfo item) {
        TextView tvStopDate = helper.getView(R.id.stop_date);
        TextView tvStopCount = helper.getView(R.id.stop_count);
        TextView tvLateTime = helper.getView(R.id.late_times);

        tvStopDate.setText(formatDate(item.getDate()));

        List<GuardReportOutput.ReportInfo.StopInfo> stopList;
        int sumStop = 0;
        int sumDeviation;
        int sumLateTime = 0;
        if (isAm) {
            stopList = item.getAmStopList();
            sumDeviation = item.getAmDeviation();
        } else {
            stopList = item.getPmStopList();
            sumDeviation = item.getPmDeviation();
        }
        // A null stop list counts as zero stops. Otherwise the times of each stop are added, so
        // stops of 2 and 3 times give 5.
        if (stopList != null) {
            for (GuardReportOutput.ReportInfo.StopInfo info : stopList) {
                sumStop += info.getTimes();
            }
        }
        // The time string is parsed as an integer only when the state is 0. For any other state
        // sumLateTime stays 0 and no late text is shown. A non-numeric time with state 0 throws
        // NumberFormatException.
        if (isAm) {
            if (item.getAmState()==0)
                sumLateTime = Integer.parseInt(item.getAmTime());
        } else {
            if (item.getPmState()==0)
                sumLateTime = Integer.parseInt(item.getPmTime());
        }

        // Zero deviations shows the stop count alone, even when that count is 0. With deviations,
        // a zero stop count shows only the deviations; otherwise both strings are joined by ";",
        // as with 5 stops and 1 deviation.
        if (sumDeviation == 0) {
            tvStopCount.setText(context.getResources().getString(R.string.guard_stop_week_times, sumStop));
        } else {
            if (sumStop == 0) {
                tvStopCount.setText(context.getResources().getString(R.string.guard_deviation_week_times, sumDeviation));
            } else {
                tvStopCount.setText(context.getResources().getString(R.string.guard_stop_week_times, sumStop) + ";" + context.getResources().getString(R.string.guard_deviation_week_times, sumDeviation));
            }
        }
        if (sumLateTime > 0) {
            if (isAm)
                tvLateTime.setText(context.getResources().getString(R.string.guard_week_late, sumLateTime));
            else
                tvLateTime.setText(context.getResources().getString(R.string.guard_week_late_home, sumLateTime));
        } else {
            // The text is cleared here so a recycled row does not keep the late text of an earlier
            // day.
            tvLateTime.setText("");
        }
    }
}
