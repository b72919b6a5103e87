/*
 * Single-method listener that is handed a TaskListInfo when one is delivered.
 */
package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.TaskListInfo;

public interface TaskListCallback2 {
    void onTaskListReceived(TaskListInfo taskListInfo);
}
