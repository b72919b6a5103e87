/*
 * Feeds a list of TaskDetailInfo objects to a RecyclerView as task hall rows. onCreateViewHolder
 * inflates task_hall_item, and the holder's constructor binds the row's views through ButterKnife.
 * onBindViewHolder fills the tag and head icons, name, description, end date and hot count. It
 * also installs a row click listener that forwards to an optional ItemClickListener2.
 */
package com.evdevan.xun.BehaviorManager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;

import java.util.List;

public class TaskHallAdapter extends RecyclerView.Adapter<TaskHallAdapter.TaskHallViewHolder> {

    private Context context;
    private List items;
    private String userId;
    private ItemClickListener2 itemClickListener;

    public TaskHallAdapter(Context context, List items, String userId) {
        this.items = items;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void onBindViewHolder(@NonNull final TaskHallViewHolder holder, int position) {
        // Read from the holder at bind time and captured by the listener below, so a click reports
        // this value even if the list shifts later without a rebind.
        final int adapterPosition = holder.getAdapterPosition();

        TaskDetailInfo taskDetailBean = (TaskDetailInfo) items.get(position);
        holder.mIvTaskTagIcon.setBackgroundResource(BehaviorTaskUtils.getTagIconRes(taskDetailBean.getTag(), taskDetailBean.getCreator(), userId));
        holder.mIvTaskHeadIcon.setBackgroundResource(BehaviorTaskUtils.getTaskIconRes(taskDetailBean.getTag(), taskDetailBean.getCreator(), userId, true));
        holder.mTvTaskName.setText(taskDetailBean.getName());
        holder.mTvTaskDesc.setText(taskDetailBean.getDesc());

        // 奖励物品显示
        if (taskDetailBean.getReward().getModel() != null && taskDetailBean.getReward().getModel().size() > 0) {
            holder.mIvRewardShowIcon0.setVisibility(View.VISIBLE);
        } else {
            holder.mIvRewardShowIcon0.setVisibility(View.GONE);
        }
        holder.mTvTaskEnddate.setText(BehaviorTaskUtils.toYearMonthDay(taskDetailBean.getEnddate()));
        holder.mTvTaskHot.setText(String.valueOf(taskDetailBean.getHot()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before setItemClickListener is called, or after it is set to null, are
                // ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, adapterPosition);
                }
            }
        });
    }

    @NonNull
    @Override
    public TaskHallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.task_hall_item, parent, false);
        return new TaskHallViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Listeners read this field at click time, so setting or replacing it also applies to rows
     * already on screen.
     */
    public void setItemClickListener(ItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * ViewHolder
     */
    public static class TaskHallViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_task_tag_icon)
        ImageView mIvTaskTagIcon;
        @BindView(R.id.iv_task_head_icon)
        ImageView mIvTaskHeadIcon;
        @BindView(R.id.tv_task_name)
        TextView mTvTaskName;
        @BindView(R.id.tv_task_desc)
        TextView mTvTaskDesc;
        @BindView(R.id.iv_reward_show_icon_0)
        ImageView mIvRewardShowIcon0;
        @BindView(R.id.iv_reward_show_icon_1)
        ImageView mIvRewardShowIcon1;
        @BindView(R.id.iv_reward_show_icon_2)
        ImageView mIvRewardShowIcon2;
        @BindView(R.id.tv_task_enddate)
        TextView mTvTaskEnddate;
        @BindView(R.id.tv_task_hot)
        TextView mTvTaskHot;

        public TaskHallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
