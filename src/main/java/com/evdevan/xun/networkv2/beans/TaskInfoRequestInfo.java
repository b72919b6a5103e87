package com.evdevan.xun.networkv2.beans;

/**
 * Request body naming the watch and one task: {"eid": ..., "taskId": ...}.
 */
public class TaskInfoRequestInfo {
    String eid;
    String taskId;

    public TaskInfoRequestInfo(String eid, String taskId) {
        this.eid = eid;
        this.taskId = taskId;
    }
}
