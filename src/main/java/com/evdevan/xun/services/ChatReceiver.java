package com.evdevan.xun.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import com.jeremyliao.liveeventbus.LiveEventBus;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The service's receiver of the cloud's message notices (registerMsgReceiver). A new chat message
 * (notice 102/105) and the request for offline chats fetch the chat keys (40191) of the user's
 * watches, and each group chat's new messages (40411, stored and announced by GroupMsgUtil);
 * the reply (40192) stores and announces the voice messages. A join request (notice 200) is put to the
 * admin in a dialog; the admin's yes to this account's own request brings the groups again, any other answer is told
 * to the bind screen ("bindrefused", with the watch's EID and the RC); a friend request to a watch (notice 181) is put
 * to its admin in a dialog too. An SOS of a watch
 * (notice 161) is told and its place asked for (handleWatchLocation). A zone warning of a watch (EFID or notice 163)
 * asks for its family's newest messages (40131), where the cloud keeps it; NetService lists it among the notices and
 * broadcasts that a notice came, which goes on to the screens that listen for the "connect" event (the notice lists, the
 * Messages tab). The other notices are for the screens, which take the same broadcasts.
 */
class ChatReceiver extends BroadcastReceiver {
    final NetService netService;

    ChatReceiver(NetService netService) {
        this.netService = netService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.receive.chatmsg".equals(action) || "action.get.offline.chat.msg".equals(action)) {
            netService.syncMessages();
        } else if ("action.warnning.sos".equals(action)) {
            JSONObject notice = (JSONObject) JSONValue.parse(intent.getStringExtra("json_msg"));
            netService.handleWatchLocation((JSONObject) notice.get("PL"));
        } else if ("action.warnning.safearea".equals(action)) {
            BralalorApp app = (BralalorApp) context.getApplicationContext();
            String eid = (String) ((JSONObject) JSONValue.parse(intent.getStringExtra("json_msg"))).get("SEID");
            FamilyData family = app.getCurUser().queryFamilyByGid(app.getCurUser().queryWatchDataByEid(eid).getFamilyId());
            String now = TimeUtil.getTimeStampLocal();
            app.getOldestMsgKeys().put(family.getFamilyId(), now);
            app.getLastMsgKeys().putIfAbsent(family.getFamilyId(), "");
            // the cloud does not tell how many it holds: batches are asked until one comes back empty
            app.getMsgRemainCounts().put(family.getFamilyId(), Integer.MAX_VALUE);
            app.requestMessages(family, TimeUtil.toKeyTime(now));
        } else if ("action.receive.reqjoingroup".equals(action)) {
            netService.handleBindRequest(intent.getStringExtra("json_msg"));
        } else if ("com.bralalor.client.action.receive.request.add.new.friend".equals(action)) {
            netService.showAddFriendDialog(intent.getStringExtra("json_msg"));
        } else if ("action.receive.resojoingroup".equals(action)) {
            JSONObject pl = CloudBridgeUtil.getCloudMsgPL((JSONObject) JSONValue.parse(intent.getStringExtra("json_msg")));
            if (pl != null && CloudBridgeUtil.getCloudMsgRC(pl) == 1) {
                netService.onWatchBound();
            } else if (pl != null) {
                LiveEventBus.get("connect").post(new ConnectEvent("com.bralalor.client.action.receive.bindrefused")
                        .putExtra("EID", String.valueOf(pl.get("EID"))).putExtra("RC", CloudBridgeUtil.getCloudMsgRC(pl)));
            }
        } else if ("com.bralalor.client.acion.notice.msg".equals(action)) {
            LiveEventBus.get("connect").postOrderly(new ConnectEvent(action));
        } else {
            LogUtil.d("NetService notice " + action);
        }
    }
}
