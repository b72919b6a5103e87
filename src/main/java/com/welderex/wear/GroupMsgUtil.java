/*
 * Group-chat helpers that build cloud requests for group lists, group info and membership, and
 * that turn incoming group messages into stored ChatMsgEntity rows with a status-bar notification.
 * Live messages enter through receiveGroupMessage. Pulled backlogs enter through
 * pullGroupMessages, then handleOfflineMessages, handleMessageArray, handleSingleMessage and
 * saveReceivedMessage. Both paths skip messages whose gid and order time are already in ChatDao,
 * and both post the same ordered "connect" event. Both paths also advance a per-group next-key
 * through app.setNextGroupChatContentKey. parseGroupChatList replaces the current user's group
 * list and brings the group and member tables into line with the server reply. The URL helpers
 * encrypt a key request and report through UrlCallback on an io scheduler.
 */
package com.welderex.wear;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.NotificationStatisticsActivity;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.groupchat.activitys.GroupChatActivity;
import com.evdevan.xun.groupchat.bean.Memberbean;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * All members are static, and the class is abstract, so it cannot be instantiated directly.
 */
public abstract class GroupMsgUtil {

    /**
     * Built once at class initialisation from the base URL that ServerConfig holds at that moment,
     * so a later change of base URL does not reach this field.
     */
    public static final String uploadUrl =  ServerConfig.getInstance().getBaseUrl() + "/upload";
    /**
     * Built the same way as uploadUrl; getVoiceDownloadUrl posts its encrypted key request here.
     */
    public static final String downloadUrl =  ServerConfig.getInstance().getBaseUrl() + "/download";

    /**
     * Entry for the PL object of a pull reply; its "List" array is walked one message at a time by
     * handleMessageArray.
     */
    static void handleOfflineMessages(BralalorApp app, JSONObject pl) {
        handleMessageArray(app, pl);
    }

