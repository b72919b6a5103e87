/*
 * Drives device and friend migration on the client. A bind-status reply is parsed, and for pop
 * types 0 and 1 a one-button dialog listing the devices is shown. Friend-migration messages are
 * stored as notice messages and shown as system dialogs, and the user's choice is POSTed to the
 * auth URL and written back into the stored message's EFriend JSON. migrateFriendDialogStatus is
 * shared static state holding the keys whose agree/refuse dialog is open, so a later status
 * message for the same key can close it.
 */
package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.welderex.wear.Disposable;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.Emitter;
import com.welderex.wear.HttpWorks;
import com.welderex.wear.ChatMsgStore;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.Schedulers;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.EventBus;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.BlankActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 设备迁移管理模块
 * 1.迁移流程查询
 * 2.迁移好友
 */
public class BralalorEvdevanMigrate {

    //迁移好友授权链接
    public static final String MIGRATE_FRIENDS_AUTH_URL = "https://appapi.kidwatch.example/kidwatch/friend/authz";
    public static final String MIGRATE_FRIENDS_AUTH_URL_TEST = "https://apptest.kidwatch.example/kidwatch/friend/authz";
    //设备迁移状态本地存储
    public static final String MIGRATE_STATUS_LOCAL_PREF = "migrate_status_data";

    //记录已弹出授权框的好友迁移消息
    public static HashMap<String,Integer> migrateFriendDialogStatus = new HashMap<>();


    /**
     * Package-level entry used by BindStatusObserver after decryption; it only delegates to the
     * private handler.
     */
    static void startMigrateProcess(String jsonData, Activity activity, OnConfirmClick cb){
        BralalorEvdevanMigrate.handleMigrateProcess(jsonData, activity, cb);
    }

    public static void handleProcessByBralalorEvdeVanMigrate(BralalorApp mApp, Activity activity, OnConfirmClick cb){
    }

    public static void requesBindStatusFromCloud(BralalorApp mApp, Activity activity, OnConfirmClick cb) {
    }

    /**
     * 在线请求设备迁移讯息之后续
     */
    private static void handleMigrateProcess(String jsonData, Activity activity, OnConfirmClick click){

        LogUtil.d("handleMigrateProcess -- jsonData = " + jsonData);
        // jsonData must be non-null; an empty string shows nothing.
        if(jsonData.isEmpty()){
            return;
        }
        // The cast assumes the top level is a JSON object; unparseable text yields null and stops
        // here.
        JSONObject root = (JSONObject) JSONValue.parse(jsonData);
        if(root == null){
            return;
        }
        Integer code = (Integer) root.get("code");
        // Only code 1 continues; a missing code or any other value shows nothing.
        if(code == null || code != 1){
            return;
        }
        // When code is 1, a "data" object is expected; without it data.get would throw.
        JSONObject data = (JSONObject)root.get("data");
        Integer popType = (Integer) data.get("popType");
        String title = (String) data.get("title");
        String content = (String) data.get("content");
        JSONArray deviceInfo = (JSONArray) data.get("devices");
        // Nothing is shown without a popType or with an empty devices array.
        if(popType == null || deviceInfo == null || deviceInfo.size() <= 0){
            return;
        }
        List<String> devices = new ArrayList<>();
        for (int i = 0; i < deviceInfo.size(); i++) {
            JSONObject ds = (JSONObject) deviceInfo.get(i);
            if (ds == null) {
                continue;
            }
            String device_nick = (String) ds.get("nickName");
            String device_model = (String) ds.get("deviceModel");
            // Example: nickName "Tom", deviceModel "Z1" gives "Tom(Z1)"; without a model it gives
            // "Tom()". An empty nick gives "", which is still added and later shows as a blank
            // line.
            String info = TextUtils.isEmpty(device_nick) ? "" : device_nick + "(" + (TextUtils.isEmpty(device_model) ? "" : device_model) + ")";
            devices.add(info);
        }

        // Types 0 and 1 show the same dialog; type 2 only logs, and any other value is ignored.
        switch (popType){
            case 0:
            case 1:
                    BralalorEvdevanMigrate.showMigrateDialg(title, content, devices, click);
                break;
            case 2://已完成
                    LogUtil.e("dbg migrate process has already finished.");
                break;
            default:
                break;
        }
    }

