/*
 * Turns a list of MonitorRecord entries into rows, each showing a type icon, a reading, an
 * optional colored status label and an HH:mm time. onCreateViewHolder inflates a row into a
 * MonitorRecordDayHolder, and onBindViewHolder fills it by branching on the record type. Type 0 is
 * heart rate and type 1 is blood oxygen; both show a number plus a banded status. Type 2 and every
 * other type show a leveled text with the status hidden. The adapter keeps the list reference it
 * was given, so the rows reflect whatever that list holds when they are bound.
 */
package com.evdevan.xun.health.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.MonitorRecord;
import com.bralalor.client.R;
import com.evdevan.xun.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MonitorRecordDayAdapter extends RecyclerView.Adapter<MonitorRecordDayHolder> {
    private Context context;
    private List records;
    private int selectedIndex;

    public MonitorRecordDayAdapter(Context context, List list) {
        this.context = context;
        this.records = list;
    }

    @Override
    public MonitorRecordDayHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ly_monitor_record_day_item, parent, false);
        return new MonitorRecordDayHolder(view);
    }

    @Override
    public void onBindViewHolder(MonitorRecordDayHolder holder, int position) {
        // The list is raw, so each element is cast here, and an element that is not a
        // MonitorRecord throws ClassCastException at bind time.
        MonitorRecord record = (MonitorRecord)records.get(position);
        // The same int means different things per type: beats per minute, an oxygen percentage, or
        // a level code for the sight and brain rows.
        int value = record.getValue();

        // A recycled holder may still have the status hidden from an earlier record
        holder.statusView.setVisibility(View.VISIBLE);

        if (record.getType() == 0) {
            holder.iconView.setImageResource(R.drawable.health_icon_heart);
            bindHeartRateValue(value, holder.typeView);
            bindHeartRateStatus(value, holder.statusView);
        } else if (record.getType() == 1) {
            holder.iconView.setImageResource(R.drawable.health_icon_xueyang);
            bindBloodOxygenValue(value, holder.typeView);
            bindBloodOxygenStatus(value, holder.statusView);
        } else if (record.getType() == 2) {
            holder.iconView.setImageResource(R.drawable.health_icon_sight_nor);
            // Sight and brain rows never show a status, which is why the visibility is reset to
            // VISIBLE before this branch.
            holder.statusView.setVisibility(View.GONE);
            bindSightState(value, holder.typeView);
        } else {
            holder.iconView.setImageResource(R.drawable.health_icon_brain_nor);
            holder.statusView.setVisibility(View.GONE);
            bindBrainState(value, holder.typeView);
        }

        holder.timeView.setText(formatTime(record.getTime()));
    }

    /**
     * Converts the stored time through TimeUtil and prints only hour and minute on a 24-hour
     * clock, so a record taken at 14:05 shows "14:05" whatever its date.
     */
    private String formatTime(String standardTime) {
        Date date = TimeUtil.unixTimeToDate(standardTime);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeStr = dateFormat.format(date);

        return timeStr;
    }

    private void bindHeartRateValue(int value, TextView typeView) {
        String tmpStr = String.valueOf(value);
        // The number is passed as the argument of a string resource format, so units and wording
        // come from the resources rather than from code.
        tmpStr = context.getString(R.string.heart_rate_warning_value_format, tmpStr);
        typeView.setText(tmpStr);
    }

    private void bindHeartRateStatus(int value, TextView statusView) {
        // Each band's lower bound is the previous band's limit: 60-99 daily, 100-119 warm body,
        // 120-139 burning, 140-159 aerobic, 160-179 anaerobic, 180-199 limit. For example, 75
        // shows the daily label. Readings under 60 or at 200 and above get no label.
        if (value < 60) {
            statusView.setVisibility(View.GONE);
        } else if (value < 100) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_record_heartrate_daily));
            statusView.setText(context.getString(R.string.health_monitor_record_daily));
        } else if (value < 120) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_record_heartrate_warmbody));
            statusView.setText(context.getString(R.string.health_monitor_record_warmbody));
        } else if (value < 140) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_record_heartrate_burning));
            statusView.setText(context.getString(R.string.health_monitor_record_burning));
        } else if (value < 160) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_record_heartrate_aerobic));
            statusView.setText(context.getString(R.string.health_monitor_record_aerobic));
        } else if (value < 180) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_record_heartrate_anaerobic));
            statusView.setText(context.getString(R.string.health_monitor_record_anaerobic));
        } else if (value < 200) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_record_heartrate_limit));
            statusView.setText(context.getString(R.string.health_monitor_record_limit));
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    private void bindBloodOxygenValue(int value, TextView typeView) {
        // The value is shown as a bare percentage, so 97 becomes "97%".
        typeView.setText(value + "%");
    }

    private void bindBloodOxygenStatus(int value, TextView statusView) {
        // Bands run from the top down: 90 and above is normal, 80-89 light, 70-79 middle, and
        // anything below 70 (including 0 or negatives) severe. For example, 85 shows the light
        // label in light yellow.
        if (value >= 90) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_report_legend_green));
            statusView.setText(context.getString(R.string.health_report_oxy_normal));
        } else if (value >= 80) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_report_legend_light_yellow));
            statusView.setText(context.getString(R.string.health_report_oxy_light));
        } else if (value >= 70) {
            statusView.setTextColor(context.getResources().getColor(R.color.health_report_legend_light_orange));
            statusView.setText(context.getString(R.string.health_report_oxy_middle));
        } else {
            statusView.setTextColor(context.getResources().getColor(R.color.health_report_legend_red));
            statusView.setText(context.getString(R.string.health_report_oxy_severe));
        }
    }

    private void bindSightState(int value, TextView typeView) {
        // Codes 0, 1 and 2 map to their own texts; any other code, such as 5 or -1, shows the
        // obvious-level text.
        if (value == 0) {
            typeView.setText(context.getString(R.string.health_monitor_record_sight_normal));
        } else if (value == 1) {
            typeView.setText(context.getString(R.string.health_monitor_record_sight_tiny));
        } else if (value == 2) {
            typeView.setText(context.getString(R.string.health_monitor_record_sight_abit));
        } else {
            typeView.setText(context.getString(R.string.health_monitor_record_sight_obvious));
        }
    }

    private void bindBrainState(int value, TextView typeView) {
        // Like the sight mapping: 0, 1 and 2 have their own texts, and every other code falls to
        // the severe text.
        if (value == 0) {
            typeView.setText(context.getString(R.string.health_monitor_record_brain_normal));
        } else if (value == 1) {
            typeView.setText(context.getString(R.string.health_monitor_record_brain_light));
        } else if (value == 2) {
            typeView.setText(context.getString(R.string.health_monitor_record_brain_middle));
        } else {
            typeView.setText(context.getString(R.string.health_monitor_record_brain_severe));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return records == null ? 0 : records.size();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
