/*
 * Adapter for the calendar's main list. Each CalendarMainBean becomes a row showing its icon, name
 * and start time, plus a family-contact icon and a watch icon whose visibility depends on the bean
 * and on the watch config. A row tap passes the row's position to an optional MessageCallback.
 * Holder views are filled by ButterKnife through the generated binding class.
 */
package com.evdevan.xun.CalendarTable.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.MessageCallback;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.beans.CalendarMainBean;
import com.evdevan.xun.BralalorApp;

import java.util.ArrayList;

/**
 * 语言: Java
 * 说明: 主界面 适配器
 */
public class CalendarMainAdapter extends RecyclerView.Adapter<CalendarMainAdapter.CalendarItemHolder> {

    private Context context;
    private MessageCallback listener;
    /**
     * Raw list of CalendarMainBean owned by the caller; it may be null.
     */
    private ArrayList beans;
    private BralalorApp app;

    public CalendarMainAdapter(Context context,BralalorApp app,ArrayList beans) {
        this.context = context;
        this.beans = beans;
        this.app = app;
    }

    @Override
    public void onBindViewHolder(final CalendarItemHolder holder, final int position) {
        final CalendarMainBean mainBean = (CalendarMainBean) beans.get(position);
        holder.mIvIconView.setBackgroundResource(mainBean.getmShowIcon());
        holder.mTvTaskName.setText(mainBean.getName());
        holder.mTaskTime.setText(mainBean.getmStartTime());
        // The contact icon shows only when the bean reminds family and the watch config has not
        // closed notices. For example, if remind family is true and close notice is true, the icon
        // is hidden.
        if (mainBean.isRemindFamily()){
            if (app.getCurWatchConfigData().isCalendar_table_close_notice()){
                holder.mIvContactIcon.setVisibility(View.GONE);
            }else{
                holder.mIvContactIcon.setVisibility(View.VISIBLE);
            }
        }else {
            holder.mIvContactIcon.setVisibility(View.GONE);
        }
        // Both branches set visibility, because a recycled holder may still carry the previous
        // row's state.
        if (mainBean.isRemindWatch()){
            holder.mIvWatchIcon.setVisibility(View.VISIBLE);
        }else {
            holder.mIvWatchIcon.setVisibility(View.GONE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position is passed to the listener. Tapping does nothing if no
                // listener has been set.
                if (listener != null) listener.onCallback(position);
            }
        });
    }

    @Override
    public CalendarItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_main_item, viewGroup,false);
        return new CalendarItemHolder(view);
    }

    public void setListener(MessageCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return beans != null ? beans.size() : 0;
    }

    public class CalendarItemHolder extends RecyclerView.ViewHolder {
        /**
         * 任务图标
         */
        @BindView(R.id.iv_icon_view)
        public ImageView mIvIconView;
        @BindView(R.id.tv_task_name)
        public TextView mTvTaskName;
        @BindView(R.id.tv_task_time)
        public TextView mTaskTime;
        @BindView(R.id.iv_contact_icon)
        public ImageView mIvContactIcon;
        @BindView(R.id.iv_watch_icon)
        public ImageView mIvWatchIcon;
        /**
         * rootView is the whole row and is the click target set in onBindViewHolder.
         */
        public View rootView;
        public CalendarItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // This must run after super. It fills the @BindView fields and throws if any of those
            // ids is missing from the row layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
