package com.evdevan.xun.networkv2.beans;

/**
 * Request body setting the state of one task of the watch: {"eid", "taskId", "taskState"}.
 */
public class UpTaskStateRequestInfo {
    String eid;
    String taskId;
    int taskState;

    public UpTaskStateRequestInfo(String eid, String taskId, int taskState) {
        this.eid = eid;
        this.taskId = taskId;
        this.taskState = taskState;
    }
}
