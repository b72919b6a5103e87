/*
 * Binds AppBatteryUsage items into the same row layout as the battery list. Each row shows the
 * item's usage duration as hours and minutes, and its progress bar is hidden. Every item is
 * treated alike: its own icon with rounded corners, or a default image when absent.
 */
package com.evdevan.xun.battery.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welderex.wear.AppBatteryUsage;
import com.bralalor.client.R;

import java.util.List;

public class BatteryWeeklyListAdapter extends RecyclerView.Adapter<BatteryListViewHolder> {
    private Context context;
    private List list;

    public BatteryWeeklyListAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public BatteryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.battery_applist_item_ly, parent, false);
        return new BatteryListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BatteryListViewHolder holder, int position) {
        AppBatteryUsage bean = (AppBatteryUsage) list.get(position);
        if (bean.getIcon() != null) {
            Glide.with(context).load(bean.getIcon())
                    .apply(RequestOptions.bitmapTransform(
                            new RoundedCorners(20))).placeholder(R.drawable.battery_icon_holder)
                    .into(holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.icon_battery_default);
        }
        holder.title.setText(bean.getName());
        String str_time = formatDuration(bean.getDuration());
        holder.value.setText(str_time);
        // Here percent is multiplied by 100, so 0.25 becomes 25.
        float progress = toPercent(bean.getPercent());
        holder.progressBar.setProgressValue(progress);
        holder.progressBar.setVisibility(View.GONE);
    }

    private float toPercent(float percent) {
        return percent * 100;
    }

    /**
     * Splits milliseconds into whole hours and leftover minutes and drops any seconds. For
     * 5,430,000 ms, hour = 1 and min = 1,830,000 / 60,000 = 30, giving 1, the hour unit, 30, the
     * minute unit.
     */
    private String formatDuration(long timeMs) {
        int hour = (int) (timeMs / (1000 * 60 * 60));
        int min = (int) (timeMs % (1000 * 60 * 60) / (1000 * 60));
        // Under an hour only minutes appear, so 3,599,999 ms shows as 59 minutes.
        if (hour == 0) {
            return min + context.getString(R.string.unit_minute);
        }
        return hour + context.getString(R.string.unit_hour) + min + context.getString(R.string.unit_minute);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }
}
