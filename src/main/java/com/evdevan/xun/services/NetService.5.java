package com.evdevan.xun.services;

import android.app.Service;
import com.evdevan.xun.interfaces.ResponseListener;
import android.content.Intent;
import android.util.Base64;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMessage;
import com.evdevan.xun.beans.DeviceConfig;
import com.evdevan.xun.beans.FamilyMember;
import com.evdevan.xun.beans.FamilyMember2;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.db.NoticeDbHelper;
import com.evdevan.xun.db.TrackDataStore;
import com.evdevan.xun.db.WatchDataStore;
import com.evdevan.xun.utils.FileUtil;
import com.evdevan.xun.utils.FileUtil2;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Part of NetService still to join NetService.java: it needs classes or app members the build does
 * not have yet (see helper net's report).
 */
public class NetService extends Service implements ResponseListener {



    private void handleMessages(int tag, String res, JSONObject result) {
        JSONArray messages = null;
        JSONObject msg = null;
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer strb = null;
        boolean isPc = false;
        //本批消息中最小的Key
        strb = new StringBuffer();
        strb.append(TimeUtil.timestampToKey(app.getOldestMsgKeys().get(res)));

        if (res != null && result != null) {
            if (app.getCurUser().getGroups() != null && app.getCurUser().getGroups().size() > 0) {
                messages = (JSONArray) result.get("List");

                for (GroupBean gb : app.getCurUser().getGroups()) {
                    if (res.equals(gb.getGid())) {
                        switch (tag) {
                            case 1:
                                for (int j = 0; j < messages.size(); j++) {
                                    isPc = false;
                                    msg = (JSONObject) messages.get(j);
                                    if (app.getLastMsgKeys().get(gb.getGid()).equals
                                            ((String) msg.get("Key"))) {
                                        continue;
                                    }
                                    if (msg.get("Type").equals
                                            ("voice") || msg.get("Type").equals
                                            ("sos") || msg.get("Type").equals
                                            ("record") || msg.get("Type").equals
                                            ("battery") || msg.get("Type").equals
                                            ("groupBody") || msg.get("Type").equals
                                            ("securityArea") || msg.get("Type").equals
                                            ("sms") || msg.get("Type").equals
                                            ("sosLoc") || msg.get("Type").equals
                                            ("steps") || msg.get("Type").equals
                                            ("download") || msg.get("Type").equals
                                            ("simChange")) {
                                        if (strb.toString().compareTo((String) msg.get
                                                ("Key")) > 0) {
                                            strb.delete(0, strb.length());
                                            strb.append((String) msg.get("Key"));
                                            app.getOldestMsgKeys().put(res, TimeUtil.keyToTimestamp
                                                    (strb.toString()));
                                        }
                                        if (msg.get("EID") != null && msg.get("EID").equals
                                                (app.getCurUser().getEid())) {
                                        } else {
                                            if (msg.get("Type").equals("battery")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getGid())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .keyToTimestamp((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .keyToTimestamp((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_4);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent((String) msg.get
                                                            ("Content"));
                                                    NoticeDbHelper.getInstance
                                                            (getApplicationContext())
                                                            .saveNotice(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.isMainPageVisible())) {
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }
                                                }

                                            } else if (msg.get("Type").equals
                                                    ("simChange")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getGid())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .keyToTimestamp((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .keyToTimestamp((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_6);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent(msg.get
                                                            ("Content").toString());
                                                    NoticeDbHelper.getInstance
                                                            (getApplicationContext())
                                                            .saveNotice(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    //加入更新小红点的逻辑
                                                    //查询之前的未查阅的消息数量
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.isMainPageVisible())) {
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("steps")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getGid())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .keyToTimestamp((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .keyToTimestamp((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_5);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent((String) msg.get
                                                            ("Content"));
                                                    NoticeDbHelper.getInstance
                                                            (getApplicationContext())
                                                            .saveNotice(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    //加入更新小红点的逻辑
                                                    //查询之前的未查阅的消息数量
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.isMainPageVisible())) {
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("download")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getGid())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .keyToTimestamp((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .keyToTimestamp((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(8);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent((String) msg.get
                                                            ("Content"));
                                                    NoticeDbHelper.getInstance
                                                            (getApplicationContext())
                                                            .saveNotice(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    //加入更新小红点的逻辑
                                                    //查询之前的未查阅的消息数量
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.isMainPageVisible())) {
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("securityArea")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getGid())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .keyToTimestamp((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .keyToTimestamp((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_2);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    noticeMsgData.setContent(msg.get
                                                            ("Content").toString());
                                                    NoticeDbHelper.getInstance
                                                            (getApplicationContext())
                                                            .saveNotice(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.isMainPageVisible())) {
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }
                                                }

                                            } else if (msg.get("Type").equals
                                                    ("sosLoc")) {
                                                NoticeMsgData nm = new NoticeMsgData();
                                                nm.setContent(msg.get("Content").toString());

                                                JSONObject cont = (JSONObject)
                                                        JSONValue.parse
                                                                (nm.getContent());

                                                for (NoticeMsgData noticeMsgData : app
                                                        .getNoticeList(gb.getGid())) {
                                                    if (noticeMsgData.getKey().equals(cont
                                                            .get("timestamp"))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    nm.setKey((String) cont
                                                            .get("timestamp"));
                                                    nm.setType(NoticeMsgData.TYPE_3);
                                                    nm.setEid((String) msg
                                                            .get("EID"));
                                                    nm.setGid(res);
                                                    NoticeDbHelper.getInstance
                                                            (getApplicationContext())
                                                            .saveNotice(res, app.getCurUser().getEid
                                                                    (), nm);
                                                    app.getNoticeList(nm.getGid())
                                                            .add(nm);
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.isMainPageVisible())) {
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("groupBody")) {
                                                NoticeMsgData nm = new NoticeMsgData();
                                                JSONObject cont = (JSONObject) msg
                                                        .get("Content");
                                                for (NoticeMsgData noticeMsgData : app
                                                        .getNoticeList(gb.getGid())) {
                                                    if (noticeMsgData.getKey().equals(cont
                                                            .get("timestamp"))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    nm.setKey((String) cont
                                                            .get("timestamp"));
                                                    nm.setType(NoticeMsgData.TYPE_1);
                                                    nm.setEid((String) cont
                                                            .get("EID"));
                                                    nm.setGid(res);
                                                    nm.setContent(cont.get("NickName") +
                                                            "_" + cont.get("Type"));
                                                    NoticeDbHelper.getInstance
                                                            (getApplicationContext())
                                                            .saveNotice(nm.getGid(),
                                                                    app.getCurUser().getEid(),
                                                                    nm);
                                                    app.getNoticeList(nm.getGid())
                                                            .add(nm);
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId())) ||
                                                            !(app.isMainPageVisible())) {
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }

                                                }

                                            } else if (msg.get("Type").equals
                                                    ("sms")) {
                                                for (NoticeMsgData nm : app.getNoticeList
                                                        (gb.getGid())) {
                                                    if (nm.getKey().equals(TimeUtil
                                                            .keyToTimestamp((String) msg.get
                                                                    ("Key")))) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    NoticeMsgData noticeMsgData = new NoticeMsgData();
                                                    noticeMsgData.setKey(TimeUtil
                                                            .keyToTimestamp((String) msg
                                                                    .get("Key")));
                                                    noticeMsgData.setType(NoticeMsgData.TYPE_7);
                                                    noticeMsgData.setEid((String) msg
                                                            .get("EID"));
                                                    noticeMsgData.setGid(res);
                                                    byte[] msgBytes = Base64.decode((String)
                                                                    msg.get("Content"),
                                                            Base64.NO_WRAP);
                                                    noticeMsgData.setContent(FileUtil2.decodeString
                                                            (msgBytes, 0, msgBytes
                                                                    .length));
                                                    NoticeDbHelper.getInstance
                                                            (getApplicationContext())
                                                            .saveNotice(res, app.getCurUser().getEid
                                                                    (), noticeMsgData);
                                                    app.getNoticeList(noticeMsgData.getGid())
                                                            .add(noticeMsgData);
                                                    //加入更新小红点的逻辑
                                                    //查询之前的未查阅的消息数量
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId()))) {
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    } else if (!(app.isMainPageVisible()))
                                                    {
                                                        //查询之前的未查阅的消息数量
                                                        if (app.getNoticeUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getNoticeUnreadCounts().put
                                                                    (gb.getGid(), app.getNoticeUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }
                                                }


                                            } else if ((msg.get("Type").equals
                                                    ("voice")) || (msg.get
                                                    ("Type").equals("record")) ||
                                                    msg.get("Type").equals("sos")) {
                                                ChatMessage cm = new ChatMessage();
                                                if (msg.get("Type").equals("voice")) {
                                                    cm.setType(1);
                                                } else if (msg.get("Type").equals
                                                        ("sos")) {
                                                    cm.setType(2);
                                                    cm.setRecordType(2);

                                                    app.writeLog
                                                            ("handleC2eResp " +
                                                                    "receive force " +
                                                                    "record " +
                                                                    LogUtil.getStackInfo());
                                                    if (app.getForceRecordTasks().get(msg.get(
                                                            "EID")) != null) {
                                                        app.getForceRecordTasks().get(msg.get
                                                                ("EID")).cancel
                                                                (true);
                                                    }
                                                    app.getForceRecordFlags().put((String)
                                                            msg.get("EID"),
                                                            false);
                                                } else if (msg.get("Type").equals
                                                        ("record")) {
                                                    cm.setType
                                                            (3);
                                                    cm.setRecordType(2);

                                                    app.writeLog
                                                            ("handleC2eResp " +
                                                                    "receive force " +
                                                                    "record " +
                                                                    LogUtil.getStackInfo());
                                                    if (app.getForceRecordTasks().get(msg.get(
                                                            "EID")) != null) {
                                                        app.getForceRecordTasks().get(msg.get
                                                                ("EID")).cancel
                                                                (true);
                                                    }
                                                    app.getForceRecordFlags().put((String)
                                                            msg.get("EID"),
                                                            false);
                                                }
                                                cm.setKey(TimeUtil.keyToTimestamp((String) msg.get
                                                        ("Key")));
                                                for (ChatMessage chatMessage : app
                                                        .getChatList(gb.getGid())) {
                                                    if (chatMessage.getKey().
                                                            equals(cm.getKey())) {
                                                        isPc = true;
                                                        break;
                                                    }
                                                }
                                                if (isPc == false) {
                                                    if (msg.get("Duration") != null) {
                                                        cm.setDuration((int) msg.get
                                                                ("Duration"));
                                                    }
                                                    cm.setSenderEid((String) msg.get("EID"));
                                                    if (!(cm.getSenderEid().equals(app.getCurUser().getEid()))) {
                                                        cm.setIncoming(Boolean.valueOf(true));
                                                    } else {
                                                        cm.setIncoming(Boolean.valueOf(false));
                                                        cm.setStatus(1);
                                                    }
                                                    cm.setPlayed(Boolean.valueOf(false));
                                                    cm.setGid(gb.getGid());
                                                    byte[] msgBytes = Base64.decode((String)
                                                                    msg.get("Content"),
                                                            Base64.NO_WRAP);
                                                    File file = new File(BralalorApp.getVoiceDir()
                                                            .getPath(), BralalorApp.newVoiceFileName());
                                                    try {
                                                        FileOutputStream outputStream =
                                                                new FileOutputStream(file);
                                                        FileUtil.getInstance();
                                                        outputStream.write(FileUtil
                                                                .decode(msgBytes));
                                                        outputStream.close();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    cm.setFilePath(file.getPath());
                                                    app.getChatList(gb.getGid()).add(cm);
                                                    if (app.isChatPageOpen()) {
                                                        //查看是不是同一个人
                                                        if (gb.getGid().equals(app
                                                                .getChatPageGid())) {
                                                            app.getChatPageMessages().add(cm);
                                                        }
                                                    }
                                                    TrackDataStore.getInstance
                                                            (getApplicationContext())
                                                            .saveChatMessage(gb.getGid(), cm);
                                                    //加入更新小红点的逻辑
                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId()))) {
                                                        if (app.getChatUnreadCounts().get
                                                                (gb.getGid()) !=
                                                                null) {
                                                            app.getChatUnreadCounts().put(gb.getGid(), app
                                                                    .getChatUnreadCounts().get
                                                                            (gb.getGid()) + 1);
                                                        } else {
                                                            app.getChatUnreadCounts().put(gb.getGid(), 1);
                                                        }
                                                    } else if (!(app.isMainPageVisible())) {
                                                        //查询之前的未查阅的消息数量
                                                        if (app.getChatUnreadCounts().get
                                                                (gb.getGid()) == null) {
                                                            app.getChatUnreadCounts().put
                                                                    (gb.getGid(), 1);
                                                        } else {
                                                            app.getChatUnreadCounts().put
                                                                    (gb.getGid(), app.getChatUnreadCounts
                                                                            ().get(gb.getGid()) +
                                                                            1);
                                                        }
                                                    }

                                                    if (!(gb.getGid().equals
                                                            (app.getCurUser().getFocusWatch().getFamilyId()))) {
                                                        sendRefreshMarkerBroadcast
                                                                (gb.getGid());
                                                    } else if (!(app.isMainPageVisible())) {
                                                        sendRefreshMarkerBroadcast
                                                                (app.getCurUser().getFocusWatch().getFamilyId());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (messages.size() > 0) {
                                    stringBuffer.append("GP/" + gb.getGid() + "/MSG/" +
                                            (String) msg.get("Key"));
                                    Collections.sort(app.getChatList(gb.getGid()));
                                    Collections.sort(app.getNoticeList(gb.getGid()));
                                    if (app.getMsgRemainCounts().get(gb.getGid()) == 0) {
                                        if (app.getOldestMsgKeys().get(res) != null) {
                                            app.requestMessages
                                                    (gb, TimeUtil.toQueryKey(app.getOldestMsgKeys().get
                                                            (res)));
                                        }
                                    } else if (app.getMsgRemainCounts().get(gb.getGid()) > 3) {
                                        sendKeySizeRequest(3, stringBuffer.toString());
                                        app.getMsgRemainCounts().put
                                                (gb.getGid(), app.getMsgRemainCounts().get(gb.getGid()) - 3);
                                    } else {
                                        sendKeySizeRequest(app.getMsgRemainCounts().get
                                                (gb.getGid()), stringBuffer
                                                .toString());
                                        app.getMsgRemainCounts().put(gb.getGid(), 0);
                                    }
                                    Intent intent2 = new Intent();
                                    intent2.setAction("action.processed.notify");
                                    sendBroadcast(intent2);

                                    Intent intent3 = new Intent("com.bralalor.client.acion.notice.msg");
                                    sendBroadcast(intent3);
                                    sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
                                    if (app.getChatUnreadCounts().get(gb.getGid()) != null &&
                                            app.getChatUnreadCounts().get(gb.getGid()) > 0) {
                                        notifyNewMessages
                                                (app.getChatUnreadCounts().get(gb.getGid()), gb.getWatches().get(0));

                                    }
                                }
                                break;
                            case 2:
                                for (int j = 0; j < messages.size(); j++) {
                                    msg = (JSONObject) messages.get(j);
                                    if (app.getLastGroupMsgKeys().get(gb.getGid()).equals
                                            ((String) msg.get("Key"))) {
                                        continue;
                                    }
                                    FamilyMember2 fm2 = new FamilyMember2();
                                    fm2.setEid((String) msg.get("EID"));
                                    fm2.setGid((String) msg.get("GID"));
                                    fm2.setNickName((String) msg.get("NickName"));
                                    fm2.setTimestamp((String) msg.get("timestamp"));
                                    fm2.setType(Integer.valueOf((String) msg.get
                                            ("Type")));
                                    FamilyMember fm = new FamilyMember();
                                    fm.setType(3);
                                    fm.setTimestamp((String) msg.get("timestamp"));
                                    fm.setMember(fm2);
                                    app.getGroupMsgMap().get(res).add(fm);
                                    WatchDataStore wds = WatchDataStore.getInstance(getApplication());
                                    wds.saveGroupMessage(res, fm);
                                    if (strb.toString().compareTo((String) msg.get
                                            ("Key")) > 0) {
                                        strb.delete(0, strb.length());
                                        strb.append((String) msg.get("Key"));
                                        app.getOldestGroupMsgKeys().put(res, TimeUtil.keyToTimestamp
                                                (strb.toString()));
                                    }

                                }
                                if (messages.size() > 0) {
                                    stringBuffer.append("GP/" + gb.getGid() + "/GPMSG/" +
                                            (String) msg.get("Key"));
                                    Collections.sort((app.getGroupMsgMap()).get(res));
                                    if (app.getGroupMsgRemainCounts().get(res) == 0) {
                                        if (app.getOldestGroupMsgKeys().get(gb.getGid()) != null) {
                                            app.requestGroupMessages(gb, app.getOldestGroupMsgKeys().get(gb.getGid()));
                                        }
                                    } else if (app.getGroupMsgRemainCounts().get(gb.getGid()) > 3) {
                                        sendKeySizeRequest(3, stringBuffer.toString());
                                        app.getGroupMsgRemainCounts().put
                                                (gb.getGid(), app.getGroupMsgRemainCounts().get(gb.getGid()) - 3);
                                    } else {
                                        sendKeySizeRequest(app.getGroupMsgRemainCounts().get
                                                (gb.getGid()), stringBuffer
                                                .toString());
                                        app.getGroupMsgRemainCounts().put(gb.getGid(), 0);
                                    }
                                    Intent intent2 = new Intent();
                                    intent2.setAction("action.receive.family" +
                                            ".change.ok");
                                    sendBroadcast(intent2);
                                    //加入更新小红点的逻辑
                                    if (!(gb.getGid().equals(app.getCurUser().getFocusWatch().getFamilyId()))) {
                                        if (app.getChatUnreadCounts().get(gb.getGid()) != null) {
                                            app.getChatUnreadCounts().put(gb.getGid(), app.getChatUnreadCounts().get
                                                    (gb.getGid()) + 1);
                                        } else {
                                            app.getChatUnreadCounts().put(gb.getGid(), 1);
                                        }
                                        sendRefreshMarkerBroadcast(gb.getGid());
                                    } else
                                    if (!(app.isMainPageVisible())) {
                                        //查询之前的未查阅的消息数量
                                        if (app.getChatUnreadCounts().get(gb.getGid()) == null) {
                                            app.getChatUnreadCounts().put(gb.getGid(), 1);
                                        } else {
                                            app.getChatUnreadCounts().put(gb.getGid(), app.getChatUnreadCounts().get
                                                    (gb.getGid()) + 1);
                                        }
                                        sendRefreshMarkerBroadcast(app.getCurUser().getFocusWatch().getFamilyId());
                                    }

                                    if (app.getChatUnreadCounts().get(gb.getGid()) != null &&
                                            app.getChatUnreadCounts().get(gb.getGid()) > 0) {
                                        notifyNewMessages
                                                (app.getChatUnreadCounts().get(gb.getGid()), gb.getWatches().get(0));

                                    }
                                }

                                break;
                            case 3:
                                for (int j = 0; j < messages.size(); j++) {
                                    msg = (JSONObject) messages.get(j);
                                    FamilyMember fm = new FamilyMember();
                                    if (app.getLastWarningKeys().get(gb.getGid()).equals
                                            ((String) msg.get("Key"))) {
                                        continue;
                                    }
                                    if (!msg.get("Type").equals("WarningTypePower")
                                            && msg.get("Type").equals("sos")) {
                                        DeviceConfig dc = new DeviceConfig();
                                        dc.setEid((String) msg.get("EID"));
                                        dc.setTypeKey((String) msg.get("Typekey"));
                                        dc.setTimestamp(TimeUtil.keyToTimestamp((String) msg.get("Key")));
                                        JSONObject loc = (JSONObject) msg.get
                                                ("Location");
                                        loc.put("timestamp", dc.getTimestamp());
                                        loc.put("EID", (String) msg.get("EID"));
                                        sendLocationToService(loc, (String) null);
                                        app.getSosWarnings().put(dc.getTimestamp(), dc);
                                    }

                                    if (strb.toString().compareTo((String) msg.get
                                            ("Key")) > 0) {
                                        strb.delete(0, strb.length());
                                        strb.append((String) msg.get("Key"));
                                        app.getOldestWarningKeys().put(res, TimeUtil.keyToTimestamp
                                                (strb.toString()));
                                    }
                                }
                                if (messages.size() > 0) {
                                    stringBuffer.append("GP/" + gb.getGid() + "/WARNING/" +
                                            (String) msg.get("Key"));
                                    if (app.getWarningRemainCounts().get(res) == 0) {
                                        if (app.getOldestWarningKeys().get(gb.getGid()) != null) {
                                            app.requestWarnings(gb, app.getOldestWarningKeys().get(gb.getGid()));
                                        }
                                    } else if (app.getWarningRemainCounts().get(gb.getGid()) > 3) {
                                        sendKeySizeRequest(3, stringBuffer.toString());
                                        app.getWarningRemainCounts().put(gb.getGid(), app.getWarningRemainCounts().get(gb.getGid()) - 3);
                                    } else {
                                        sendKeySizeRequest(app.getWarningRemainCounts().get(gb.getGid()),
                                                stringBuffer
                                                        .toString());
                                        app.getWarningRemainCounts().put(gb.getGid(), 0);
                                    }
                                }
                                break;
                            default:
                                LogUtil.error("e2c 消息类型不正确");
                                break;
                        }
                    }
                }
            }
        }
    }
}
