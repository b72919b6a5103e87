/*
 * A RecyclerView adapter that lists leave-time summary rows. Each row shows a weekday text and a
 * duration text taken from its bean and held in LeaveSchoolTimeSummaryViewHolder.
 */
package com.evdevan.xun.securityarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.securityarea.bean.LeaveSchoolTimeSummaryBean;

import java.util.List;

public class LeaveSchoolTimeSummaryAdapter extends RecyclerView.Adapter<LeaveSchoolTimeSummaryViewHolder> {
    private List<LeaveSchoolTimeSummaryBean> items;
    private Context context;

    /**
     * Leaves items and context null. getItemCount then returns 0, so no row is ever bound.
     */
    public LeaveSchoolTimeSummaryAdapter() {
    }

    public LeaveSchoolTimeSummaryAdapter(Context context, List<LeaveSchoolTimeSummaryBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LeaveSchoolTimeSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself, and parent only
        // supplies the layout params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.leave_school_time_summary_item_ly, parent, false);
        return new LeaveSchoolTimeSummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaveSchoolTimeSummaryViewHolder holder, int position) {
        // RecyclerView passes a position below getItemCount, so it is always within items.
        LeaveSchoolTimeSummaryBean item = items.get(position);
        holder.weekdayView.setText(item.getWeekdays());
        holder.durationView.setText(item.getDuraTime());
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }
}