    /**
     * 查询群列表
     */
    public static void queryGroupList(final BralalorApp app, CloudCallback callback) {
        // Each cloud request here follows the same pattern: a MyMsgData carrying a timeout of 15 *
        // 1000, the caller's callback and a message built with a fresh serial number and the
        // session token.
        MyMsgData buffer = new MyMsgData();
        buffer.setTimeout(15 * 1000);
        JSONArray pl = new JSONArray();
        buffer.setCallback(callback);
        // The payload is an empty JSONArray; the request carries no parameters besides the command
        // number and token.
        buffer.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(20291, TimeUtil.generateMsgSN(), app.getToken(), pl));
        // With no net service the request is dropped without notice, and the callback never runs.
        if (app.getNetService() != null) {
            app.getNetService().f3(buffer);
        }
    }

    /**
     * 通过群ID拉取个人群聊信息
     */
    public static void pullGroupMessages(final BralalorApp app, String groupId) {
        StringBuilder keyBegin = new StringBuilder();
        // The asterisk default is the same sentinel that parseGroupChatList checks before seeding
        // "next_key"+gid with a GMT timestamp, so a group seen in a list reply already has a real
        // start key here.
        String startKey = app.getStringValue("next_key" + groupId, "**********");
        String keyPrefix = groupId + "/MSG/";
        String reversedStartKey = TimeUtil.getReversedOrderTime(startKey);
        // KeyBegin uses the reversed form of a fixed far-future time, and KeyEnd the reversed form
        // of the saved start key. Together they bound the message keys of this group between those
        // two times.
        keyBegin.append("GP/").append(groupId + "/MSG/").append(TimeUtil.getReversedOrderTime("21000101010101001"));

        MyMsgData request = new MyMsgData();
        // Only a reply with RC 1 is processed; any other code is ignored and nothing is retried.
        request.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cloudSendMsg, JSONObject cloudRecvMsg) {
                int RC = CloudBridgeUtil.getCloudMsgRC(cloudRecvMsg);
                if (RC == 1) {
                    // The PL is cast to JSONObject and must hold a "List" array, since
                    // handleMessageArray reads that array without a null check.
                    JSONObject pl = (JSONObject) CloudBridgeUtil.getCloudMsgPL(cloudRecvMsg);
                    GroupMsgUtil.handleOfflineMessages(app, pl);
                }
            }
        });
        JSONObject pl = new JSONObject();
        pl.put("GID", groupId);
        pl.put("KeyBegin", keyBegin.toString());
        pl.put("KeyEnd", "GP/" + keyPrefix + reversedStartKey);
        // At most 200 messages are asked for per request; nothing here pages further.
        pl.put("Size", 200);
        request.setReqMsg(app.obtainCloudMsgContent(40411, pl));
        app.getNetService().f3(request);
    }

    /**
     * 处理收到的群聊消息
     */
    public static void receiveGroupMessage(final BralalorApp app, String key, JSONObject pl) {

        // 去除 GP/
        final String tmpKey = key.substring(3);// 几号群聊
        // The key has the form GP/<gid>/MSG/<time>. For "GP/123/MSG/abc", tmpKey is "123/MSG/abc",
        // indexOf("/") is 3, and adding 5 skips "/MSG/", so uKey is "abc" and familyId below is
        // "123".
        String uKey = tmpKey.substring(tmpKey.indexOf("/") + 5);
        String familyId = tmpKey.substring(0, tmpKey.indexOf("/"));

        // 查找未读消息来源的群聊

        List<GroupChat> groupList = app.getCurUser().getGroupChatList();
        // Every group whose gid matches is handled, and the loop does not stop after a match.
        for (int k = 0; k < groupList.size(); k++) {
            final GroupChat group = groupList.get(k);
            if (familyId.equals(group.getGid())) {
                //收到的群聊消息来源不能是自己
                final String srcEid = (String) pl.get("EID");
                // Messages the current user sent come back on this path too. Skipping them keeps
                // the user's own messages from being stored a second time as received ones.
                if(srcEid.equals(app.getCurUser().getEid())){
                    continue;
                }
                final String uType = (String) pl.get("Type");
                // Only these eleven types produce an entity; any other Type value is dropped
                // without a log.
                if (uType.equals("voice") || uType.equals("sos") || uType.equals("record") || uType.equals("text") || uType.equals("image") || uType.equals("video") || uType.equals("photo")
                        || uType.equals("emoji") || uType.equals("xunpay") || uType.equals("videoCall") || uType.equals("voicenew")) {

                    ChatMsgEntity entity = new ChatMsgEntity();
                    // The codes match getMsgTypeCode, with one extra: xunpay maps to 12 here, a
                    // type that getMsgTypeCode and the pull path do not know.
                    if (uType.equals("voice")) {
                        entity.setmType(1);
                    }else if (uType.equals("voicenew")) {
                        entity.setmType(19);
                    }  else if (uType.equals("sos")) {
                        // For sos and record, the force-record state of the sender is cleared as
                        // soon as the message arrives, before the duplicate check below.
                        entity.setmType(2);
                        entity.setmForceRecordOk(2);
                        app.sdcardLog("sos receive record time=" + TimeUtil.getTimeStampLocal() + "line=" + LogUtil.getLineNumber());
                        app.setForceRecordState(srcEid, false);

                    } else if (uType.equals("record")) {
                        entity.setmType(3);
                        entity.setmForceRecordOk(2);
                        app.sdcardLog("handleC2eResp receive force record " + LogUtil.getLineNumber());
                        app.setForceRecordState(srcEid, false);
                    } else if (uType.equals("xunpay")) {
                        entity.setmType(12);
                    } else if (uType.equals("text")) {
                        entity.setmType(6);
                    } else if (uType.equals("image")) {
                        entity.setmType(7);
                        app.setForceTakePhotoState(srcEid, false);
                    } else if (uType.equals("video")) {
                        entity.setmType(8);
                    } else if (uType.equals("emoji")) {
                        entity.setmType(9);
                    } else if (uType.equals("photo")) {
                        entity.setmType(10);
                        app.setForceTakePhotoState(srcEid, false);
                    } else if (uType.equals("videoCall")) {
                        entity.setmType(11);
                    }


                    // The entity date is the order time taken from the key, and together with the
                    // gid it serves as the duplicate check on the next line and as the Date extra
                    // of the UI event.
                    entity.setmDate(TimeUtil.getOrderTime(uKey));
                    if (pl.get("Duration") != null)
                        entity.setmDuration((int) pl.get("Duration"));
                    if (pl.get("ImageWidth") != null)
                        entity.setImageWith((int) pl.get("ImageWidth"));
                    if (pl.get("ImageHeight") != null)
                        entity.setImageHeight((int) pl.get("ImageHeight"));
                    entity.setmSrcId(srcEid);
                    entity.setmIsFrom(true);
                    entity.setmPlayed(false);
                    entity.setmFamilyId(group.getGid());

                    // A message already stored under the same gid and date is ignored entirely. No
                    // file is written, no event is posted and no notification is shown, so a
                    // repeated push is harmless.
                    if (!ChatDao.getInstance(app.getApplicationContext()).hasChatMsg(group.getGid(), entity.getmDate())) {//不存在数据库 下载到本地
                        try {
                            if (uType.equals("text")) {
                                entity.setmPlayed(true);
                                // For text, mAudioPath holds the message text itself rather than a
                                // file path; the notification text below reads it back from there.
                                entity.setmAudioPath((String) pl.get("Content"));
                            } else if (uType.equals("image")) {
                                entity.setmPlayed(true);
                                String image = (String) pl.get("Content");
                                // Image content is Base64 (NO_WRAP) and is written as plain bytes
                                // to a new file in the chat cache dir. The entity then stores that
                                // file path.
                                byte[] buf = Base64.decode(image, Base64.NO_WRAP);
                                File file = new File(BralalorApp.getChatCacheDir().getPath(), BralalorApp.getImageFileName());
                                try (FileOutputStream fos3 = new FileOutputStream(file)) {
                                    fos3.write(buf);
                                }
                                entity.setmAudioPath(file.getPath());
                            } else if (uType.equals("video") || uType.equals("photo")) {

                                entity.setmPlayed(true);
                                entity.setmAudioPath((String) pl.get("Content"));
                                // Video and photo content is passed on to downloadNoticeVideo as
                                // it is, and the same string is kept as the entity path.
                                app.downloadNoticeVideo(srcEid, entity.getmAudioPath(), null);
                            } else if (uType.equals("emoji") || uType.equals("xunpay")) {
                                entity.setmPlayed(true);
                                entity.setmAudioPath((String) pl.get("Content"));
                            } else if (uType.equals("videoCall")) {
                                entity.setmPlayed(true);
                                entity.setmAudioPath((String) pl.get("Content"));
                            } else if (uType.equals("voicenew")) {
                                // voicenew keeps its content in mContent and leaves mAudioPath
                                // unset. It also stays unplayed, because setmPlayed(true) is not
                                // called for it.
                                entity.setmContent((String) pl.get("Content"));
                            } else {
                                // This branch handles voice, sos and record. The Base64 content is
                                // decoded, encrypted with AESUtil, and written to a new file in
                                // the chat cache data dir.
                                String voice = (String) pl.get("Content");
                                byte[] buf = Base64.decode(voice, Base64.NO_WRAP);
                                File file = new File(app.getChatCacheDataDir().getPath(), BralalorApp.getChatFileName());
                                try (FileOutputStream fos3 = new FileOutputStream(file)) {
                                    AESUtil instance = AESUtil.getInstance();
                                    fos3.write(instance.encrypt(buf));
                                }
                                entity.setmAudioPath(file.getPath());
                            }
                            // While SOS collection is on, the entity is added to each collected
                            // device's list for this group, but only where that list already
                            // exists. Devices without a list for this gid are left alone.
                            if (app.getmSosStartFlag()) {
                                for (String eid : app.getmSosCollectList().keySet()) {
                                    HashMap<String, ArrayList<ChatMsgEntity>> one = (HashMap<String, ArrayList<ChatMsgEntity>>) app.getmSosCollectList().get(eid);
                                    if (one.get(group.getGid()) != null) {
                                        app.sdcardLog("sos receive record add list. time=" + TimeUtil.getTimeStampLocal() + "line=" + LogUtil.getLineNumber());
                                        one.get(group.getGid()).add(entity);
                                    }
                                }
                            }

                            // 插入消息
                            ChatDao.getInstance(app.getApplicationContext()).insertChatMsg(group.getGid(), entity);
                            // The next-key moves to one step past this message's order time by
                            // TimeUtil.timeInc. This happens after the insert, so a failure above
                            // (caught below) leaves the key unchanged.
                            app.setNextGroupChatContentKey(group.getGid(), TimeUtil.timeInc(TimeUtil.getOrderTime(uKey)));


                            app.setHasNewGroupChatMsg(group.getGid(), true);
                            // 通知界面有新消息
                            ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
                            event.putExtra("Date", entity.getmDate());
                            // postOrderly on the "connect" channel is how open chat screens learn
                            // of the new row; the Date extra identifies it.
                            LiveEventBus.get("connect").postOrderly(event);

                            // The sender label falls back to a default relation text. It is
                            // replaced by the relation of the phone-number entry found for this
                            // sender and the group's device.
                            String relayName = app.getString(R.string.default_relation_text);
                            PhoneNumber pn = app.getPhoneNumberByEid(entity.getmSrcId(), group.getDeviceEid());
                            if (pn != null) {
                                relayName = app.getRelation(pn);
                            }
                            String deviceEid = group.getDeviceEid();
                            String deviceNickname = app.getString(R.string.wechat_notice_bind_nickname);
                            // Looks up the nickname of the watch that owns the group. If no watch
                            // in the list has that eid, the default nickname string stays.
                            for (int i = 0; i < app.getWatchList().size(); i++) {
                                WatchData wd = app.getWatchList().get(i);
                                if (wd.getEid().equals(deviceEid)) {
                                    deviceNickname = wd.getNickname();
                                    break;
                                }
                            }

                            // The default text is the voice string, so voice, voicenew, sos and
                            // record notifications show it without a sender prefix.
                            String strGroupMsgNotify = app.getString(R.string.voice);

                            if (uType.equals("text")) {
                                // When the sender is the group's own device its nickname is shown,
                                // otherwise the relation label, e.g. "<nickname>:hello" for a text
                                // from the watch.
                                strGroupMsgNotify = (deviceEid.equals(srcEid) ? deviceNickname : relayName) + ":" + entity.getmAudioPath();
                            } else if (uType.equals("image") || uType.equals("photo")) {
                                strGroupMsgNotify = (deviceEid.equals(srcEid) ? deviceNickname : relayName) + ":" + app.getString(R.string.image);
                            } else if (uType.equals("video")) {
                                strGroupMsgNotify = (deviceEid.equals(srcEid) ? deviceNickname : relayName) + ":" + app.getString(R.string.video);
                            } else if (uType.equals("emoji")) {
                                strGroupMsgNotify = (deviceEid.equals(srcEid) ? deviceNickname : relayName) + ":" + app.getString(R.string.emoji);
                            } else if (uType.equals("videoCall")) {
                                strGroupMsgNotify = (deviceEid.equals(srcEid) ? deviceNickname : relayName) + ":" + app.getString(R.string.video_call);
                            } else if (uType.equals("xunpay")) {
                                strGroupMsgNotify = (deviceEid.equals(srcEid) ? deviceNickname : relayName) + ":" + app.getString(R.string.message_app_pay_content);
                            }
                            String strTitle = app.getString(R.string.group_message, group.getName());
                            showGroupMsgNotify(app, group.getDeviceEid(), strTitle, strGroupMsgNotify, group.getGid());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            app.sdcardException("getvoice", ex);
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据familychat的gid获得对应的device Eid
     * @param curGaddr
     * @return
     */
    public static String getDeviceEidByFamily(BralalorApp app, ChatMsgEntity curGaddr) {
        // Returns the empty string when no group in the current user's list has the entity's
        // family id.
        String eId = "";

        String gid = curGaddr.getmFamilyId();
        List<GroupChat> groupList = app.getCurUser().getGroupChatList();
        for (int i = 0; i < groupList.size(); i++) {
            GroupChat familyChat = groupList.get(i);
            String needId;
            needId = familyChat.getGid();
            // The first matching gid wins, and later groups are not checked.
            if (needId.equals(gid)){
                eId = familyChat.getDeviceEid();
                break;
            }
        }

        return eId;
    }

    /**
     * 将消息类型字符串转换为 ChatMsgEntity 的类型值
     */
    private static int getMsgTypeCode(String type) {
        int msgTypeCode;
        // Unknown types, including xunpay, give 0. Only the pull path calls this, and its switch
        // passes no type that reaches the default.
        switch (type) {
            case "voice":
                msgTypeCode = 1;
                break;
            case "sos":
                msgTypeCode = 2;
                break;
            case "record":
                msgTypeCode = 3;
                break;
            case "text":
                msgTypeCode = 6;
                break;
            case "image":
                msgTypeCode = 7;
                break;
            case "video":
                msgTypeCode = 8;
                break;
            case "emoji":
                msgTypeCode = 9;
                break;
            case "photo":
                msgTypeCode = 10;
                break;
            case "videoCall":
                msgTypeCode = 11;
                break;
            case "voicenew":
                msgTypeCode = 19;
                break;
            default:
                msgTypeCode = 0;
        }
        return msgTypeCode;
    }

    /**
     * 通過key 获取语音下载地址
     *
     * @param app
     * @param key
     * @param callback
     */
    public static void getVoiceDownloadUrl(final BralalorApp app, final String key, final UrlCallback callback) {
        // The request JSON carries the object key and the session token as sid.
        String sid = app.getToken();
        final JSONObject request = new JSONObject();
        request.put("key", key);
        request.put("sid", sid);

        // The JSON text is encrypted with encryptAESCBC, passing app.getAES_KEY() for both key
        // arguments. It is then Base64-encoded without line breaks, and the token is appended in
        // clear after the Base64 text.
        byte[] ret = AESUtil.encryptAESCBC(request.toJSONString(), app.getAES_KEY(), app.getAES_KEY());
        final String encrypted = Base64.encodeToString(ret, Base64.NO_WRAP) + app.getToken();
        // The HTTP post runs on an io thread, and the callback is also invoked on an io thread, so
        // callers must switch threads themselves before touching views.
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                LogUtil.e("getVoiceMsgDownloadUrl request key=" + key);
                HttpWorks.HttpResponse2 response = HttpWorks.httpPost(downloadUrl, encrypted);
                if (response.isSuccess()) {
                    emitter.onNext(response.data);
                } else {
                    LogUtil.e("getVoiceUploadURL http fail");
                    // A failed HTTP response reaches the caller as onResult(-1, "getVoiceUploadURL
                    // http fail"); the download path reuses the upload wording.
                    emitter.onError(new Throwable("getVoiceUploadURL http fail"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer3() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        String result = (String) o;
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("onError : " + e.getMessage());
                        callback.onResult(-1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A null or all-numeric body counts as an error and is passed through as the
                    // message with code -1. Any other body is Base64-decoded, decrypted with the
                    // net service's U0() value for both key arguments, and returned with code 1 as
                    // the URL text.
                    private void handleResult(String result) {
                        if (null != result && !ToolUtils.isNumberic(result)) {
                            byte[] ret = AESUtil.decryptAESCBC(Base64.decode(result, Base64.NO_WRAP), app.getNetService().U0(), app.getNetService().U0());
                            String dowLoadPath = new String(ret);
                            LogUtil.e("getVoiceMsgDownloadUrl onNext result : " + dowLoadPath);
                            callback.onResult(1, dowLoadPath);
                        } else {
                            LogUtil.e("getVoiceMsgDownloadUrl onNext result err.");
                            callback.onResult(-1, result);
                        }
                    }
                });
    }


    /**
     * Same request and reply handling as getVoiceDownloadUrl, but posted to uploadUrl. It returns
     * the decrypted upload URL with code 1 or the raw body with -1.
     */
    public static void getVoiceUploadUrl(final BralalorApp app, final String key, final UrlCallback callback) {
        String sid = app.getToken();
        final JSONObject request = new JSONObject();
        request.put("key", key);
        request.put("sid", sid);

        byte[] ret = AESUtil.encryptAESCBC(request.toJSONString(), app.getAES_KEY(), app.getAES_KEY());
        final String encrypted = Base64.encodeToString(ret, Base64.NO_WRAP) + app.getToken();
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                LogUtil.e("getVoiceUploadURL request key : " + key);
                HttpWorks.HttpResponse2 response = HttpWorks.httpPost(uploadUrl, encrypted);
                if (response.isSuccess()) {
                    emitter.onNext(response.data);
                } else {
                    emitter.onError(new Throwable("getVoiceUploadURL http fail"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer3() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        String result = (String) o;
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(-1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleResult(String result) {
                        // A numeric reply is taken as an error code from the server side and
                        // forwarded unchanged as the message.
                        if (null != result && !ToolUtils.isNumberic(result)) {

                            byte[] ret = AESUtil.decryptAESCBC(Base64.decode(result, Base64.NO_WRAP), app.getNetService().U0(), app.getNetService().U0());
                            String dowLoadPath = new String(ret);
                            callback.onResult(1, dowLoadPath);
                            LogUtil.e("getVoiceUploadURL onNext result : " + dowLoadPath);
                        } else {
                            LogUtil.e("getVoiceUploadURL onNext result err.");
                            callback.onResult(-1, result);
                        }
                    }
                });
    }

    /**
     * create a group
     */
    public static void createGroupChat(BralalorApp app, String groupName, String groupIcon, String adminEid, String deviceEid, List<Memberbean> members,
                                CloudCallback callback) {
        // Builds a create-group request: name, icon, admin eid, a fixed type of 3, the owning
        // device eid and an "eids" array with one entry per member.
        MyMsgData buffer = new MyMsgData();
        buffer.setTimeout(15 * 1000);
        JSONObject pl = new JSONObject();
        pl.put("name", groupName);
        pl.put("icon", groupIcon);
        pl.put("adminEid", adminEid);
        pl.put("type", 3);
        pl.put("deviceEid", deviceEid);

        JSONArray array = new JSONArray();
        // Each Memberbean maps to eid=account, nickName=name, headIcon=avatar and eType=role.
        // updateGroupMembers uses the same field mapping.
        for (int i = 0; i < members.size(); i++) {
            Memberbean mem = members.get(i);
            JSONObject ep = new JSONObject();
            ep.put("eid", mem.getAccount());
            ep.put("nickName", mem.getName());
            ep.put("headIcon", mem.getAvatar());
            ep.put("eType", mem.getRole());
            array.add(ep);
        }
        pl.put("eids", array);

        buffer.setCallback(callback);
        buffer.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(20011, TimeUtil.generateMsgSN(), app.getToken(), pl));
        if (app.getNetService() != null) {
            app.getNetService().f3(buffer);
        }
    }

    /**
     * query the gid
     */
    public static void queryGroupInfo(BralalorApp app, String gid, CloudCallback callback) {
        MyMsgData buffer = new MyMsgData();
        buffer.setTimeout(15 * 1000);
        JSONObject pl = new JSONObject();
        // The payload holds only the group id; the reply reaches the caller's callback unparsed.
        pl.put("GID", gid);

        buffer.setCallback(callback);
        buffer.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(20021, TimeUtil.generateMsgSN(), app.getToken(), pl));
        if (app.getNetService() != null) {
            app.getNetService().f3(buffer);
        }
    }

    /**
     * update group members
     */
    public static void updateGroupMembers(BralalorApp app, String gid, List<Memberbean> members, int opType, CloudCallback callback) {
        MyMsgData buffer = new MyMsgData();
        buffer.setTimeout(15 * 1000);
        JSONObject pl = new JSONObject();
        pl.put("GID", gid);
        // opType is passed through unchecked; its meaning is decided by the server and the
        // callers.
        pl.put("opType", opType);
        JSONArray array = new JSONArray();
        for (Memberbean mem : members) {
            JSONObject ep = new JSONObject();
            ep.put("eid", mem.getAccount());
            ep.put("nickName", mem.getName());
            ep.put("headIcon", mem.getAvatar());
            ep.put("eType", mem.getRole());
            array.add(ep);
        }
        pl.put("eids", array);

        buffer.setCallback(callback);
        buffer.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(20321, TimeUtil.generateMsgSN(), app.getToken(), pl));
        if (app.getNetService() != null) {
            app.getNetService().f3(buffer);
        }
    }

    /**
     * update group info, the group name or icon
     */
    public static void modifyGroupInfo(BralalorApp app,String gid, String name, String icon, CloudCallback callback) {
        MyMsgData buffer = new MyMsgData();
        buffer.setTimeout(15 * 1000);
        JSONObject pl = new JSONObject();

        // Name and icon are both always sent, so a caller changing one must pass the current value
        // of the other.
        pl.put("name", name);
        pl.put("icon", icon);
        pl.put("GID", gid);

        buffer.setCallback(callback);
        buffer.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(20201, TimeUtil.generateMsgSN(), app.getToken(), pl));
        if (app.getNetService() != null) {
            app.getNetService().f3(buffer);
        }
    }

    private  static void handleMessageArray(BralalorApp app, JSONObject pl) {
        // A missing "List" gives a null array and the loop throws; an empty list does nothing.
        JSONArray array = (JSONArray) pl.get("List");
        for (int i = 0; i < array.size(); i++) {
            JSONObject msg = (JSONObject) array.get(i);
            handleSingleMessage(app, msg);
        }
    }

    private static void handleSingleMessage(BralalorApp app, JSONObject msg) {
        String srcEid = (String) msg.get("EID");
        String key = (String) msg.get("Key");
        // For "GP/123/MSG/abc", split gives ["GP","123","MSG","abc"]. So gid is "123", the second
        // fragment, and msgKey is "abc", the last one.
        String[] keyFrags = key.split("/");
        String gid = keyFrags[1];
        String msgKey = keyFrags[keyFrags.length - 1];
        app.getCurUser().queryFamilyByGid(gid);
        String type = (String) msg.get("Type");
        // xunpay and videoCall are not listed, so on the pull path they are never stored.
        switch (type) {
            case "voice":
            case "voicenew":
            case "emoji":
            case "image":
            case "video":
            case "text":
            case "sos":
            case "record":
            case "photo":
                saveReceivedMessage(app, gid, srcEid, msgKey, type, msg);
                break;

        }

        /*
         * 更新下次拉取消息的关键字
         */
        String stage = TimeUtil.getOrderTime(msgKey);
        stage = TimeUtil.timeInc(stage);
        app.setNextGroupChatContentKey(gid, stage);
    }

    private static void saveReceivedMessage(BralalorApp app, String gid, String srcEid, String msgTime, String msgType, JSONObject msg) {
        final ChatMsgEntity entity = new ChatMsgEntity();
        entity.setmDate(TimeUtil.getOrderTime(msgTime));
        // Duplicates are detected before any type handling, so a message already received live is
        // not written again.
        if (ChatDao.getInstance(app).hasChatMsg(gid, entity.getmDate())) return;

        entity.setmType(getMsgTypeCode(msgType));
        entity.setmSrcId(srcEid);
        entity.setmIsFrom(true);
        entity.setmFamilyId(gid);


        if (msg.get("Duration") != null) {
            entity.setmDuration((int) msg.get("Duration"));
        }
        // Unlike the live path, sos and record entries are stored here without their content and
        // without a file path, only with the force-record flag set.
        if (msgType.equals("sos")) {
            entity.setmForceRecordOk(2);
            app.sdcardLog("handleC2eResp receive force record " + LogUtil.getLineNumber());
            app.setForceRecordState(srcEid, false);
            entity.setmPlayed(false);
        } else if (msgType.equals("record")) {
            entity.setmForceRecordOk(2);
            app.sdcardLog("handleC2eResp receive force record " + LogUtil.getLineNumber());
            app.setForceRecordState(srcEid, false);
            entity.setmPlayed(false);
        } else if (msgType.equals("image")) {
            // A missing Content drops the message quietly, and the next-key is still advanced by
            // the caller. The same applies to text, video, photo, emoji and voice.
            if (msg.get("Content") == null) return;
            app.setForceTakePhotoState(srcEid, false);
            entity.setmPlayed(true);
            String image = (String) msg.get("Content");
            byte[] buf = Base64.decode(image, Base64.NO_WRAP);
            File file = new File(BralalorApp.getChatCacheDir().getPath(), BralalorApp.getImageFileName());
            // A failed write returns before the insert, so the message is not stored and no event
            // is sent.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(buf);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            entity.setmAudioPath(file.getPath());
        } else if (msgType.equals("text")) {
            if (msg.get("Content") == null) return;
            entity.setmPlayed(true);
            entity.setmAudioPath((String) msg.get("Content"));
        } else if (msgType.equals("video") || msgType.equals("photo")) {
            if (msg.get("Content") == null) return;
            entity.setmPlayed(true);
            entity.setmAudioPath((String) msg.get("Content"));
            app.downloadNoticeVideo(srcEid, entity.getmAudioPath(), null);
            app.setForceTakePhotoState(srcEid, false);
        } else if (msgType.equals("emoji")) {
            if (msg.get("Content") == null) return;
            entity.setmPlayed(true);
            entity.setmAudioPath((String) msg.get("Content"));
        } else if (msgType.equals("voicenew")) {
            entity.setmPlayed(false);
            entity.setmContent((String) msg.get("Content"));
        } else {
            if (msg.get("Content") == null) return;
            entity.setmPlayed(false);
            String voice = (String) msg.get("Content");
            byte[] buf = Base64.decode(voice, Base64.NO_WRAP);
            File file = new File(app.getChatCacheDataDir().getPath(), BralalorApp.getChatFileName());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                AESUtil instance = AESUtil.getInstance();
                fos.write(instance.encrypt(buf));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            entity.setmAudioPath(file.getPath());
        }
        // Here the SOS collection uses one list tied to a single family (mSosFamily), not the
        // per-device map that receiveGroupMessage fills.
        if (app.getmSosStartFlag() && gid.equals(app.getmSosFamily())) {
            app.getmSosChatList().add(entity);
        }

        // 插入消息
        ChatDao.getInstance(app).insertChatMsg(gid, entity);
        // Unlike receiveGroupMessage, this path shows no notification; it only flags the group and
        // posts the UI event.
        app.setHasNewGroupChatMsg(gid, true);
        // 通知界面有新消息
        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.receive.group.message.notify");
        event.putExtra("Date", entity.getmDate());
        LiveEventBus.get("connect").postOrderly(event);
    }

    /**
     * 检查用户是否在群组中
     */
    public static boolean isUserInGroup(BralalorApp app, String key) {
        // Takes the gid from a key of the form GP/<gid>/..., e.g. "GP/123/MSG/abc" gives "123";
        // the key must contain a slash after the prefix.
        String s = key.substring(3);
        String gid = s.substring(0, s.indexOf("/"));
        List<GroupChat> list = app.getCurUser().getGroupChatList();
        boolean isIn = false;
        for (int i = 0; i < list.size(); i++) {
            GroupChat family = list.get(i);
            if (family.getGid().equals(gid)) {
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    /**
     * parse the group chat list
     */
    public static void parseGroupChatList(BralalorApp app, JSONObject pl) {
        // GroupChatList collects the groups for the user object, and memberbeans collects every
        // member of every group for the member table.
        ArrayList<GroupChat> GroupChatList = new ArrayList<>();
        ArrayList<Memberbean> memberbeans = new ArrayList<>();

        JSONArray pl_array = (JSONArray) pl.get("PL");
        for (int i = 0; i < pl_array.size(); i++) {
            JSONObject item = (JSONObject) pl_array.get(i);
            String groupId = (String) item.get("GID");
            String groupName = (String) item.get("name");
            String groupIcon = (String) item.get("icon");
            String adminEid = (String) item.get("adminEid");
            String belongsToEid = (String) item.get("deviceEid");
            List<Memberbean> mems = new ArrayList<>();
            JSONArray eps = (JSONArray) item.get("endpoints");
            // A group without an "endpoints" array throws here, since eps is not checked for null.
            for (int k = 0; k < eps.size(); k++) {
                JSONObject ed = (JSONObject) eps.get(k);
                String eid = (String) ed.get("eid");
                String nickName = (String) ed.get("nickName");
                String icon = (String) ed.get("headIcon");
                Integer eType = (Integer) ed.get("eType");
                Memberbean mem = new Memberbean(eid, nickName, icon, eType);
                // The member's remark is set to its group id, so the same account in two groups
                // becomes two separate member rows.
                mem.setRemark(groupId);
                memberbeans.add(mem);
                mems.add(mem);
            }
            GroupChat gl = new GroupChat(groupId, groupName, belongsToEid, adminEid);
            gl.setMembers(mems);
            GroupChatList.add(gl);
            // its messages are fetched from when the chat became known here, as a family's from the sign-in (70022)
            if (app.getStringValue("next_key" + groupId, "**********").equals("**********")) app.setValue("next_key" + groupId, TimeUtil.getTimeStampGMT());
        }

        // The old list is cleared before being replaced, so any other holder of that list object
        // sees it emptied too.
        if (null != app.getCurUser().getGroupChatList())
            app.getCurUser().getGroupChatList().clear();
        app.getCurUser().setGroupChatList(GroupChatList);
        LogUtil.e("parseJSONObjectGroups GroupChatList size = " + app.getCurUser().getGroupChatList().size());


        GroupDbHelper groupDbHelper = GroupDbHelper.getInstance(app.getApplicationContext());
        GroupMemberDao groupMemberDbHelper = GroupMemberDao.getInstance(app.getApplicationContext());
        // Groups stored for this user but absent from the reply are deleted, together with their
        // members. An empty reply therefore clears all stored groups of the user.
        List<GroupChat> list = groupDbHelper.queryGroups(app.getCurUser().getEid());
        for (int i = 0; i < list.size(); i++) {
            GroupChat group = list.get(i);
            boolean isExist = false;
            for (int j = 0; j < GroupChatList.size(); j++) {
                if (group.getGid().equals(GroupChatList.get(j).getGid())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                groupDbHelper.deleteGroup(app.getCurUser().getEid(), group.getGid());
                groupMemberDbHelper.deleteByGroup(group.getGid());
            }
        }

        // All groups in the reply are saved after the deletions; the saveGroup and saveMember
        // calls handle groups and members that already exist.
        for (int i = 0; i < GroupChatList.size(); i++) {
            GroupChat group = GroupChatList.get(i);
            groupDbHelper.saveGroup(app.getCurUser().getEid(), group);
        }
        for (int i = 0; i < memberbeans.size(); i++) {
            groupMemberDbHelper.saveMember(memberbeans.get(i));
        }

    }

    /**
     * Posts one notification per group, tagged with the gid under id 40. A new message of the same
     * group replaces the previous one instead of stacking.
     */
    private static void showGroupMsgNotify(BralalorApp app, String eid, String strTicker, String strText, String gid) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 on, a builder tied to a channel is required;
        // NotificationBuilders.createBuilder receives a channel name chosen by package.
        if (Build.VERSION.SDK_INT < 26) {
            builder = new Notification.Builder(app);
        } else {
            if (app.getPackageName().equals("com.bralalor.client")) {
                builder = NotificationBuilders.createBuilder(app, "Mitu");
            } else {
                builder = NotificationBuilders.createBuilder(app, "EvdeVan");
            }
        }
        // No notification while this group's chat is the one open, or while the message page is
        // shown, whichever group the message belongs to.
        if (gid != null && app.getGroupMsgOpenGid() != null && app.getGroupMsgOpenGid().equals(gid)) {
            LogUtil.e("xlk recvMsgNotify 1");
            return;
        }

        if (gid != null && app.getIsMsgPage()) {
            LogUtil.e("xlk recvMsgNotify 2");
            return;
        }


        // The unread count for the group goes only into the vendor message-count call below.
        int count = app.getNewGroupMsgCount(gid);

        // getActivities launches these as a back stack with GroupChatActivity on top, so pressing
        // back from the chat passes through the other two screens.
        Intent[] intents = {
                new Intent(app, MainActivity.class),
                new Intent(app, NotificationStatisticsActivity.class),
                new Intent(app, GroupChatActivity.class)};
        if (eid != null) {
            intents[0].putExtra("eid_notify_click", eid);
            intents[1].putExtra("eid_notify_click", eid);
            intents[2].putExtra("watch_id", eid);
        }

        intents[2].putExtra("gid", gid);

        // The request code comes from the current time cast to int, so each notification gets its
        // own PendingIntent instead of reusing an earlier one with stale extras.
        PendingIntent pIntent = PendingIntent.getActivities(app, (int) System.currentTimeMillis(), intents, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder
                .setTicker(strTicker) // 设置状态栏提示文本
                .setSmallIcon(R.drawable.xun_launcher)
                .setContentTitle(strTicker)
                .setContentText(strText)
                .setContentIntent(pIntent)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build();
        // Sets a badge count through reflection on an extra field that only some system builds
        // add. Where the field or method is missing, the exception is printed and the notification
        // still posts.
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notification.icon = R.drawable.xun_launcher;// 等价于 builder.setSmallIcon

        notification.defaults = Notification.DEFAULT_VIBRATE;
        // The sound URI points at a raw resource inside the running package for three known
        // package names; other packages get no custom sound, only vibration.
        if (app.getPackageName().equals("com.bralalor.client")) {
            notification.sound = Uri.parse("android.resource://com.bralalor.client/2131689472");
        } else if (app.getPackageName().equals("com.evdevan.xun")) {
            notification.sound = Uri.parse("android.resource://com.evdevan.xun/2131689472");
        } else if (app.getPackageName().equals("com.xiaotongren.watch")) {
            notification.sound = Uri.parse("android.resource://com.xiaotongren.watch/2131689472");
        }


        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // Cancelling before notify means the alert, sound and lights fire again for each new
        // message instead of being a silent update.
        nm.cancel(gid, 40); // 所有的同gid 清除
        nm.notify(gid, 40, notification);// 更新通知信息
    }

    public static void refreshFocusWatchMember(BralalorApp app, String groupId) {
        // Works on the members stored for the group and copies the focus watch's current nickname
        // and head path onto its own member row.
        List<Memberbean> cachedMembers = GroupMemberDao.getInstance(app).queryByGroup(groupId);
        WatchData watchData = app.getCurUser().getFocusWatch();
        app.getCurUser().queryFamilyByGid(watchData.getFamilyId()).getMemberList();
        for (int i = 0; i < cachedMembers.size(); i++) {
            Memberbean mem = cachedMembers.get(i);
            boolean changed = false;
            // Only the member whose account equals the focus watch's eid can change; every other
            // row is left as stored.
            if (mem.getAccount().equals(watchData.getEid())) {
                if (mem.getName().equals(watchData.getNickname()) == false) {
                    mem.setName(watchData.getNickname());
                    changed = true;
                }
                if (mem.getAvatar().equals(watchData.getHeadPath()) == false) {
                    mem.setAvatar(watchData.getHeadPath());
                    changed = true;
                }
            }

            // When a change is found, the row is written back. The in-memory group then gets the
            // whole cached list, which replaces its members with the stored rows.
            if (changed) {
                GroupMemberDao.getInstance(app).updateMember(mem);
                app.getCurUser().getGrouopChatByGid(groupId).setMembers(cachedMembers);
            }
        }
    }

    /**
     * upload voice message to server
     *
     * @param url      url
     * @param content  file
     * @param callback ret
     */
    public static void uploadVoiceMsg(final String url, final byte[] content, final UrlCallback callback) {
        Observable2.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(Emitter emitter) {
                // The raw bytes are sent with an HTTP PUT to the given URL. That URL is the
                // decrypted result of getVoiceUploadUrl, though nothing here checks it.
                HttpWorks.HttpResponse2 response = HttpWorks.httpPut(url, content);
                if (response.isSuccess()) {
                    emitter.onNext(response.data);
                } else {
                    emitter.onError(new Throwable("uploadVoiceMsg http fail"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer3() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        String result = (String) o;
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(-1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // On success the response body is passed back unchanged with code 1, with no
                    // decryption, unlike the URL requests.
                    private void handleResult(String result) {
                        LogUtil.e("uploadVoiceMsg onNext result : " + result);
                        callback.onResult(1, result);
                    }
                });
    }

    /**
     * result callback for voice url requests and uploads
     */
    public interface UrlCallback {
        /**
         * result is 1 on success and -1 on any failure; message then carries the URL, the raw body
         * or the error text.
         */
        void onResult(int result, String message);
    }

    /** queryGroupList / updateGroupMembers / parseGroupChatList under the names the group screens use. */
    public static void getGroupChats(BralalorApp app, CloudCallback callback) {
        queryGroupList(app, callback);
    }

    /**
     * Delegates to updateGroupMembers with the same arguments.
     */
    public static void groupChatOperate(BralalorApp app, String gid, List<Memberbean> members, int opType, CloudCallback callback) {
        updateGroupMembers(app, gid, members, opType, callback);
    }

    /**
     * Delegates to parseGroupChatList, so it also replaces the in-memory list and deletes stored
     * groups that are missing from pl.
     */
    public static void saveGroupChats(BralalorApp app, JSONObject pl) {
        parseGroupChatList(app, pl);
    }
}
