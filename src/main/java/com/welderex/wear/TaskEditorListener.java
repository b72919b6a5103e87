package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;

/**
 * The task editor's presenter (WatchTaskDialogHandler): shows the pickers, computes the repeat
 * count and reward, and uploads the task; the answers go to the TaskController.
 */
public interface TaskEditorListener {

    void showRemindTimePicker(BaseVPInfo info);

    void showRepeatCountDialog(BaseVPInfo info);

    void showEndDatePicker(BaseVPInfo info);

    void showRepeatTypeDialog(BaseVPInfo info);

    void computeRepeatSum(BaseVPInfo info);

    void submitTaskDetail(HaviorRequestInfo request, TaskDetailInfo taskDetailInfo);
}
