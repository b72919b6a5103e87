package com.welderex.wear;

import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;

/**
 * The task list's presenter: asks for the list and takes the answer (the list JSON in the
 * request's eid field).
 */
public interface TaskListCallback {

    void requestTaskList(HaviorRequestInfo request);

    void onTaskListReceived(HaviorRequestInfo request);
}
