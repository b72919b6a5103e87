/*
 * Removes a watch from the current user's account through chained asynchronous cloud requests and
 * reports the outcome through RemovalCallback. removeWatch picks one path: a user who is admin for
 * the watch goes to deleteFamily, a watch whose isDevice102 is true goes through
 * removeWhiteListNumber, and any other goes through bindRelation; the last two finish in
 * exitFamily. deleteFamily and exitFamily treat result code 1 or -1 as success. On success they
 * delete the family from the database, remove the watch and its FamilyData from the user's lists,
 * and move focus to the first remaining watch. Each path ends in a cloud callback that calls
 * onSuccess or onFailure on the RemovalCallback.
 */
package com.welderex.wear;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class WatchRemovalUtil {

    /**
     * 删除家庭组
     */
    public static void deleteFamily(final BralalorApp bralalorApp, final WatchData watch, final RemovalCallback removalCallback){
        // Only the result code of this reply is used; the payload body is not read.
        CloudRequests.queryGroup(bralalorApp, watch.getFamilyId(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject msgObj, JSONObject msgPayload) {
                int retCode=CloudBridgeUtil.getCloudMsgRC(msgPayload);
                if (retCode==1 || retCode==-1){//success
                    FamilyData familyData=null;
                    // Local cleanup happens only when the watch's family id appears in the user's
                    // family list. If it does not, the watch stays in the watch list, but
                    // onSuccess is still called.
                    for(FamilyData f: bralalorApp.getCurUser().getFamilyList()){
                        if (watch.getFamilyId().equals(f.getFamilyId())){
                            familyData=f;
                            FamilyDbManager.getInstance(bralalorApp.getApplicationContext()).deleteFamily(watch.getFamilyId());//Delete from db
                            bralalorApp.getCurUser().getWatchList().remove(watch);
                            // When no watches are left, the focus watch is not changed.
                            if (bralalorApp.getCurUser().getWatchList().size()>0){
                                bralalorApp.getCurUser().setFocusWatch(bralalorApp, bralalorApp.getCurUser().getWatchList().get(0));
                            }
                            break;
                        }
                    }
                    if (familyData!=null){
                        bralalorApp.getCurUser().getFamilyList().remove(familyData);
                    }
                    removalCallback.onSuccess();
                } else {
                    removalCallback.onFailure();
                }
            }
        });
    }

    /**
     * 解除关系绑定
     */
    public static void bindRelation(final BralalorApp bralalorApp, final WatchData watch, final RemovalCallback removalCallback){
        CloudRequests.queryDeviceInfo(bralalorApp, watch.getEid(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject msgObj, JSONObject msgPayload) {
                int retCode=CloudBridgeUtil.getCloudMsgRC(msgPayload);
                if (retCode==1){//success
                    // Assumes a code 1 payload carries a PL object with a sync_array array, which
                    // is turned back into text for the shared contact parser.
                    JSONObject pl=(JSONObject)msgPayload.get("PL");
                    JSONArray sA=(JSONArray)pl.get("sync_array");
                    String familyContactStr=sA.toString();
                    ArrayList<PhoneNumber> phoneNumberArrayList=CloudBridgeUtil.parseContactListFromJsonStr(familyContactStr);
                    PhoneNumber thisPN=null;
                    // Fallback nickname for exitFamily, used when no contact entry for this user
                    // is found.
                    String relationName=bralalorApp.getCurUser().getRelation(watch.getEid());
                    if (phoneNumberArrayList!=null && phoneNumberArrayList.size()>0) {
                        for (PhoneNumber pn : phoneNumberArrayList) {
                            // The user's own entry is the first contact whose userEid equals the
                            // current user's eid.
                            if (pn.userEid != null && pn.userEid.equals(bralalorApp.getCurUser().getEid())) {
                                thisPN = pn;
                                break;
                            }
                        }
                        if (thisPN!=null && thisPN.id!=null){
                            // Sent without waiting: its reply is ignored and exitFamily starts
                            // right away, so the exit does not depend on the contact being
                            // deleted.
                            CloudRequests.deleteContact(bralalorApp, watch.getEid(), watch.getFamilyId(), thisPN.id, new CloudCallback() {
                                @Override
                                public void doCallBack(JSONObject msgObj, JSONObject msgPayload) {
                                }
                            });
                            // The nickname from the matched contact replaces the stored relation.
                            relationName = bralalorApp.getPhoneNumberFamilyNickname(thisPN);
                        }
                    }
                    exitFamily(bralalorApp, bralalorApp.getCurUser().getEid(), watch, relationName, removalCallback);
                } else if (retCode==-13) {
                    exitFamily(bralalorApp, bralalorApp.getCurUser().getEid(), watch, bralalorApp.getCurUser().getRelation(watch.getEid()), removalCallback);//Direct remove
                } else {
                    removalCallback.onFailure();
                }
            }
        });
    }

    /**
     * 退出家庭组
     */
    public static void exitFamily(final BralalorApp bralalorApp, String userEid, final WatchData watch, String relationName,final RemovalCallback removalCallback){
        // Sends relationName as the user's nickname for the family; a success reply triggers the
        // same local removal steps as deleteFamily.
        CloudRequests.updateNickname(bralalorApp, userEid, watch.getFamilyId(), relationName, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject msgObj, JSONObject msgPayload) {
                int retCode=CloudBridgeUtil.getCloudMsgRC(msgPayload);
                // Codes 1 and -1 both count as success here, so -1 also removes the watch locally.
                if (retCode==1 || retCode==-1){//success
                    FamilyData familyData=null;
                    for(FamilyData f: bralalorApp.getCurUser().getFamilyList()){
                        if (watch.getFamilyId().equals(f.getFamilyId())){
                            familyData=f;
                            FamilyDbManager.getInstance(bralalorApp.getApplicationContext()).deleteFamily(watch.getFamilyId());//Delete from db
                            bralalorApp.getCurUser().getWatchList().remove(watch);
                            if (bralalorApp.getCurUser().getWatchList().size()>0){
                                bralalorApp.getCurUser().setFocusWatch(bralalorApp, bralalorApp.getCurUser().getWatchList().get(0));
                            }
                            break;
                        }
                    }
                    if (familyData!=null){
                        bralalorApp.getCurUser().getFamilyList().remove(familyData);
                    }
                    removalCallback.onSuccess();
                } else {
                    removalCallback.onFailure();
                }
            }
        });
    }

    /**
     * For watches where isDevice102 is true, takes the current user's number out of the watch's
     * phone white list before leaving the family.
     */
    public static void removeWhiteListNumber(final BralalorApp bralalorApp, final WatchData watch, final RemovalCallback removalCallback){
        CloudRequests.queryPhoneWhiteList(bralalorApp, watch.getEid(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject msgObj, JSONObject msgPayload) {
                int retCode=CloudBridgeUtil.getCloudMsgRC(msgPayload);
                if (retCode==1){
                    JSONObject pl=(JSONObject)msgPayload.get("PL");
                    // The white list arrives as a JSON string, not an array. A null or empty
                    // string goes straight to exitFamily with the stored relation.
                    String listJson=(String)pl.get("phone_white_list");
                    if (listJson!=null && listJson.length()>0) {
                        ArrayList<PhoneNumber> phoneNumberArrayList = CloudBridgeUtil.parseContactListFromJsonStr(listJson);
                        PhoneNumber thisPN = null;
                        String relationName=bralalorApp.getCurUser().getRelation(watch.getEid());
                        if (phoneNumberArrayList!=null && phoneNumberArrayList.size()>0){
                            for (PhoneNumber pn : phoneNumberArrayList) {
                                if (pn.userEid != null && pn.userEid.equals(bralalorApp.getCurUser().getEid())) {
                                    thisPN = pn;
                                    break;
                                }
                            }
                            // Both the nickname change and the removal need a found entry with a
                            // non-null id; an entry with a null id leaves the list unchanged.
                            if (thisPN!=null && thisPN.id!=null){
                                relationName = bralalorApp.getPhoneNumberFamilyNickname(thisPN);
                            }
                            if (thisPN!=null && thisPN.id!=null) {//Remove the user's number from the white list
                                phoneNumberArrayList.remove(thisPN);
                                // Uploads the list without the user's entry; the reply is ignored,
                                // and exitFamily runs without waiting for it.
                                CloudRequests.uploadPhoneWhiteList(bralalorApp, watch.getEid(), watch.getFamilyId(), phoneNumberArrayList, new CloudCallback() {
                                    @Override
                                    public void doCallBack(JSONObject msgObj, JSONObject msgPayload) {
                                    }
                                });
                            }
                        }
                        exitFamily(bralalorApp, bralalorApp.getCurUser().getEid(), watch, relationName, removalCallback);
                    } else {
                        exitFamily(bralalorApp, bralalorApp.getCurUser().getEid(), watch, bralalorApp.getCurUser().getRelation(watch.getEid()), removalCallback);
                    }
                } else {
                    // Any code other than 1 fails without calling exitFamily.
                    removalCallback.onFailure();
                }
            }
        });
    }

    /**
     * The checks run in order, so admin status wins over device type: an admin of an isDevice102
     * watch takes the deleteFamily path.
     */
    public static void removeWatch(BralalorApp bralalorApp, WatchData watch, RemovalCallback removalCallback){
        if (bralalorApp.getCurUser().isMeAdminByWatch(watch)){
            deleteFamily(bralalorApp,watch, removalCallback);
        } else if (watch.isDevice102()){
            removeWhiteListNumber(bralalorApp,watch, removalCallback);
        } else {
            bindRelation(bralalorApp,watch, removalCallback);
        }
    }
}
