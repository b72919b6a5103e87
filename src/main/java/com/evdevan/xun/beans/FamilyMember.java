package com.evdevan.xun.beans;

/**
 * One item of a family's member messages (BralalorApp.getGroupMsgMap()): its kind (type 3: a member
 * change, held in member), its time, ordered oldest first.
 */
public class FamilyMember implements Comparable<FamilyMember> {

    private int type;
    private String timestamp;
    private FamilyMember2 member;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public FamilyMember2 getMember() {
        return member;
    }

    public void setMember(FamilyMember2 member) {
        this.member = member;
    }

    @Override
    public int compareTo(FamilyMember other) {
        String a = timestamp == null ? "" : timestamp;
        String b = other.timestamp == null ? "" : other.timestamp;
        return a.compareTo(b);
    }
}
