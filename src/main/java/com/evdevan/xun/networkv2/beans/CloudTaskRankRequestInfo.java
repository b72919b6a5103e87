package com.evdevan.xun.networkv2.beans;

/**
 * Request body naming the watch and one task: {"eid": ..., "taskId": ...}.
 */
public class CloudTaskRankRequestInfo {
    String eid;
    String taskId;

    public CloudTaskRankRequestInfo(String eid, String taskId) {
        this.eid = eid;
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
