package com.evdevan.xun.beans;

/**
 * A change of a family's members as the cloud tells it (a GPMSG item): who (eid, nickname), in which
 * family (gid), when (timestamp) and what kind of change (type).
 */
public class FamilyMember2 {

    private String eid;
    private String gid;
    private String nickName;
    private String timestamp;
    private int type;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
