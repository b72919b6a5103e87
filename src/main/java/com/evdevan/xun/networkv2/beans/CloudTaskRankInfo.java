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

    public List<UserRankInfo> getRank() {
        return rank;
    }

    public CloudTaskRankInfo(int code) {
        super(code);
    }
}
