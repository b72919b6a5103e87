/*
 * A RecyclerView adapter that lists timetable entries through TimeTableViewHolder. Each row shows
 * the class name, a localized weekday name and the time text.
 */
package com.evdevan.xun.securityarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.securityarea.bean.TimeTableBean;

import java.util.List;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableViewHolder> {
    private List<TimeTableBean> items;
    private Context context;

    /**
     * A null list is allowed and gives a count of 0. The list reference is kept as passed.
     */
    public TimeTableAdapter(Context context, List<TimeTableBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TimeTableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.leave_school_time_table_item_ly, parent, false);
        return new TimeTableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeTableViewHolder holder, int position) {
        TimeTableBean item = items.get(position);
        holder.classNameView.setText(item.getClassName());
        // Weekday codes "1" to "6" map to week_1 through week_6, and "7" maps to week_0. Any other
        // code leaves the view's current text unchanged, and a null code throws
        // NullPointerException.
        switch (item.getWeekday()) {
            case "1":
                holder.weekdayView.setText(context.getString(R.string.week_1));
                break;
            case "2":
                holder.weekdayView.setText(context.getString(R.string.week_2));
                break;
            case "3":
                holder.weekdayView.setText(context.getString(R.string.week_3));
                break;
            case "4":
                holder.weekdayView.setText(context.getString(R.string.week_4));
                break;
            case "5":
                holder.weekdayView.setText(context.getString(R.string.week_5));
                break;
            case "6":
                holder.weekdayView.setText(context.getString(R.string.week_6));
                break;
            case "7":
                holder.weekdayView.setText(context.getString(R.string.week_0));
                break;
        }
        holder.timeView.setText(item.getTime());
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }
}
