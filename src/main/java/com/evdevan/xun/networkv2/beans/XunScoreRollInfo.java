package com.evdevan.xun.networkv2.beans;

import java.util.List;

/**
 * Answer of the cloud holding the result code under "RC" and, under "row", the latest exchanges of
 * the points mall (who took which goods) that the points screen rolls through (Gson binds the fields
 * by their names).
 */
public class XunScoreRollInfo {
    int RC;
    List<RollInfo> row;

    /** One exchange: the user's avatar address and name, and the goods taken. */
    public static class RollInfo {
        String avatar;
        String userName;
        String goodsName;

        public String getAvatar() {
            return avatar;
        }

        public String getUserName() {
            return userName;
        }

        public String getGoodsName() {
            return goodsName;
        }
    }

    public XunScoreRollInfo(int resultCode) {
        this.RC = resultCode;
    }

    public int getRC() {
        return RC;
    }

    public List<RollInfo> getRow() {
        return row;
    }
}
