/*
 * Shows the privacy screen either for the focused watch (privacy type "1") or for the app itself,
 * opens agreement and privacy pages, and carries out withdrawing privacy consent. For the watch,
 * consent is withdrawn by leaving the watch's family group. An admin sends one group request
 * directly. A non-admin first fetches the watch's contact list, removes their own entry, then
 * sends a member-update request. Both paths end in handleUnbindResponse, which prunes the local
 * family and watch state and then either resets to another watch or logs out. For the app,
 * withdrawal hands off to the account cancellation helper, and privacyInfo is filled
 * asynchronously in watch mode for the link handlers to read.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.AccountCancellationHelper;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.FamilyDbManager;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.networkv2.beans.AllPrivacysInfo;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.MiCustomSettingView;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PrivacyManagerActivity extends NormalActivity {

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.layout_back_privacy)
    MiCustomSettingView mBackPrivacy;
    @BindView(R.id.layout_privacy_rule_baby)
    MiCustomSettingView mBabyPrivacyRule;

    /**
     * Overwritten in initData by the intent extra; the default only matters before onCreate runs.
     */
    private String privacyType = "1";
    /**
     * Stays null until the getAllPrivacys callback delivers a non-null result, and is only
     * requested in watch mode, so in app mode it is always null.
     */
    private AllPrivacysInfo privacyInfo;

    /**
     * Captured once in initData; handleUnbindResponse may move the user's focus to another watch,
     * but this field keeps the watch that was focused when the screen opened.
     */
    private WatchData focusWatch;
    private BralalorApp app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_manager);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));

        ButterKnife.bind(this);

        // Order matters: initView reads privacyType and app, which initData sets.
        initData();
        initView();
    }

    private void initData(){
        // getStringExtra returns null when the extra is absent, and every "1".equals check then
        // treats the screen as app mode.
        privacyType = getIntent().getStringExtra("privacy_type");
        app = getMyApp();
        focusWatch = app.getCurUser().getFocusWatch();
        // Only watch mode needs server data; app mode shows its agreements locally through
        // showAgreement.
        if("1".equals(privacyType)){
            queryPrivacyInfo();
        }
    }

    private void initView(){
        if("1".equals(privacyType)){
            mTitle.setText(getString(R.string.app_about_watch_privacy));
        } else {
            mTitle.setText(getString(R.string.app_about_app_privacy));
        }

        if("1".equals(privacyType)){
            // The watch withdrawal row is offered only when at least one watch exists, since
            // withdrawing means leaving a watch's group.
            if(app.getWatchList().size() > 0){
                mBackPrivacy.setTitle(getString(R.string.watch_back_privacy));
                mBackPrivacy.setVisibility(View.VISIBLE);
            } else {
                mBackPrivacy.setVisibility(View.GONE);
            }
            mBabyPrivacyRule.setVisibility(View.VISIBLE);
        } else {
            // In app mode the withdrawal row appears only for an auto-login session, and the
            // children's privacy rule row is always hidden.
            if(app != null && app.isAutoLogin()){
                mBackPrivacy.setTitle(getString(R.string.app_back_privacy, getString(R.string.app_name)));
                mBackPrivacy.setVisibility(View.VISIBLE);
            } else {
                mBackPrivacy.setVisibility(View.GONE);
            }
            mBabyPrivacyRule.setVisibility(View.GONE);
        }
    }


    private void queryPrivacyInfo(){
        // Without a net service or a login the request is skipped silently, which leaves
        // privacyInfo null so the link rows later show a network error toast.
        if(app.getNetService() != null && app.isAutoLogin()){
            net.minidev.json.JSONObject jobj = new net.minidev.json.JSONObject();
            jobj.put("uid",app.getCurUser().getEid());
            net.minidev.json.JSONArray jarray = new net.minidev.json.JSONArray();
            net.minidev.json.JSONObject deviceInfo = new net.minidev.json.JSONObject();
            // Only the current focus watch is sent as a device, and the link handlers read index 0
            // of the returned device list.
            deviceInfo.put("eid", app.getCurUser().getFocusWatch().getEid());
            deviceInfo.put("deviceType", app.getCurUser().getFocusWatch().getDeviceType());
            deviceInfo.put("sn", app.getCurUser().getFocusWatch().getMachSn());
            jarray.add(deviceInfo);
            jobj.put("devices",jarray);

            CloudApiClient client = new CloudApiClient.Builder().build2();
            client.getAllPrivacys(jobj.toJSONString(), app.getNetService().getSessionId(), app.getToken(), new ResponseCallback<AllPrivacysInfo>() {
                @Override
                public void onResult(AllPrivacysInfo info) {
                    // A null result is dropped and leaves privacyInfo as it was.
                    if(info == null)
                        return;
                    else
                        LogUtil.e("PersonAlAuth:"+info.toString()+":"+info.getRC());
                    privacyInfo = info;
                }
            });
        }
    }

    /**
     * Treats rc 1 or -1 as success, and also -15 when the current user is admin of focusWatch,
     * because && binds tighter than || so the admin check only qualifies -15. For example rc -15
     * from a non-admin falls through to the unbind failed toast, while rc -201 or -202 shows a
     * network error instead.
     */
    private void handleUnbindResponse(JSONObject contentObj, JSONObject destJSON){
        int rCode = CloudBridgeUtil.getCloudMsgRC(destJSON);
        if (rCode == 1 || rCode == -1 || getMyApp().getCurUser().isMeAdminByWatch(focusWatch) && rCode == -15){
            ArrayList<FamilyData> fList = app.getCurUser().getFamilyList();
            // The GID is read from the request payload, that is, the group this screen asked to
            // leave, not from the response.
            net.minidev.json.JSONObject obj = CloudBridgeUtil.getCloudMsgPL(contentObj);
            String gid = (String) obj.get("GID");
            if(fList!=null && fList.size() > 0){
                // On a match it removes the family from memory and the database, drops focusWatch
                // from the watch list and focuses the first remaining watch. The break right after
                // fList.remove is required, because continuing a for-each over an ArrayList after
                // removing from it throws ConcurrentModificationException.
                for (FamilyData f : fList) {
                    if(gid.equals(f.getFamilyId())){
                        fList.remove(f);
                        FamilyDbManager.getInstance(getApplicationContext()).deleteFamily(gid);
                        app.getCurUser().getWatchList().remove(focusWatch);
                        if(app.getCurUser().getWatchList().size() > 0){
                            app.getCurUser().setFocusWatch(app, app.getCurUser().getWatchList().get(0));
                        }
                        break;
                    }
                }
            }
            // Checked even when no family matched. Remaining watches trigger a reset-watch event
            // on the "connect" bus, and with none left the whole session is logged out.
            if(app.getCurUser().getWatchList().size() > 0){
                LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.unbind.resetwatch"));
            } else {
                app.doLogout("WATCHMANAGER CID_REMOVE_EID_FROM_GROUP_RESP self remove group");
            }
        }else if (rCode == -201 || rCode == -202) {
            ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
        }else {
            ToastUtil2.showToast(this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the group member update used by the non-admin withdrawal paths, with Type "2",
     * sub_action 202, the caller's nickname and an SMS-style text, and routes the reply to
     * handleUnbindResponse.
     */
    private void sendGroupMemberUpdate(String eid, String gid , String nickName) {
        MyMsgData msgData = new MyMsgData();
        msgData.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject contentObj, JSONObject destJSON) {
                handleUnbindResponse(contentObj, destJSON);
            }
        });
        net.minidev.json.JSONObject infoObj = new net.minidev.json.JSONObject();
        infoObj.put("GID", gid);
        infoObj.put("EID", eid);
        infoObj.put("Type", Integer.valueOf(2).toString());
        infoObj.put("timestamp", TimeUtil.getTimeStampLocal());
        infoObj.put("NickName",nickName);
        infoObj.put("sub_action", 202);

        // One sequence number serves both the SMS text and the message envelope, so the two carry
        // the same value.
        int msgSN = TimeUtil.generateMsgSN();
        String SMSTxt=buildSmsContent(2, msgSN, gid, eid, TimeUtil.getTimeStampLocal());
        infoObj.put("SMS", SMSTxt);

        String tempMsg;
        tempMsg = CloudBridgeUtil.obtainCloudMsgContent(20061, msgSN, getMyApp().getToken(), infoObj);
        msgData.setReqMsg(tempMsg);
        // Without a net service nothing is sent and no callback ever runs, so the screen gives no
        // feedback.
        if (app.getNetService() != null) {
            app.getNetService().sendNetMsg(msgData);
        }
    }

    /**
     * Builds the angle-bracketed text from the sequence number, the current user's eid, the fixed
     * "G202", the type, the group id and the timestamp. Example: curSN 57, user "U1", curCidType
     * 2, gid "G9", timestamp "T" gives "<57,U1,G202,2@G9@T>".
     */
    private String buildSmsContent(int curCidType, int curSN, String gid, String eid, String curTimeStamp)
    {
        String SMSTxt=""+Integer.valueOf(curSN).toString()+","+getMyApp().getCurUser().getEid()+","+"G202"+","+Integer.valueOf(curCidType).toString()+"@"+gid+"@"+curTimeStamp;
        return "<"+SMSTxt+">";
    }

    @OnClick(R.id.layout_agreenment_privacy)
    public void onActionAgreementPrivacy(){
        // Watch mode opens the server-supplied URL of the first device; app mode shows the local
        // agreement of type "2".
        if("1".equals(privacyType)){
            if(privacyInfo != null && privacyInfo.getPL() != null && privacyInfo.getPL().getDevices() != null){
                openHelpWeb(privacyInfo.getPL().getDevices().get(0).getPrivacyUrl());
            } else {
                ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
            }
        } else {
            showAgreement("2");
        }
    }


    @OnClick(R.id.iv_back)
    public void onActionBack(){
        finish();
    }

    @OnClick(R.id.layout_back_privacy)
    public void onActionBackPrivacy(){
        // Both branches assign a dialog, so it is non-null when shown.
        BottomSelectorDialog dialog = null;
        if("1".equals(privacyType)){
            dialog = new MiCustomDialog.Builder(this)
                    .setTitle(getText(R.string.watch_back_privacy).toString())
                    .setTvContent(getString(R.string.app_privacy_goback_watch_subtitle,
                            getString(R.string.app_name),
                            getString(R.string.app_name),
                            getString(R.string.app_name)))
                    .setRightText(getText(R.string.back_privacy).toString())
                    .setTvIsCenter(false)
                    .setClickListener(new MiCustomDialog.OnClickListener(){
                        @Override
                        public void onRightClick() {
                            // Admins leave with a single group request carrying only the group id
                            // and sub_action 220. Non-admins take the contact-cleanup paths below,
                            // which finish with sendGroupMemberUpdate.
                            if(getMyApp().getCurUser().isMeAdminByWatch(focusWatch)){
                                MyMsgData msgData = new MyMsgData();
                                msgData.setCallback(new CloudCallback() {
                                    @Override
                                    public void doCallBack(JSONObject contentObj, JSONObject destJSON) {
                                        handleUnbindResponse(contentObj, destJSON);
                                    }
                                });
                                net.minidev.json.JSONObject infoObj = new net.minidev.json.JSONObject();
                                infoObj.put("GID", focusWatch.getFamilyId());

                                infoObj.put("sub_action", 220);

                                String tempMsg;
                                tempMsg = CloudBridgeUtil.obtainCloudMsgContent(20061, TimeUtil.generateMsgSN(), getMyApp().getToken(), infoObj);
                                msgData.setReqMsg(tempMsg);
                                if (app.getNetService() != null) {
                                    app.getNetService().sendNetMsg(msgData);
                                }

                            }else {

                                // isDevice102 watches keep contacts as the "phone_white_list" map
                                // value, which is read and then rewritten whole. Other watches
                                // return contacts in a sync_array and have single entries deleted
                                // by id.
                                if (focusWatch.isDevice102()){
                                    MyMsgData myMsgData = new MyMsgData();
                                    myMsgData.setCallback(new CloudCallback() {

                                        @Override
                                        public void doCallBack(net.minidev.json.JSONObject reqObj, net.minidev.json.JSONObject respObj) {
                                            // Any code other than 1 shows the unbind failed toast
                                            // and sends no member update, so the user stays in the
                                            // group.
                                            int returnCode = CloudBridgeUtil.getCloudMsgRC(respObj);
                                            if (returnCode == 1) {
                                                net.minidev.json.JSONObject content = (net.minidev.json.JSONObject)respObj.get("PL");
                                                String watchWhiteListStr = (String) content.get("phone_white_list");
                                                // A missing or empty whitelist skips the list rewrite
                                                // and the cache write, but still sends the member update.
                                                if (watchWhiteListStr != null && watchWhiteListStr.length() > 0) {
                                                    ArrayList<PhoneNumber> phoneNumerList = CloudBridgeUtil.parseContactListFromJsonStr(watchWhiteListStr);

                                                    // The nickname defaults to the user's relation to
                                                    // the watch and is replaced by the contact's family
                                                    // nickname only when an entry with a non-null id is
                                                    // found.
                                                    String userNickName =  getMyApp().getCurUser().getRelation(focusWatch.getEid());

                                                    PhoneNumber pn = null;
                                                    if (phoneNumerList != null && phoneNumerList.size() > 0) {
                                                        // only the first entry of the current user is considered
                                                        for (PhoneNumber phoneNumber : phoneNumerList) {
                                                            // Contacts are matched by userEid, and the first
                                                            // match ends the loop even if its id is null; in
                                                            // that case pn stays null and nothing is removed.
                                                            if (phoneNumber.userEid != null && phoneNumber.userEid.equals(app.getCurUser().getEid())) {
                                                                if (phoneNumber.id != null){
                                                                    pn = phoneNumber;
                                                                    userNickName =  app.getPhoneNumberFamilyNickname(pn);
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        if (pn != null){
                                                            // The reduced list is uploaded whole before the
                                                            // member update is sent, and the upload's reply is
                                                            // not awaited.
                                                            phoneNumerList.remove(pn);
                                                            uploadPhoneWhiteList(phoneNumerList);
                                                        }
                                                    }

                                                    sendGroupMemberUpdate(app.getCurUser().getEid(),focusWatch.getFamilyId(),userNickName);

                                                    // Stores the whitelist string exactly as fetched,
                                                    // under the watch eid followed by "device_contact".
                                                    app.setValue(focusWatch.getEid() + "device_contact", watchWhiteListStr);
                                                } else {
                                                    sendGroupMemberUpdate(app.getCurUser().getEid(),focusWatch.getFamilyId(),getMyApp().getCurUser().getRelation(focusWatch.getEid()));
                                                }
                                            } else {
                                                ToastUtil2.showToast(PrivacyManagerActivity.this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
                                            }
                                        }
                                    });


                                    // Reads the single "phone_white_list" key from the focused
                                    // watch's map.
                                    net.minidev.json.JSONObject payloadJson = new net.minidev.json.JSONObject();
                                    payloadJson.put("EID", focusWatch.getEid());
                                    payloadJson.put("Key", "phone_white_list");

                                    String contactStr = CloudBridgeUtil.obtainCloudMsgContent(60021, TimeUtil.generateMsgSN(), app.getToken(), payloadJson);
                                    myMsgData.setReqMsg(contactStr);
                                    if (app.getNetService() != null) {
                                        app.getNetService().sendNetMsg(myMsgData);
                                    }
                                }else {
                                    MyMsgData myMsgData = new MyMsgData();
                                    myMsgData.setCallback(new CloudCallback() {
                                        @Override
                                        public void doCallBack(net.minidev.json.JSONObject reqContentJson, net.minidev.json.JSONObject j) {
                                            int returnCode = CloudBridgeUtil.getCloudMsgRC(j);
                                            if (returnCode == 1) {
                                                // The sync_array is turned back into a string so the
                                                // same contact parser as the whitelist path can read
                                                // it.
                                                net.minidev.json.JSONObject pl = (net.minidev.json.JSONObject) j.get("PL");
                                                net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) pl.get("sync_array");
                                                String tempStr = array.toString();
                                                ArrayList<PhoneNumber> phoneNumerList = CloudBridgeUtil.parseContactListFromJsonStr(tempStr);

                                                String userNickName =  getMyApp().getCurUser().getRelation(focusWatch.getEid());

                                                PhoneNumber pn = null;
                                                if (phoneNumerList != null && phoneNumerList.size() > 0) {
                                                    // only the first entry of the current user is considered
                                                    for (PhoneNumber phoneNumber : phoneNumerList) {
                                                        if (phoneNumber.userEid != null && phoneNumber.userEid.equals(app.getCurUser().getEid())) {
                                                            if (phoneNumber.id != null){
                                                                pn = phoneNumber;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    if (pn != null){
                                                        // The delete carries the group, the watch, the entry
                                                        // id, optype 2 and sub_action 205. Its reply is
                                                        // ignored, and the member update below is sent right
                                                        // after without waiting for it.
                                                        MyMsgData deleteMsg = new MyMsgData();
                                                        deleteMsg.setCallback(new CloudCallback() {
                                                            @Override
                                                            public void doCallBack(JSONObject contentObj, JSONObject destJSON) {

                                                            }
                                                        });
                                                        JSONObject upPL = new JSONObject();
                                                        upPL.put("GID", focusWatch.getFamilyId());
                                                        upPL.put("EID", focusWatch.getEid());
                                                        upPL.put("id", pn.id);
                                                        upPL.put("optype", 2);
                                                        upPL.put("sub_action", 205);
                                                        String cloudMsgContent = CloudBridgeUtil.obtainCloudMsgContent(70131, TimeUtil.generateMsgSN(), app.getToken(), upPL);
                                                        deleteMsg.setReqMsg(cloudMsgContent);
                                                        if (app.getNetService() != null) {
                                                            app.getNetService().sendNetMsg(deleteMsg);
                                                        }
                                                        userNickName =  app.getPhoneNumberFamilyNickname(pn);
                                                    }
                                                }

                                                sendGroupMemberUpdate(app.getCurUser().getEid(),focusWatch.getFamilyId(),userNickName);

                                                // Caches the contact array string as it was fetched,
                                                // under the same key as the whitelist path.
                                                app.setValue(focusWatch.getEid() + "device_contact", tempStr);
                                            } else {
                                                // Codes -201 and -202, as well as any code other
                                                // than -13, end with the unbind failed toast. With
                                                // -13 the member update still goes out using the
                                                // relation nickname, and no contacts are touched.
                                                if (returnCode == -201 || returnCode == -202) {
                                                    ToastUtil2.showToast(PrivacyManagerActivity.this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
                                                } else if (returnCode == -13) {
                                                    sendGroupMemberUpdate(app.getCurUser().getEid(),focusWatch.getFamilyId(),getMyApp().getCurUser().getRelation(focusWatch.getEid()));
                                                }else {
                                                    ToastUtil2.showToast(PrivacyManagerActivity.this, getString(R.string.unbind_failed), Toast.LENGTH_SHORT);
                                                }
                                            }
                                        }
                                    });
                                    net.minidev.json.JSONObject jsonObject = new net.minidev.json.JSONObject();
                                    jsonObject.put("EID", focusWatch.getEid());
                                    String cloudMsgContent = CloudBridgeUtil.obtainCloudMsgContent(70141, TimeUtil.generateMsgSN(), app.getToken(), jsonObject);
                                    myMsgData.setReqMsg(cloudMsgContent);

                                    if (app.getNetService() != null) {
                                        app.getNetService().sendNetMsg(myMsgData);
                                    }
                                }
                            }
                        }
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onItemClick(Object obj) {

                        }
                    })
                    .create();
        } else {
            // In app mode, withdrawing consent means cancelling the account, which
            // AccountCancellationHelper carries out on the right-button click.
            dialog = new MiCustomDialog.Builder(this)
                    .setTitle(getString(R.string.app_back_privacy, getString(R.string.app_name)))
                    .setTvContent(getString(R.string.app_privacy_goback_app_subtitle,
                            getString(R.string.app_name),getString(R.string.app_name),
                            getString(R.string.app_name),getString(R.string.app_name),
                            getString(R.string.app_name),getString(R.string.app_name),
                            getString(R.string.app_name),getString(R.string.app_name)))
                    .setRightText(getText(R.string.back_privacy).toString())
                    .setTvIsCenter(false)
                    .setClickListener(new MiCustomDialog.OnClickListener(){
                        @Override
                        public void onRightClick() {
                            AccountCancellationHelper.sendAccountCancellationMsg(app,PrivacyManagerActivity.this);
                        }
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onItemClick(Object obj) {

                        }
                    })
                    .create();
        }
        dialog.show();
    }

    /**
     * Serialises every PhoneNumber into a JSON object and writes the whole array as the watch's
     * "phone_white_list" value. sub_number is added only when non-empty, and ring, user_eid,
     * user_gid and name only when non-null. contact_weight, attri and timeStampId are always
     * written. An empty list is sent as "[]", and the reply is ignored.
     */
    private void uploadPhoneWhiteList(ArrayList<PhoneNumber> phoneNumerList){
        net.minidev.json.JSONArray jsonArray = new net.minidev.json.JSONArray();
        if (phoneNumerList.size() >= 0) {
            jsonArray.clear();
            for (int i = 0; i < phoneNumerList.size(); i++) {
                net.minidev.json.JSONObject entry = new net.minidev.json.JSONObject();
                entry.put("number", phoneNumerList.get(i).number);
                if (phoneNumerList.get(i).subNumber != null && phoneNumerList.get(i).subNumber.length() > 0) {
                    entry.put("sub_number", phoneNumerList.get(i).subNumber);
                }
                if (phoneNumerList.get(i).ring != null) {
                    entry.put("ring", phoneNumerList.get(i).ring);
                }
                if (phoneNumerList.get(i).userEid != null) {
                    entry.put("user_eid", phoneNumerList.get(i).userEid);
                }
                if (phoneNumerList.get(i).userGid != null) {
                    entry.put("user_gid", phoneNumerList.get(i).userGid);
                }
                if (phoneNumerList.get(i).nickname != null){
                    entry.put("name", phoneNumerList.get(i).nickname);
                }
                entry.put("contact_weight", phoneNumerList.get(i).weight);
                entry.put("attri", phoneNumerList.get(i).attri);
                entry.put("timeStampId", phoneNumerList.get(i).timeStampId);
                jsonArray.add(entry);
            }
        }
        // Without a net service the rewritten list is not sent, although the member update is
        // still sent afterwards by the caller.
        if (app.getNetService() != null) {
            app.getNetService().setWatchMapValue(focusWatch.getEid(), focusWatch.getFamilyId(),
                    "phone_white_list", jsonArray.toString(), new CloudCallback() {
                        @Override
                        public void doCallBack(net.minidev.json.JSONObject reqObj, net.minidev.json.JSONObject respObj) {
                        }
                    });
        }
    }

    @OnClick(R.id.layout_privacy_rule_baby)
    public void onActionPrivacyRule(){
        // The row is visible only in watch mode, so this always uses the server's children's
        // privacy URL for the first device.
        if(privacyInfo != null && privacyInfo.getPL() != null && privacyInfo.getPL().getDevices() != null){
            openHelpWeb(privacyInfo.getPL().getDevices().get(0).getChildrenprivacy());
        } else {
            ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.layout_user_agreement)
    public void onActionUserAgreement(){
        // As with the privacy agreement, watch mode uses the server URL and app mode shows local
        // agreement type "1".
        if("1".equals(privacyType)){
            if(privacyInfo != null && privacyInfo.getPL() != null && privacyInfo.getPL().getDevices() != null){
                openHelpWeb(privacyInfo.getPL().getDevices().get(0).getAgreementUrl());
            } else {
                ToastUtil2.showToast(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
            }
        } else {
            showAgreement("1");
        }
    }

    @OnClick(R.id.layout_sdk_intro)
    public void onActionSDKIntro(){
        // The SDK introduction is always local agreement type "3", whatever the privacy type.
        showAgreement("3");
    }

    private void showAgreement(String type){
        PromptUtils.showAppAgreementAndPrivacy(app ,this, type);
    }

    /**
     * The URL travels to HelpWebActivity as the "help_url" extra and is passed on unchanged, even
     * when it is null.
     */
    private void openHelpWeb(String url){
        Intent intent = new Intent(this, HelpWebActivity.class);
        intent.putExtra("help_url", url);
        startActivity(intent);
    }
}
