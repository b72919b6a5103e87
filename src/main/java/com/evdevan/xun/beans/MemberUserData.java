package com.evdevan.xun.beans;

/**
 * A member of one family, as a family's member list and the family tables hold it; select marks it
 * in pickers.
 */
public class MemberUserData extends UserData {
    private String familyId;
    private String watchId;
    private boolean select;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
