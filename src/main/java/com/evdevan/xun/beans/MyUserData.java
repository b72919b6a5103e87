package com.evdevan.xun.beans;

import android.text.TextUtils;

import com.evdevan.xun.BralalorApp;

import com.welderex.wear.GroupChat;

import java.util.ArrayList;

/**
 * The signed-in user: its own data, its families with their members, the watches it is bound to
 * and the watch the screens show (the focus watch).
 */
public class MyUserData extends UserData {
    /** Key under which the eid of the focus watch is kept in the app's settings. */
    public static final String FOCUS_WATCH_KEY = "focus_watch_eid";

    private String authType = "";
    private final ArrayList<WatchData> watchList = new ArrayList<>();
    private final ArrayList<FamilyData> familyList = new ArrayList<>();
    private WatchData focusWatch;
    /** The phone's own last location; null until one is set. */
    private LocationData location;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /** The user's id in the chat and notice stores: its eid. */
    public String getUserId() {
        return getEid();
    }

    public ArrayList<WatchData> getWatchList() {
        return watchList;
    }

    public ArrayList<FamilyData> getFamilyList() {
        return familyList;
    }

    /** The watch the screens show; null while the user has no watch. */
    public WatchData getFocusWatch() {
        if (focusWatch != null && !watchList.contains(focusWatch)) {
            focusWatch = null;
        }
        if (focusWatch == null && !watchList.isEmpty()) {
            focusWatch = watchList.get(0);
        }
        return focusWatch;
    }

    /** Makes watch the focus watch and keeps its eid so the choice outlives a restart. */
    public void setFocusWatch(BralalorApp app, WatchData watch) {
        focusWatch = watch;
        if (app != null && watch != null) {
            app.setValue(FOCUS_WATCH_KEY, watch.getEid());
        }
    }

    public WatchData queryWatchDataByEid(String eid) {
        if (eid == null) {
            return null;
        }
        for (WatchData watch : watchList) {
            if (eid.equals(watch.getEid())) {
                return watch;
            }
        }
        return null;
    }

    public WatchData getWatchByEid(String eid) {
        return queryWatchDataByEid(eid);
    }

    public WatchData findWatchByEid(String eid) {
        return queryWatchDataByEid(eid);
    }

    /** True when eid is one of the user's watches (not a person). */
    public boolean getIsWatchByEid(String eid) {
        return queryWatchDataByEid(eid) != null;
    }

    public FamilyData queryFamilyByGid(String gid) {
        if (gid == null) {
            return null;
        }
        for (FamilyData family : familyList) {
            if (gid.equals(family.getFamilyId())) {
                return family;
            }
        }
        return null;
    }

    public ArrayList<WatchData> getWatchListByFamily(String familyId) {
        ArrayList<WatchData> result = new ArrayList<>();
        for (WatchData watch : watchList) {
            if (familyId != null && familyId.equals(watch.getFamilyId())) {
                result.add(watch);
            }
        }
        return result;
    }

    public ArrayList<MemberUserData> getUserDataByFamily(String familyId) {
        FamilyData family = queryFamilyByGid(familyId);
        return family == null ? new ArrayList<MemberUserData>() : family.getMemberList();
    }

    /** The user itself, or the family member with this eid, or null. */
    public UserData queryUserDataByEid(String eid) {
        if (eid == null) {
            return null;
        }
        if (eid.equals(getEid())) {
            return this;
        }
        for (FamilyData family : familyList) {
            for (MemberUserData member : family.getMemberList()) {
                if (eid.equals(member.getEid())) {
                    return member;
                }
            }
        }
        return null;
    }

    /** The name shown for a watch, the user or a family member; null when the eid is unknown. */
    public String queryNicknameByEid(String eid) {
        WatchData watch = queryWatchDataByEid(eid);
        if (watch != null) {
            return watch.getNickname();
        }
        UserData user = queryUserDataByEid(eid);
        return user == null ? null : user.getNickname();
    }

    public String getHeadPathByEid(String eid) {
        WatchData watch = queryWatchDataByEid(eid);
        if (watch != null) {
            return watch.getHeadPath();
        }
        UserData user = queryUserDataByEid(eid);
        return user == null ? null : user.getHeadPath();
    }

    /** The admin of the watch's family, or null when that family is not known. */
    public String getAdminEidByWatch(WatchData watch) {
        FamilyData family = watch == null ? null : queryFamilyByGid(watch.getFamilyId());
        return family == null ? null : family.getAdminEId();
    }

    public boolean isMeAdminByWatch(WatchData watch) {
        String admin = getAdminEidByWatch(watch);
        return admin != null && admin.equals(getEid());
    }

    public boolean isMeAdminForWatch(WatchData watch) {
        return isMeAdminByWatch(watch);
    }

    /** The watches whose family this user administers. */
    public ArrayList<WatchData> getAdminList() {
        ArrayList<WatchData> result = new ArrayList<>();
        for (WatchData watch : watchList) {
            if (isMeAdminByWatch(watch)) {
                result.add(watch);
            }
        }
        return result;
    }

    /** Whether a scanned watch code (or serial) names a watch this user is already bound to. */
    public boolean isWatchSNBinded(String scanResult) {
        if (TextUtils.isEmpty(scanResult)) {
            return false;
        }
        for (WatchData watch : watchList) {
            if (scanResult.equals(watch.getQrStr())
                    || (!TextUtils.isEmpty(watch.getMachSn()) && scanResult.contains(watch.getMachSn()))) {
                return true;
            }
        }
        return false;
    }

    public boolean isWatchImsiBinded(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }
        for (WatchData watch : watchList) {
            if (imsi.equals(watch.getImsi())) {
                return true;
            }
        }
        return false;
    }

    public LocationData getLocation() {
        return location;
    }

    public void setLocation(LocationData location) {
        this.location = location;
    }

    private ArrayList<GroupChat> groupChatList = new ArrayList<>();

    /** The user's group chats. */
    public ArrayList<GroupChat> getGroupChatList() {
        return groupChatList;
    }

    public void setGroupChatList(ArrayList<GroupChat> list) {
        groupChatList = list == null ? new ArrayList<>() : list;
    }

    /** The group chat with that gid, or null. */
    public GroupChat getGrouopChatByGid(String gid) {
        for (GroupChat chat : groupChatList) {
            if (chat.getGid() != null && chat.getGid().equals(gid)) return chat;
        }
        return null;
    }
}
