package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.bralalor.client.R;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.welderex.wear.ToastUtil2;
import com.jeremyliao.liveeventbus.LiveEventBus;

import net.minidev.json.JSONObject;

/**
 * "Add watch friend" entry: watch friends are found by the watch's SIM number in SearchWatchListActivity, so this
 * screen opens that search (with no number yet: the user types it there). The watch picked there (its imei) gets the
 * focused watch's friend request (20161 {EID, imei}; the add screens hear "request.addfriend"); the answer (20162)
 * comes once that watch's admin has answered: RC 1 they are friends, else refused. Nothing picked: the screen closes.
 */
public class AddNewFriendActivity extends NormalActivity {

    private static final int PICK_WATCH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, SearchWatchListActivity.class).putExtra("SimNo", ""), PICK_WATCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_WATCH || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        WatchData watch = myApp.getCurUser().getFocusWatch();
        JSONObject pl = new JSONObject();
        pl.put("EID", watch.getEid());
        pl.put("imei", data.getStringExtra("imei"));
        MyMsgData request = new MyMsgData();
        request.setReqMsg(myApp.obtainCloudMsgContent(20161, pl));
        request.setCallback((req, response) -> runOnUiThread(() -> onFriendAnswer(watch, response)));
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendNetMsg(request);
        }
        LiveEventBus.get("connect").post(new ConnectEvent("com.bralalor.client.action.request.addfriend"));
    }

    private void onFriendAnswer(WatchData watch, JSONObject response) {
        JSONObject pl = CloudBridgeUtil.getCloudMsgPL(response);
        String friend = pl == null ? "" : String.valueOf(pl.get("nickName"));
        if (CloudBridgeUtil.getCloudMsgRC(response) == 1) {
            ToastUtil2.show(this, getString(R.string.migrate_friend_admin_agree, watch.getNickname(), friend));
        } else {
            ToastUtil2.show(this, getString(R.string.migrate_friend_admin_refuse, watch.getNickname(), friend));
        }
        finish();
    }
}
