package com.welderex.wear;

import com.evdevan.xun.groupchat.bean.Memberbean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat of the signed-in user: its id, name, the watch it belongs to, the admin's eid and
 * its members. The local database keeps all but the members (GroupDbHelper).
 */
public class GroupChat {

    private final String gid;
    private String name;
    private final String deviceEid;
    private final String ownerEid;
    private List<Memberbean> members = new ArrayList<>();

    public GroupChat(String gid, String name, String deviceEid, String ownerEid) {
        this.gid = gid;
        this.name = name;
        this.deviceEid = deviceEid;
        this.ownerEid = ownerEid;
    }

    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The eid of the watch the group belongs to. */
    public String getDeviceEid() {
        return deviceEid;
    }

    /** The eid of the group's admin. */
    public String getOwnerEid() {
        return ownerEid;
    }

    public List<Memberbean> getMembers() {
        return members;
    }

    public void setMembers(List<Memberbean> members) {
        this.members = members;
    }

    /** getGid / getName / getDeviceEid under the names the group screens use. */
    public String getGroupId() {
        return gid;
    }

    public String getGroupName() {
        return name;
    }

    public String getFocusEid() {
        return deviceEid;
    }
}
