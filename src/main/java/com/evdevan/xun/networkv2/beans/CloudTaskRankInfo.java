package com.evdevan.xun.networkv2.beans;

import java.util.List;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo).
 */
public class CloudTaskRankInfo extends BaseResponseInfo {

    /** One member of the task ranking (Gson keys rank[eid, nickName, num]). */
    public static class UserRankInfo {
        private String eid;
        private String nickName;
        private int num;
        private int order;

        public UserRankInfo(int order, String eid, String nickName, int num) {
            this.order = order;
            this.eid = eid;
            this.nickName = nickName;
            this.num = num;
        }

        public String getEid() {
            return eid;
        }

        public String getNickName() {
            return nickName;
        }

        public int getNum() {
            return num;
        }
    }

    private List<UserRankInfo> rank;
    private int total;
    private int myRank;
    private String eid;
    private String taskId;

    public List<UserRankInfo> getRank() {
        return rank;
    }

    public CloudTaskRankInfo(int code) {
        super(code);
    }

    public CloudTaskRankInfo(int code, int total, int myRank, String eid, String taskId, List<UserRankInfo> rank) {
        super(code);
        this.total = total;
        this.myRank = myRank;
        this.eid = eid;
        this.taskId = taskId;
        this.rank = rank;
    }
}
