/*
 * Connects the nine child views of a task hall row to the fields of
 * TaskHallAdapter.TaskHallViewHolder and clears them again in unbind. The constructor looks up
 * each ID under the source view and casts it to its type, and unbind nulls the same fields. No
 * click listeners are set, so no view references are kept.
 */
package com.evdevan.xun.BehaviorManager.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class TaskHallAdapter$TaskHallViewHolder_ViewBinding implements Unbinder {
    private TaskHallAdapter.TaskHallViewHolder target;

    /**
     * A missing ID or a view of another type makes the lookup throw IllegalStateException, so the
     * row layout must contain all nine IDs.
     */
    @UiThread
    public TaskHallAdapter$TaskHallViewHolder_ViewBinding(TaskHallAdapter.TaskHallViewHolder target, View source) {
        this.target = target;

        target.mIvTaskTagIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_tag_icon, "field 'mIvTaskTagIcon'", ImageView.class);
        target.mIvTaskHeadIcon = Utils.findRequiredViewAsType(source, R.id.iv_task_head_icon, "field 'mIvTaskHeadIcon'", ImageView.class);
        target.mTvTaskName = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'mTvTaskName'", TextView.class);
        target.mTvTaskDesc = Utils.findRequiredViewAsType(source, R.id.tv_task_desc, "field 'mTvTaskDesc'", TextView.class);
        target.mIvRewardShowIcon0 = Utils.findRequiredViewAsType(source, R.id.iv_reward_show_icon_0, "field 'mIvRewardShowIcon0'", ImageView.class);
        target.mIvRewardShowIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_reward_show_icon_1, "field 'mIvRewardShowIcon1'", ImageView.class);
        target.mIvRewardShowIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_reward_show_icon_2, "field 'mIvRewardShowIcon2'", ImageView.class);
        target.mTvTaskEnddate = Utils.findRequiredViewAsType(source, R.id.tv_task_enddate, "field 'mTvTaskEnddate'", TextView.class);
        target.mTvTaskHot = Utils.findRequiredViewAsType(source, R.id.tv_task_hot, "field 'mTvTaskHot'", TextView.class);
    }

    @Override
    public void unbind() {
        // Taking the target and nulling the field before clearing makes a repeated unbind throw
        // instead of running twice.
        TaskHallAdapter.TaskHallViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvTaskTagIcon = null;
        target.mIvTaskHeadIcon = null;
        target.mTvTaskName = null;
        target.mTvTaskDesc = null;
        target.mIvRewardShowIcon0 = null;
        target.mIvRewardShowIcon1 = null;
        target.mIvRewardShowIcon2 = null;
        target.mTvTaskEnddate = null;
        target.mTvTaskHot = null;
    }
}
