package com.evdevan.xun.networkv2.beans;

/**
 * Request body uploading one task of the watch: {"eid", "taskInfo": {...}}.
 */
public class UpTaskDetailRequestInfo {
    String eid;
    TaskDetailInfo taskInfo;

    public UpTaskDetailRequestInfo(String eid, TaskDetailInfo taskInfo) {
        this.eid = eid;
        this.taskInfo = taskInfo;
    }
}
