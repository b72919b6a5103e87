/*
 * Presenter that implements the same TaskHallView interface it drives. Each on-result method
 * forwards to the wrapped screen, and the request and filter methods compute a result and send it
 * back through those forwarding methods. requestTaskList asks the cloud client for the task list
 * and forwards any non-null reply. loadCachedTaskList parses JSON into a TaskListInfo, and
 * filterTasks narrows a given list by tag or by creator. Apart from the screen reference it keeps
 * no state.
 */
package com.welderex.wear;

import com.google.gson.Gson;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.PetModelInfo;
import com.evdevan.xun.networkv2.beans.RewardInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.networkv2.beans.TaskListInfo;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskHallPresenter implements TaskHallView {
    /**
     * Receives every result, so it must be non-null because each forwarding method calls it
     * directly.
     */
    private TaskHallView screen;

    public TaskHallPresenter(TaskHallView taskHallView) {
        this.screen = taskHallView;
    }

    @Override
    public void onTaskListResult(TaskListInfo taskListInfo) {
        this.screen.onTaskListResult(taskListInfo);
    }

    @Override
    public void onCachedTaskListResult(TaskListInfo taskListInfo) {
        this.screen.onCachedTaskListResult(taskListInfo);
    }

    @Override
    public void requestTaskList(HaviorRequestInfo haviorRequestInfo) {
        // Builds a fixed list of nine tasks, three of them untagged and four sharing the id
        // 1000006. The list is passed, wrapped in a TaskListInfo, as the last argument of the
        // cloud call.
        ArrayList<TaskDetailInfo> list = new ArrayList<>();
        list.add(new TaskDetailInfo(0, "1000001", 0, 1, "hot", "你好", "每天一句问候语", 12, "one", "1111111", 20, "20210521125121021", "20200525155121021", "202005262399", "20210524162132100", 12, new String[0], new RewardInfo(4, 3, new String[]{"STR,6", "STA,6"}, 20, null), "10000001", 1));
        ArrayList<PetModelInfo> petModels = new ArrayList<>();
        petModels.add(new PetModelInfo("hat", 0, "season", "100001", "https://dss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/logo_white-d0c9fe2af5.png", "https://dss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/logo_white-d0c9fe2af5.png", 1, 20, "11100001"));
        list.add(new TaskDetailInfo(0, "1000002", 0, 1, "hot", "大胖子的减肥计划", "每天一句问候语", 12, "every", "1111111", 20, "20210521125121021", "20200525155121021", "202006262399", "20210524162132100", 12, new String[0], new RewardInfo(2, 3, new String[]{"STR,18", "STA,18"}, 20, petModels), "10000001", 1));
        list.add(new TaskDetailInfo(0, "1000003", 0, 1, "sport", "你好1", "每天一句问候语1", 12, "week", "1010111", 20, "20210521125121021", "20200525155121021", "202005262399", "20210524162132100", 12, new String[0], new RewardInfo(1, 1, new String[]{"CHR,12", "VIT,12", "INT,12"}, 20, null), "10000001", 1));
        list.add(new TaskDetailInfo(0, "1000004", 0, 1, "behavior", "今天出去吃饭了", "每天一句问候语1", 232, "week", "1010111", 20, "20210521125121021", "20200525155121021", "202005262399", "20210524162132100", 12, new String[0], new RewardInfo(1, 1, new String[]{"CHR,12", "VIT,12", "INT,12"}, 20, null), "10000001", 1));
        list.add(new TaskDetailInfo(0, "1000005", 0, 1, "outhome", "出去宿营了", "每天一句问候语1", 32, "week", "1010111", 20, "20210521125121021", "20200525155121021", "202005262399", "20210524162132100", 12, new String[0], new RewardInfo(1, 1, new String[]{"CHR,12", "VIT,12", "INT,12"}, 20, null), "10000001", 1));
        list.add(new TaskDetailInfo(0, "1000006", 0, 1, "outhome", "开开心心", "每天一句问候语1", 32, "week", "1010111", 20, "20210521125121021", "20200525155121021", "202005262399", "20210524162132100", 12, new String[0], new RewardInfo(1, 1, new String[]{"CHR,12", "VIT,12", "INT,12"}, 20, null), "10000001", 1));
        list.add(new TaskDetailInfo(0, "1000006", 0, 1, "", "开开心心1", "每天一句问候语1", 32, "week", "1010111", 20, "20210521125121021", "20200525155121021", "202005262399", "20210524162132100", 12, new String[0], new RewardInfo(1, 1, new String[]{"CHR,12", "VIT,12", "INT,12"}, 20, null), "10000001", 1));
        list.add(new TaskDetailInfo(0, "1000006", 0, 1, "", "开开心心2", "每天一句问候语1", 32, "week", "1010111", 20, "20210521125121021", "20200525155121021", "202005262399", "20210524162132100", 12, new String[0], new RewardInfo(1, 1, new String[]{"CHR,12", "VIT,12", "INT,12"}, 20, null), "10000001", 1));
        list.add(new TaskDetailInfo(0, "1000006", 0, 1, "", "开开心心3", "每天一句问候语1", 32, "week", "1010111", 20, "20210521125121021", "20200525155121021", "202005262399", "20210524162132100", 12, new String[0], new RewardInfo(1, 1, new String[]{"CHR,12", "VIT,12", "INT,12"}, 20, null), "C66CAAD8F40C8D79E02B25BB5BDD3629", 1));
        // The reply comes back through ResponseCallback, is cast to TaskListInfo, and is forwarded
        // only when it is non-null.
        new CloudApiClient.Builder().setTestMode(false).build().getCloudTaskListInfo(haviorRequestInfo.getEid(), haviorRequestInfo.getAesKey(), haviorRequestInfo.getToken(), new ResponseCallback() {
            @Override
            public void onResult(Object obj) {
                onTaskListReceived((TaskListInfo) obj);
            }

            public void onTaskListReceived(TaskListInfo taskListInfo) {
                if (taskListInfo != null) {
                    LogUtil.e(taskListInfo.toString());
                    onTaskListResult(taskListInfo);
                }
            }
        }, new TaskListInfo(0, list));
    }

    @Override
    public void onTasksFiltered(List list) {
        this.screen.onTasksFiltered(list);
    }

    @Override
    public void loadCachedTaskList(HaviorRequestInfo haviorRequestInfo) {
        // The string returned by getEid() is itself parsed as TaskListInfo JSON. Gson gives null
        // for null or empty input, and that null is forwarded to the screen.
        onCachedTaskListResult((TaskListInfo) new Gson().fromJson(haviorRequestInfo.getEid(), TaskListInfo.class));
    }

    @Override
    public void filterTasks(BaseVPInfo baseVPInfo, List list) {
        String filterKey = baseVPInfo.getmInfo1();
        // The key "all" forwards the given list itself, not a copy.
        if ("all".equals(filterKey)) {
            onTasksFiltered(list);
            return;
        }
        String str2 = "";
        int i = ("mytask".equals(filterKey) || "person".equals(filterKey)) ? 1 : 0;
        // Any key other than "mytask" or "person" keeps the tasks whose tag equals the key
        // exactly, and tasks with a null tag are skipped. Example: key "outhome" on the built list
        // keeps 1000005 and one of the 1000006 tasks.
        if (i == 0) {
            ArrayList<TaskDetailInfo> arrayList = new ArrayList<>();
            for (TaskDetailInfo taskDetailInfo : (List<TaskDetailInfo>) list) {
                if (taskDetailInfo.getTag() != null && taskDetailInfo.getTag().equals(filterKey)) {
                    arrayList.add(taskDetailInfo);
                }
            }
            onTasksFiltered(arrayList);
            return;
        }
        // For "mytask" and "person", only tasks with a null or empty tag are considered, and each
        // such task needs a non-null creator. They are split by whether the creator equals the
        // second BaseVPInfo value. Example: on the built list with the value "10000001", "mytask"
        // keeps the first two untagged tasks and "person" keeps the third.
        String str3 = baseVPInfo.getmInfo2();
        ArrayList<TaskDetailInfo> arrayList2 = new ArrayList<>();
        for (TaskDetailInfo taskDetailInfo2 : (List<TaskDetailInfo>) list) {
            if (taskDetailInfo2.getTag() == null || str2.equals(taskDetailInfo2.getTag())) {
                if ("mytask".equals(filterKey) && taskDetailInfo2.getCreator().equals(str3)) {
                    arrayList2.add(taskDetailInfo2);
                }
                if ("person".equals(filterKey) && !taskDetailInfo2.getCreator().equals(str3)) {
                    arrayList2.add(taskDetailInfo2);
                }
            }
        }
        onTasksFiltered(arrayList2);
    }
}