    /**
     * 展示弹窗
     */
    public static void showMigrateDialg(String title, String content, List<String> devices, OnConfirmClick cb){
        // Each device entry is followed by a newline, so the text ends with a trailing line break.
        StringBuilder sb = new StringBuilder();
        if(devices != null){
            for (int i = 0; i < devices.size(); i++) {
                sb.append(devices.get(i));
                sb.append("\n");
            }
        }

        // The dialog is built on the application context from Utils.getApp, not on an activity.
        Context context = Utils.getApp();
        // With empty content the device list is dropped as well. Example: content "Move?" and
        // devices ["Tom(Z1)"] give "Move?\n\nTom(Z1)\n".
        String real_content = TextUtils.isEmpty(content) ? "" : content + "\n\n" + sb;
        String real_title = TextUtils.isEmpty(title) ? context.getString(R.string.bralalor_evdevan_notice_tip_dlg_title) : title;
        // A single button labelled with the agree string, and touching outside does not cancel the
        // dialog.
        final BottomSelectorDialog selectorDialog = new MiCustomDialog.Builder(context)
                .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                .setOnlyBotton(true)
                .setTitle(real_title)
                .setTvContent(real_content)
                .setLeftText(context.getText(R.string.agree).toString())
                .setTouchOutsideCancel(false)
                .setTvIsCenter(false)
                .create();
        // The callback runs before dismiss, and the Kotlin Function0 returns null in place of
        // Unit.
        selectorDialog.setConfirmCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if(cb != null){
                    cb.onConfirm();
                }
                selectorDialog.dismiss();
                return null;
            }
        });
        selectorDialog.show();
    }



    /**
     * 处理迁移消息
     */
    public static void handleMigrateFriendE2EMsg(BralalorApp mApp, String eid, String key, String msgKey, JSONObject jContent) {
        // The message key decides the path. An unseen key is stored and an agree/refuse dialog is
        // shown; a known key carries a status update for an earlier request.
        if(!ChatMsgStore.obtain(mApp.getApplicationContext()).hasChatMsg(eid, mApp.getCurUser().getEid(), msgKey)) {//不存在
            String friendEid = (String)jContent.get("EID");
            NoticeMsgData data = new NoticeMsgData();
            data.setMsgKey(msgKey);
            data.setEid(friendEid);
            data.setSenderEid(eid);
            data.setContent(jContent.toJSONString());
            // Stored as notice type 31 with the full JSON content, and the sender eid is kept so
            // later updates can find the row again.
            data.setMsgType(31);
            ChatMsgStore.obtain(mApp.getApplicationContext()).insertChatMsg(eid, mApp.getCurUser().getEid(), data);

            mApp.setHasNewNoticeMsg(eid, 7, true);
            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.acion.notice.msg");
            connectEvent.putExtra("notice_type", 100);
            // Posts an orderly "connect" event with notice_type 100 after the new-notice flag is
            // set.
            LiveEventBus.get("connect").postOrderly(connectEvent);


            // Without an EFriend object the message stays stored but no dialog is shown.
            JSONObject eFri = (JSONObject)jContent.get("EFriend");
            if(eFri == null){
                return;
            }

            String nick = (String)eFri.get("nick");
            String fnick = (String)eFri.get("fnick");

            final BralalorApp tempApp = mApp;

            String content = mApp.getString(R.string.migrate_friend_dlg_auth_content, new Object[] { nick, fnick });

            // The refuse button sends agreeType 2 and the agree button sends 1. Each removes the
            // key from the open-dialog map and writes the choice into EFriend.status of the
            // captured stored message.
            DialogUtil.ShowCustomSystemDialog(mApp, mApp.getString(R.string.migrate_friend_dlg_title),
                    content,
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View btnView) {
                            //拒绝
                            BralalorEvdevanMigrate.sendMigrateFriendsAuthResult(tempApp, key, friendEid, nick, tempApp.getCurUser().getEid(), 2);

                            migrateFriendDialogStatus.remove(key);
                            updateMigrateFriendStatus(tempApp, data, 2);

                        }
                    },
                    mApp.getString(R.string.wechat_notice_bind_dialog_refuse), new DialogClickListener2() {
                        @Override
                        public void onClick(View btnView) {
                            //同意
                            BralalorEvdevanMigrate.sendMigrateFriendsAuthResult(tempApp, key, friendEid, nick, tempApp.getCurUser().getEid(), 1);

                            migrateFriendDialogStatus.remove(key);
                            updateMigrateFriendStatus(tempApp, data, 1);

                        }
                    },
                    mApp.getString(R.string.agree));
            // Recorded after showing, so a later status message for this key knows a dialog was
            // opened.
            migrateFriendDialogStatus.put(key, 1);
        }else{//存在
            NoticeMsgData msgData = ChatMsgStore.obtain(mApp.getApplicationContext()).getChatMsgByTime(eid, mApp.getCurUser().getEid(), msgKey);
            if(msgData != null){
                JSONObject eFri = (JSONObject)jContent.get("EFriend");
                if(eFri == null){
                    return;
                }
                // An update without EFriend or fstatus is dropped without changes.
                Integer fstatus = (Integer) eFri.get("fstatus");
                if(fstatus == null){
                    return;
                }
                // Only the in-memory copy is updated here. It reaches the store when the confirm
                // button runs refreshMigrateFriendFstatus.
                msgData.setContent(jContent.toJSONString());

                // A refusal (fstatus 2) for a key whose dialog was opened posts a finish event.
                // The key itself stays in the map.
                if(migrateFriendDialogStatus.containsKey(key) && fstatus == 2){
                    //已经弹框
                    EventBus.getDefault().post(new BlankActivity.FinishEvent());
                }

                String fnick = (String)eFri.get("fnick");

                String content = getMigrateFriendDlgContent(mApp, fstatus, fnick);

                // Shows a single confirm button; the left listener is null and its text is empty.
                DialogUtil.ShowCustomSystemDialog(mApp, mApp.getString(R.string.migrate_friend_dlg_title),
                        content,
                        null, "",
                        new DialogClickListener2() {
                            @Override
                            public void onClick(View btnView) {
                                refreshMigrateFriendFstatus(mApp, msgData, fstatus);
                            }
                        },
                        mApp.getString(R.string.confirm));

            }

        }

    }

    public static void handleMigrateFriendOfflineExistMsg(BralalorApp mApp, String eid, String userEid, String msgKey, String efriendJson) {
        LogUtil.e("dbg handleMigrateFriendOfflineExistMsg efriendJson = " + efriendJson);
        // Assumes a row exists for msgKey. Its whole content is replaced with the given string and
        // written back under the same key.
        NoticeMsgData data = ChatMsgStore.obtain(mApp.getApplicationContext()).getChatMsgByTime(eid, userEid, msgKey);
        data.setContent(efriendJson);
        ChatMsgStore.obtain(mApp.getApplicationContext()).updateChatMsg2(eid, userEid, data, msgKey);
    }

    public static void handleMigrateFriendsAuthMsg(BralalorApp mApp, JSONObject jContent) {
        String key = (String) jContent.get("Key");
        if ((JSONObject) jContent.get("EFriend") != null) {
            TextUtils.isEmpty(key);
        }
    }

    /**
     * Maps fstatus to dialog text. For example, 1 gives the admin-agreed string filled with fnick
     * and 2 the refused one; 0, 3 and any other value give an empty string.
     */
    private static String getMigrateFriendDlgContent(BralalorApp mApp, int fstatus, String fnick) {
        String content = "";
        switch (fstatus) {
            case 0:
                content = "";
                break;
            case 1://同意
                content = mApp.getString(R.string.migrate_friend_friend_admin_agree, fnick);
                break;
            case 2://拒绝
                content = mApp.getString(R.string.migrate_friend_friend_admin_refuse, fnick);

                break;
            case 3:
                content = "";
                break;
        }
        return content;
    }

    //刷新迁移好友
    static void refreshMigrateFriendFstatus(BralalorApp mApp , NoticeMsgData data, int fstatus){
        updateMigrateFriendFstatus(mApp, data, fstatus);
    }

    /**
     * Parses the stored content, sets EFriend.fstatus and persists the message under the sender
     * eid and current user, the same pair used when it was inserted. The content must be a JSON
     * object holding EFriend.
     */
    private static void updateMigrateFriendFstatus(BralalorApp mApp, NoticeMsgData data, int fstatus) {
        JSONObject content = (JSONObject) JSONValue.parse(data.getContent());
        JSONObject eFri = (JSONObject)content.get("EFriend");
        eFri.put("fstatus", fstatus);
        content.put("EFriend", eFri);
        data.setContent(content.toJSONString());
        LogUtil.e("dbg updateMigrateFriendFstatus content = " + data.getContent());
        ChatMsgStore.obtain(mApp.getApplicationContext()).updateChatMsg2(data.getSenderEid(), mApp.getCurUser().getEid(), data, data.getMsgKey());
    }


    /**
     * Same round trip as updateMigrateFriendFstatus, but it writes EFriend.status, the user's own
     * choice (1 agree, 2 refuse), kept apart from the friend-side fstatus.
     */
    public static void updateMigrateFriendStatus(BralalorApp mApp, NoticeMsgData data, int status) {
        String str = data.getContent();
        LogUtil.e("dbg updateMigrateFriendStatus old content = " + str);
        JSONObject content = (JSONObject) JSONValue.parse(str);
        JSONObject eFri = (JSONObject)content.get("EFriend");
        eFri.put("status", status);
        content.put("EFriend", eFri);
        data.setContent(content.toJSONString());
        LogUtil.e("dbg updateMigrateFriendStatus new content = " + data.getContent());
        ChatMsgStore.obtain(mApp.getApplicationContext()).updateChatMsg2(data.getSenderEid(), mApp.getCurUser().getEid(), data, data.getMsgKey());
    }


    /**
     * Sends the user's choice as plain JSON with the session token under "sid". The request runs
     * on the io scheduler and the result is handled on the main thread.
     */
    public static void sendMigrateFriendsAuthResult(BralalorApp mApp, String key, String eid, String nick, String adminEid, int agreeType) {
        JSONObject pl = new JSONObject();
        pl.put("Key", key);
        pl.put("eid", eid);
        pl.put("nick", nick);
        pl.put("adminEid", adminEid);
        pl.put("sid", mApp.getToken());
        pl.put("agreeType", agreeType);
        final String body = pl.toJSONString();

        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter e) throws Exception {
                HttpWorks.HttpResponse2 resp = HttpWorks.httpPost(MIGRATE_FRIENDS_AUTH_URL, body);
                if (resp.isSuccess()) {
                    e.onNext(resp.data);
                } else {
                    e.onError(new Throwable("http err"));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(SchedulerProvider.mainThread()).subscribe(new Observer3<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String response) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject root = (JSONObject) JSONValue.parse(response);
                    if (root != null) {
                        Integer code = (Integer) root.get("code");
                        String msg = (String) root.get("msg");
                        if (code != null) {
                            LogUtil.e("交友结果  code = " + code);
                            // Code 1 shows the success toast and -100 the timeout toast; any other
                            // code shows the failure toast. An empty, unparseable or codeless
                            // reply shows nothing.
                            if(code == 1){
                                ToastUtil2.show(mApp, mApp.getString(R.string.migrate_friend_result));
                            }else if(code == -100){
                                ToastUtil2.show(mApp, mApp.getString(R.string.migrate_friend_timeout_tips));
                            }else {
                                ToastUtil2.show(mApp, mApp.getString(R.string.migrate_friend_fail_tips));
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure or an unsuccessful response both end here with the failure
                // toast.
                LogUtil.e("交友结果  error = " + e.getMessage());
                ToastUtil2.show(mApp, mApp.getString(R.string.migrate_friend_fail_tips));
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * As written, every device counts as not being migrated.
     */
    public static boolean isDeviceInMigrateList(BralalorApp mApp, String eid) {
        return false;
    }

    /**
     * Returns the index of the first watch not in the migrate list, or -1 if there is none. With
     * isDeviceInMigrateList always false, this is 0 for any non-empty list and -1 for an empty
     * one.
     */
    public static int getSwitchFocusWatchPosition(BralalorApp mApp,List<WatchData> listWatchData) {
        for(int i = 0 ; i < listWatchData.size(); i ++){
            WatchData data =listWatchData.get(i);
            if(!isDeviceInMigrateList(mApp, data.getEid())){
                return i;
            }
        }
        return -1;
    }

    /**
     * Called from the migrate dialog's confirm button, just before the dialog is dismissed.
     */
    public interface OnConfirmClick {
        void onConfirm();
    }


}
