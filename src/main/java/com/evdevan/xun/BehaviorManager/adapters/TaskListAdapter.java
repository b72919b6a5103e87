/*
 * Fills a RecyclerView with one row per task and reads each element of the list as a
 * TaskDetailInfo. onCreateViewHolder inflates the task_list_item layout and wraps it in a
 * TaskListViewHolder, whose constructor binds the row's views. onBindViewHolder then writes the
 * task's origin label, name, remind time, reward icons and progress into those views. It also
 * picks the colors and drawables for the in-progress or finished state. Row clicks go to the
 * listener set through setItemClickListener, which the click handler reads only when a click
 * happens.
 */
package com.evdevan.xun.BehaviorManager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.BehaviorTaskUtils;
import com.bralalor.client.R;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;

import java.util.List;

/**
 * @Description: 任务列表适配器
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskListViewHolder> {

    /**
     * The list is stored as given, and each element must be a TaskDetailInfo or the cast in
     * onBindViewHolder fails. A null list is shown as zero rows.
     */
    private List taskList;

    private Context context;

    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private ItemClickListener2 itemClickListener;

    public TaskListAdapter(Context context, List data) {
        this.taskList = data;
        this.context = context;
    }

    @Override
    public TaskListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.task_list_item, parent, false);
        return new TaskListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskListViewHolder holder, int position) {
        // The index is read once here and is also captured by the click handler below, so a click
        // reports the position the row had when it was bound.
        int curPosition = holder.getAdapterPosition();
        TaskDetailInfo info = (TaskDetailInfo) taskList.get(curPosition);

        // 任务附加类型
        if (info.getType() == 0) {
            holder.mTaskAttarRepeat.setText(context.getString(R.string.watch_behavior_create_own) + " - " + BehaviorTaskUtils.getRepeatText(context,info));
        } else {
            holder.mTaskAttarRepeat.setText(context.getString(R.string.watch_behavior_create_cloud) + " - " + BehaviorTaskUtils.getRepeatText(context,info));
        }

        // 任务主标题
        String mainTitle = BehaviorTaskUtils.removeWhitespace(info.getName());
        holder.mTaskMainTitle.setText(mainTitle);

        // 任务提醒时间
        String taskRemindTime = BehaviorTaskUtils.formatTaskTime(info.getRemindtime());
        holder.mTaskShowTime.setText(taskRemindTime);

        // 奖励属性图标
        int attrIconCount = info.getReward().getAttr().length;
        BehaviorTaskUtils.setAttrIconVisibility(attrIconCount, holder.mAttarShowIcon0, holder.mAttarShowIcon1, holder.mAttarShowIcon2);

        // 根据完成状态设置样式
        if (BehaviorTaskUtils.getFinishedToday(info) == 0 && !BehaviorTaskUtils.isSpeedReached(info)) {
            // 未完成 - 当前为进行中的任务状态
            if (info.getType() == 0) {
                holder.mHeadRoundIcon.setBackgroundResource(R.drawable.behavior_own_task_enable);
            } else {
                holder.mHeadRoundIcon.setBackgroundResource(R.drawable.behavior_cloud_task_enable);
            }
            holder.mTaskAttarRepeat.setTextColor(context.getResources().getColor(R.color.txt_coupon_color));
            holder.mTaskMainTitle.setTextColor(context.getResources().getColor(R.color.txt_coupon_color));
            holder.mAttarIsComplete.setVisibility(View.GONE);
            BehaviorTaskUtils.setAttrIcons(attrIconCount, info.getReward().getAttr(), false, holder.mAttarShowIcon0, holder.mAttarShowIcon1, holder.mAttarShowIcon2);

            // 设置进度条值 - P/G
            if (BehaviorTaskUtils.hasPgApp(info)) {
                // String concatenation runs left to right, so the total and speed_dw are appended
                // as text with no separator. For example, speedself 3 and speed 10 give "3/10"
                // followed by the speed_dw value.
                String progressValue = info.getSpeedself() + "/" + info.getSpeed()+info.getSpeed_dw();
                holder.mTvPgValue.setText(progressValue);
                // Max is set before progress so the progress is measured against this task's
                // total, not the max left over from a recycled row.
                holder.mPgFinish.setMax(info.getSpeed());
                holder.mPgFinish.setProgress(info.getSpeedself());
                holder.mGroupPg.setVisibility(View.VISIBLE);
                holder.mPgFinish.setProgressDrawable(context.getResources().getDrawable(R.drawable.small_progressbar_bg_blue));
            } else {
                // Each branch sets the group's visibility, the colors and the icons explicitly
                // because a recycled holder keeps whatever the previous task set.
                holder.mGroupPg.setVisibility(View.GONE); // 隐藏进度条
            }
        } else {
            // 当前为完成任务状态
            if (info.getType() == 0) {
                holder.mHeadRoundIcon.setBackgroundResource(R.drawable.behavior_own_task_disable);
            } else {
                holder.mHeadRoundIcon.setBackgroundResource(R.drawable.behavior_cloud_task_disable);
            }
            holder.mTaskAttarRepeat.setTextColor(context.getResources().getColor(R.color.ring_textcolor));
            holder.mTaskMainTitle.setTextColor(context.getResources().getColor(R.color.ring_textcolor));
            holder.mAttarIsComplete.setVisibility(View.VISIBLE);
            BehaviorTaskUtils.setAttrIcons(attrIconCount, info.getReward().getAttr(), true, holder.mAttarShowIcon0, holder.mAttarShowIcon1, holder.mAttarShowIcon2);

            // 设置进度条值 - P/G
            if (BehaviorTaskUtils.hasPgApp(info)) {
                String progressValue = info.getSpeedself() + "/" + info.getSpeed()+info.getSpeed_dw();
                holder.mTvPgValue.setText(progressValue);
                holder.mPgFinish.setMax(info.getSpeed());
                holder.mPgFinish.setProgress(info.getSpeedself());
                holder.mGroupPg.setVisibility(View.VISIBLE);
                // Uses the same progress values as the in-progress branch; only the progress
                // drawable differs, to mark the finished state.
                holder.mPgFinish.setProgressDrawable(context.getResources().getDrawable(R.drawable.small_progressbar_bg_blue_finish));
            } else {
                holder.mGroupPg.setVisibility(View.GONE); // 隐藏进度条
            }
        }

        // item onclick
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, curPosition);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return taskList == null ? 0 : taskList.size();
    }

    /**
     * Can be replaced at any time, and rows already bound use the new listener on their next click
     * because the handler reads this field at click time.
     */
    public void setItemClickListener(ItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class TaskListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_head_round_icon)
        ImageView mHeadRoundIcon; // 圆形归属图标
        @BindView(R.id.tv_task_attar_repeat)
        TextView mTaskAttarRepeat; // 附加标题 - 重复类型
        @BindView(R.id.tv_task_main_title)
        TextView mTaskMainTitle; // 主标题 - 任务名
        @BindView(R.id.tv_task_show_time)
        TextView mTaskShowTime; // 提醒时间
        @BindView(R.id.iv_attar_show_icon_0)
        ImageView mAttarShowIcon0; // 展示奖励图标 - 属性
        @BindView(R.id.iv_attar_show_icon_1)
        ImageView mAttarShowIcon1; // 展示奖励图标 - 属性
        @BindView(R.id.iv_attar_show_icon_2)
        ImageView mAttarShowIcon2; // 展示奖励图标 - 属性
        @BindView(R.id.iv_attar_is_complete)
        ImageView mAttarIsComplete; // 完成图标
        @BindView(R.id.group_pg)
        Group mGroupPg; // 进度条 Group
        @BindView(R.id.pb_finish)
        ProgressBar mPgFinish;
        @BindView(R.id.tv_progress_value)
        TextView mTvPgValue;

        public TaskListViewHolder(View itemView) {
            super(itemView);
            // Binding here fills every @BindView field once per holder, so onBindViewHolder can
            // use them on each reuse without looking the views up again.
            ButterKnife.bind(this, itemView);
        }
    }


}
