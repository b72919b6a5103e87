package com.evdevan.xun.beans;

import java.util.ArrayList;

/**
 * One family group: its id and name, the eid of its admin, its members and its watches.
 */
public class FamilyData {
    private String familyId;
    private String familyName;
    private String adminEId;
    public ArrayList<MemberUserData> memberList = new ArrayList<>();
    private ArrayList<WatchData> watchlist = new ArrayList<>();

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getAdminEId() {
        return adminEId;
    }

    public void setAdminEId(String adminEId) {
        this.adminEId = adminEId;
    }

    public ArrayList<MemberUserData> getMemberList() {
        return memberList;
    }

    public ArrayList<WatchData> getWatchlist() {
        return watchlist;
    }
}
