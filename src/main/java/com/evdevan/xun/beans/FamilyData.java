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
    /** Marks in a list of families that picks some (selected) while it is being edited (editing). */
    private boolean selected;
    private boolean editing;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** How many members and watches it has: families merged go into the one of the highest rank. */
    public int getRank() {
        return memberList.size() + watchlist.size();
    }

    /** The eids of the family's members and watches but the given one: whom a notice of the family goes to. */
    public String[] getMemberIdsExcept(String eid) {
        ArrayList<String> ids = new ArrayList<>();
        for (MemberUserData member : memberList) {
            if (member.getEid() != null && !member.getEid().equals(eid)) ids.add(member.getEid());
        }
        for (WatchData watch : watchlist) {
            if (watch.getEid() != null && !watch.getEid().equals(eid)) ids.add(watch.getEid());
        }
        return ids.toArray(new String[0]);
    }
}
