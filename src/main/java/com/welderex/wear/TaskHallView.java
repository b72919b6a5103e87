package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.TaskListInfo;

import java.util.List;

/**
 * The task hall's requests and their results. TaskHallFragment implements it as the screen, and
 * TaskHallPresenter implements it to run the requests and hand the results back to the screen.
 */
public interface TaskHallView {
    void requestTaskList(HaviorRequestInfo requestInfo);

    void onTaskListResult(TaskListInfo taskListInfo);

    void loadCachedTaskList(HaviorRequestInfo requestInfo);

    void filterTasks(BaseVPInfo baseVPInfo, List tasks);

    void onTasksFiltered(List tasks);

    void onCachedTaskListResult(TaskListInfo taskListInfo);
}
