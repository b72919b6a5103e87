/*
 * Binds rows of ScheduleTimeBean into time rows and an operation row. A time row shows the row
 * number and start and end times formatted through ScheduleApi.formatCourseTime. Tapping a start
 * or end time highlights that text at once and reports the row's position to TimeClickListener.
 * The operation row passes add and delete taps to plain View.OnClickListener callbacks. Each
 * binding resets the unselected look, so a highlight lasts only until the row is bound again.
 */
package com.evdevan.xun.ScheduleCard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.ScheduleApi;
import com.evdevan.xun.ScheduleCard.beans.ScheduleTimeBean;

import java.util.ArrayList;

/**
 * Lists ScheduleTimeBean rows keyed on getmHourZoneType(). Type 1 is a start/end time row and type
 * 2 is the add/delete operation row.
 */
public class ScheduleTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, so the owner's changes to the list show after it notifies the adapter.
     */
    private ArrayList timeList;
    private ItemClickListener2 itemClickListener;

    /**
     * Receives start and end time taps together with the row position, and stays null until
     * setmTimeClickListener runs.
     */
    private TimeClickListener timeClickListener;
    private View.OnClickListener deleteListener;
    private View.OnClickListener addListener;

    public ScheduleTimeAdapter(Context context, ArrayList timeList) {
        this.context = context;
        this.timeList = timeList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return timeList == null ? 0 :timeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every element must be a ScheduleTimeBean or this cast throws; the number it returns
        // picks the layout in onCreateViewHolder.
        return ((ScheduleTimeBean)timeList.get(position)).getmHourZoneType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same type lookup as onCreateViewHolder, so a type 1 row is always bound to the
        // TimeHolder created for it.
        if (getItemViewType(position) == 1) {
            ScheduleTimeBean scheduleTimeBean = (ScheduleTimeBean)timeList.get(position);
            TimeHolder timeHolder = (TimeHolder)holder;
            timeHolder.hourText.setText(scheduleTimeBean.getmScheduleTimeNum());
            timeHolder.endText.setText(ScheduleApi.formatCourseTime(scheduleTimeBean.getmScheduleEndTime()));
            timeHolder.startText.setText(ScheduleApi.formatCourseTime(scheduleTimeBean.getmScheduleStartTime()));
            // The text colours and backgrounds are reset on each bind, so a recycled row whose
            // time was tapped (white text on the selected drawable) returns to the unselected
            // look.
            timeHolder.hourText.setTextColor(context.getResources().getColor(R.color.black));
            timeHolder.startText.setTextColor(context.getResources().getColor(com.bralalor.client.R.color.schedule_time_select));
            timeHolder.endText.setTextColor(context.getResources().getColor(com.bralalor.client.R.color.schedule_time_select));
            timeHolder.startText.setBackground(context.getDrawable(com.bralalor.client.R.drawable.dial_bg_status_selector));
            timeHolder.endText.setBackground(context.getDrawable(com.bralalor.client.R.drawable.dial_bg_status_selector));

            timeHolder.startText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is applied before the callback runs and whether or not a
                    // listener is set; only a later bind clears it.
                    timeHolder.startText.setBackground(context.getDrawable(com.bralalor.client.R.drawable.dial_bg_status_selected));
                    timeHolder.startText.setTextColor(context.getResources().getColor(R.color.white));
                    if (null != timeClickListener)
                        timeClickListener.onStartTimeClick(v, position);
                }
            });

            timeHolder.endText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeHolder.endText.setBackground(context.getDrawable(com.bralalor.client.R.drawable.dial_bg_status_selected));
                    timeHolder.endText.setTextColor(context.getResources().getColor(R.color.white));
                    if (null != timeClickListener)
                        timeClickListener.onEndTimeClick(v, position);
                }
            });

        } else {
            //Operation line
            TimeOperateHolder timeOpeHolder = (TimeOperateHolder)holder;
            // Add and delete taps pass only the view, with no position, because this row acts on
            // the list as a whole.
            timeOpeHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != addListener)
                        addListener.onClick(v);
                }
            });
            timeOpeHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != deleteListener)
                        deleteListener.onClick(v);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 and any unknown type inflate the time layout, and only type 2 inflates the
        // add/delete layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.bralalor.client.R.layout.item_schedule_time, parent, false);
            return new TimeHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.bralalor.client.R.layout.item_schedule_time_oper, parent, false);
            return new TimeOperateHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.bralalor.client.R.layout.item_schedule_time, parent, false);
            return new TimeHolder(view);
        }
    }

    /**
     * Holds the views of a time row, which are looked up once per holder.
     */
    class TimeHolder extends RecyclerView.ViewHolder {

         public TextView hourText;
         public TextView startText;
         public TextView endText;
         public View dividerView;

        public TimeHolder(@NonNull View itemView) {
            super(itemView);
            hourText = itemView.findViewById(com.bralalor.client.R.id.tv_schedule_hour);
            startText = itemView.findViewById(com.bralalor.client.R.id.tv_start_info);
            endText = itemView.findViewById(com.bralalor.client.R.id.tv_end_info);
            dividerView = itemView.findViewById(com.bralalor.client.R.id.divide_line);
        }
    }

    /**
     * Holds the add and delete icons of the operation row.
     */
    class TimeOperateHolder extends RecyclerView.ViewHolder {

        public ImageView addButton;
        public ImageView deleteButton;

        public TimeOperateHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(com.bralalor.client.R.id.add_schedule_time);
            deleteButton = itemView.findViewById(com.bralalor.client.R.id.delete_schedule_time);
        }
    }

    /**
     * Callback for clicks on the start and end time of an item.
     */
    public interface TimeClickListener {
        /**
         * pos is the adapter position the row had when it was last bound.
         */
        void onStartTimeClick(View view, int pos);
        void onEndTimeClick(View view, int pos);
    }

    /**
     * Called when the operation row's add icon is tapped.
     */
    public void setmAddListener(View.OnClickListener clickListener) {
        addListener = clickListener;
    }

    /**
     * Called when the operation row's delete icon is tapped.
     */
    public void setmDeleteListener(View.OnClickListener clickListener) {
        deleteListener = clickListener;
    }

    public void setmItemClickListener(ItemClickListener2 clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Set this before taps are expected; with no listener a tap only changes the highlight.
     */
    public void setmTimeClickListener(TimeClickListener clickListener) {
        timeClickListener = clickListener;
    }
}
