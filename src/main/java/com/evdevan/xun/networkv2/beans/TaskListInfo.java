package com.evdevan.xun.networkv2.beans;

import java.util.List;

/**
 * Answer of the task list requests: "code" and the tasks under "list".
 */
public class TaskListInfo extends BaseResponseInfo {
    List<TaskDetailInfo> list;

    public TaskListInfo(int code) {
        super(code);
    }

    public TaskListInfo(int code, List<TaskDetailInfo> list) {
        super(code);
        this.list = list;
    }

    public List<TaskDetailInfo> getList() {
        return list;
    }
}
