/*
 * Holds one coin task parsed from a server JSON reply. Static helpers map task ids to a reward
 * amount and a priority.
 */
package com.welderex.wear;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinTaskInfo {
    public int coinNum;
    public int finishCount;
    public String hrefUrl;
    public String icon;
    public String taskId;
    public String taskName;
    public int taskStatus;
    public String taskDesc;
    public int totalCount;

    public CoinTaskInfo() {
        // -1 marks a task whose reply carried no finish_count.
        this.finishCount = -1;
    }

    /**
     * "100001" gives 20; any other id, including "100003", gives 10. A null id throws at hashCode.
     */
    public static int getRewardCoins(String id) {
        int color = 10;

        id.hashCode();
        if (!id.equals("100001")) {
            id.equals("100003");
        } else {
            color = 20;
        }

        return color;
    }

    /**
     * "100001" gives 5, "100003" gives 3, and any other id gives 1.
     */
    public static int getTaskPriority(String id) {
        int color = 1;

        id.hashCode();
        if (!id.equals("100001")) {
            if (!id.equals("100003")) {
            } else {
                color = 3;
            }
        } else {
            color = 5;
        }

        return color;
    }

    public static List parseTaskList(String date) {
        ArrayList taskList = new ArrayList();
        try {
            JSONObject root = new JSONObject(date);
            // Only RC 1 is read; any other code returns an empty list. task_id is read as an int
            // and stored as text.
            if (root.getInt("RC") == 1) {
                JSONArray tasks = root.getJSONArray("PL");
                for (int i = 0; i < tasks.length(); i++) {
                    CoinTaskInfo coinTaskInfo = new CoinTaskInfo();
                    JSONObject item = tasks.getJSONObject(i);
                    coinTaskInfo.taskId = "" + item.getInt("task_id");
                    coinTaskInfo.icon = item.getString("icon");
                    coinTaskInfo.taskName = item.getString("task_name");
                    coinTaskInfo.taskDesc = item.getString("task_desc");
                    if (item.has("href_url")) {
                        coinTaskInfo.hrefUrl = item.getString("href_url");
                    }
                    if (item.has("finish_count")) {
                        coinTaskInfo.finishCount = item.getInt("finish_count");
                    }
                    coinTaskInfo.coinNum = item.getInt("coin_num");
                    coinTaskInfo.totalCount = item.getInt("total_count");
                    coinTaskInfo.taskStatus = item.getInt("task_status");
                    taskList.add(coinTaskInfo);
                }
            }
        } catch (Exception e) {
            // A malformed item stops the loop, and the tasks parsed before it are still returned.
            e.printStackTrace();
        }
        return taskList;
    }
}
