package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;

/**
 * The task editor: the choices it asks for (remind time, repeat count, deadline, repeat days,
 * reward) and submits, and the answers it gets back (the on... methods).
 */
public interface TaskController {

    void selectRemindTime(BaseVPInfo data);

    void selectRepeatSum(BaseVPInfo data);

    void selectDeadline(BaseVPInfo data);

    void selectRepeat(BaseVPInfo data);

    void calculateReward(BaseVPInfo data);

    void submitTask(HaviorRequestInfo info, TaskDetailInfo taskDetailInfo);

    void onRemindTimeSelected(BaseVPInfo data);

    void onRepeatSumSelected(BaseVPInfo data);

    void onDeadlineSelected(BaseVPInfo data);

    void onRepeatSelected(BaseVPInfo data);

    void onRewardCalculated(BaseVPInfo data);

    void onTaskSubmitResult(TaskDetailInfo result);
}
