/*
 * Binds a list of AppBatteryUsage items into battery_applist_item_ly rows: an icon, the name, a
 * whole-number percent label and a progress bar. The list is untyped and each element is cast on
 * bind, so it must hold only AppBatteryUsage. setList swaps the list and redraws all rows.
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
import com.evdevan.xun.utils.LogUtil;

import java.util.List;

public class BatteryListAdapter extends RecyclerView.Adapter<BatteryListViewHolder> {
    private Context context;
    private List list;

    public BatteryListAdapter(Context context, List list) {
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
        // Type 1 rows show the item's own icon with rounded corners, or a fixed default image when
        // it has none. Every other type gets the hardware drawable, with the same corners and
        // placeholder.
        if (bean.getType() == 1) {
            if (bean.getIcon() != null) {
                Glide.with(context).load(bean.getIcon())
                        .apply(RequestOptions.bitmapTransform(
                                new RoundedCorners(20))).placeholder(R.drawable.battery_icon_holder)
                        .into(holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.icon_battery_default);
            }

        } else {
            Glide.with(context).load(R.drawable.battery_icon_hardware)
                    .apply(RequestOptions.bitmapTransform(
                            new RoundedCorners(20))).placeholder(R.drawable.battery_icon_holder)
                    .into(holder.icon);
        }
        holder.title.setText(bean.getName());
        // getPercent is read as a fraction. For 0.4567 the label becomes "46%" and the bar gets
        // 0.46.
        String str_percent = formatPercent(bean.getPercent());
        holder.value.setText(str_percent);
        holder.progressBar.setProgressValue(roundProgress(bean.getPercent()));
        LogUtil.e("Batterylist item value \uff1b" + bean.getPercent() + " | format string : " + str_percent);
    }

    /**
     * Rounds a fraction to two decimals: 0.4567 becomes round(45.67) = 46, then 46 * 0.01 = 0.46.
     */
    private float roundProgress(float progress) {
        return Math.round(progress * 100) * 0.01F;
    }

    /**
     * Scales a fraction to a rounded whole percent, so 0.004 gives round(0.4) = 0 and is shown as
     * "0%".
     */
    private String formatPercent(float progress) {
        return String.valueOf((long) Math.round(progress * 100)) + "%";
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    public void setList(List list) {
        this.list = list;
        // Rebinds every row, since no per-item change is computed.
        notifyDataSetChanged();
    }
}
