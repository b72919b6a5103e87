package com.welderex.wear;

/**
 * One family the user can start a group chat in: the watch's nickname, the family id (the row's id)
 * and the watch's eid.
 */
public class FamilyWatchItem {

    private final String name;
    private final String familyId;
    private final String eid;

    public FamilyWatchItem(String name, String familyId, String eid) {
        this.name = name;
        this.familyId = familyId;
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getId() {
        return familyId;
    }

    public String getEid() {
        return eid;
    }
}
