/*
 * Connects task-list requests to a TaskListCallback2 view. onTaskListReceived deserializes the
 * task list from the request's eid string with Gson and passes it to the view. requestTaskList
 * builds a TaskListInfo of three TaskDetailInfo entries locally and sends it through
 * CloudApiClient together with the request's eid, AES key and token. Whatever TaskListInfo the
 * ResponseCallback then delivers goes to the view, not the locally built list.
 */
package com.welderex.wear;

import com.google.gson.Gson;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.RewardInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.networkv2.beans.TaskListInfo;

import java.util.ArrayList;

public class TaskPresenter implements TaskListCallback {
    private TaskListCallback2 view;

    public TaskPresenter(TaskListCallback2 view) {
        this.view = view;
    }

    @Override
    public void onTaskListReceived(HaviorRequestInfo request) {
        // The JSON text is read from request.getEid(). Gson throws on malformed JSON, and a null
        // string yields null, which is passed on to the view.
        Gson gson = new Gson();
        TaskListInfo taskList = gson.fromJson(
                request.getEid(),
                TaskListInfo.class);
        view.onTaskListReceived(taskList);
    }

    @Override
    public void requestTaskList(HaviorRequestInfo request) {
        // Built anew on every call, so no state survives between requests.
        ArrayList<TaskDetailInfo> taskInfos = new ArrayList<>();


        TaskDetailInfo task1 = new TaskDetailInfo(
                0,
                "0000001",
                0,
                0,
                "hot",
                "你好",
                "每天一句问候语",
                12,
                "one",
                "1111111",
                20,
                "20210521125121021",
                "20200525155121021",
                "202005262399",
                "20210524162132100",
                12,
                new String[0],
                new RewardInfo(4,3,new String[]{"STR,6","STA,6"}, 20,null),
                "10000001",
                1
        );
        taskInfos.add(task1);


        // Identical to the first entry except for the ninth argument "every", the fourteenth
        // string and the RewardInfo values (2 instead of 4, 18 instead of 6).
        TaskDetailInfo task2 = new TaskDetailInfo(
                0,
                "0000001",
                0,
                0,
                "hot",
                "你好",
                "每天一句问候语",
                12,
                "every",
                "1111111",
                20,
                "20210521125121021",
                "20200525155121021",
                "202006262399",
                "20210524162132100",
                12,
                new String[0],
                new RewardInfo(2,3,new String[]{"STR,18","STA,18"}, 20,null),
                "10000001",
                1
        );
        taskInfos.add(task2);

        // Differs from the first entry in its id, its fourth argument 1, its text strings, "week",
        // "1010111" and a RewardInfo with three attribute strings.
        TaskDetailInfo task3 = new TaskDetailInfo(
                0,
                "0000002",
                0,
                1,
                "hot",
                "你好1",
                "每天一句问候语1",
                12,
                "week",
                "1010111",
                20,
                "20210521125121021",
                "20200525155121021",
                "202005262399",
                "20210524162132100",
                12,
                new String[0],
                new RewardInfo(1,1,new String[]{"CHR,12","VIT,12","INT,12"}, 20,null),
                "10000001",
                1
         );
        taskInfos.add(task3);

        // Wraps the three entries with a leading 0 argument.
        TaskListInfo taskListInfo = new TaskListInfo(
                0,
                taskInfos
        );


        // A new client is built on every call with test mode off.
        CloudApiClient cloudApiClient = new CloudApiClient.Builder().setTestMode(false).build2();
        // The eid, AES key and token come from the same request. The locally built list goes in as
        // the last argument, and only the callback's result reaches the view.
        cloudApiClient.getMyTaskListInfo(request.getEid(), request.getAesKey(), request.getToken(),
                new ResponseCallback<TaskListInfo>() {
                    @Override
                    public void onResult(TaskListInfo taskListInfo) {
                        view.onTaskListReceived(taskListInfo);
                    }
                },taskListInfo);
    }
}
