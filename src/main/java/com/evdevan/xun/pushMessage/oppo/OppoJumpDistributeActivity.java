/*
 * Turns a tapped push notification into navigation, based on the Type and Content extras of its
 * launching intent. Content is parsed as JSON. Chat types look up the matching watch in the
 * application's lists and start the group or private chat screen with that watch's id and the
 * re-serialised JSON. FindWeb hands its url to the web view helper. No extras, an unknown type, or
 * a video call while the app is not running leads to the welcome screen. The activity has no
 * layout and finishes once it has dispatched.
 */
package com.evdevan.xun.pushMessage.oppo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.GroupMessageActivity;
import com.evdevan.xun.activitys.PrivateMessageActivity;
import com.evdevan.xun.activitys.WelcomeActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ActivityLifecycleUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.WebViewUtil;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class OppoJumpDistributeActivity extends Activity {
    /**
     * The dispatch runs synchronously here. Control reaches finish() at the end unless one of the
     * two video call parse failures has already finished and returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BralalorApp myApp = (BralalorApp) getApplication();
        LogUtil.e("PushMessage doDistrubte.");

        Intent rc_intent = getIntent();

        // More than one activity in the lifecycle tracker's list means the app is treated as
        // already running. Only VideoCall depends on it.
        boolean isAppForground = false;
        if(ActivityLifecycleUtils.getActivityList().size() > 1){
            isAppForground = true;
        }

        // With no extras there is no Type to route on, so the welcome screen opens.
        if(rc_intent.getExtras() != null) {
            String type = rc_intent.getStringExtra("Type");
            String content = rc_intent.getStringExtra("Content");
            LogUtil.e("pushMessage doDistrubte getStringExtra=" + content);
            // A missing Type extra is null, so none of the equals checks succeed and the final
            // else runs.
            if ("VideoCall".equals(type)) {
                if(isAppForground) {
                    WatchData watch = null;
                    JSONObject json = (JSONObject) JSONValue.parse(content);
                    if(json == null) {
                        finish();
                        return;
                    }
                    // PL carries JSON as a string value and is parsed a second time. For example,
                    // a PL text of {"SEID":"e1"} produces SEID e1.
                    Object json_pl = json.get("PL");
                    JSONObject json_pl_obj = (JSONObject) JSONValue.parse((String) json_pl);
                    if(json_pl_obj == null) {
                        finish();
                        return;
                    }
                    String seid = (String) json_pl_obj.get("SEID");
                    ArrayList<WatchData> watchs = myApp.getWatchList();
                    // Because the loop never breaks, the last watch whose id equals SEID is the
                    // one used.
                    for (WatchData w : watchs) {
                        if(seid.equals(w.getEid()))
                            watch = w;
                    }
                    if (watch != null) {
                        Intent msg_move = new Intent(OppoJumpDistributeActivity.this, PrivateMessageActivity.class);
                        // REORDER_TO_FRONT moves an existing chat screen instance to the front
                        // instead of adding a new one.
                        msg_move.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        msg_move.putExtra("watch_id", watch.getEid());
                        // json_msg gets the whole Content object, including PL, re-serialised.
                        msg_move.putExtra("json_msg", json.toJSONString());
                        startActivity(msg_move);
                    } else {
                        LogUtil.e("pushMessage doDistrubte privatemsg watch not found.");
                    }
                }else{
                    openWelcomeActivity();
                }
            } else if ("GroupMessage".equals(type)) {
                JSONObject json = (JSONObject) JSONValue.parse(content);
                WatchData watch = null;
                String gid = (String)json.get("GID");
                ArrayList<WatchData> watchs = myApp.getCurUser().getWatchListByFamily(gid);
                // Only the first watch of that family is taken. A null or empty list leaves watch
                // null, and the else branch just logs.
                if(watchs != null && !watchs.isEmpty())
                    watch = watchs.get(0);
                if (watch != null) {
                    Intent msg_move = new Intent(OppoJumpDistributeActivity.this, GroupMessageActivity.class);
                    msg_move.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    msg_move.putExtra("watch_id", watch.getEid());
                    msg_move.putExtra("json_msg", json.toJSONString());
                    startActivity(msg_move);
                } else {
                    LogUtil.e("pushMessage doDistrubte groupmsg watch not found.");
                }
            } else if ("PrivateMessage".equals(type)) {
                JSONObject json = (JSONObject) JSONValue.parse(content);
                WatchData watch = null;
                String gid = (String)json.get("GID");
                ArrayList<WatchData> watchs = myApp.getWatchList();
                // All watches are scanned, so with several matches the last one wins.
                for(WatchData w : watchs) {
                    if (gid.equals(myApp.getWatchPrivateGid(w.getEid())))
                        watch = w;
                }
                if (watch != null) {
                    Intent msg_move = new Intent(OppoJumpDistributeActivity.this, PrivateMessageActivity.class);
                    msg_move.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    msg_move.putExtra("watch_id", watch.getEid());
                    msg_move.putExtra("json_msg", json.toJSONString());
                    startActivity(msg_move);
                } else {
                    LogUtil.e("pushMessage doDistrubte privatemsg watch not found.");
                }
            } else if ("FindWeb".equals(type)) {
                //内容格式：{"url":"..."}
                JSONObject json = (JSONObject) JSONValue.parse(content);
                // A stored dev_server_flag greater than zero makes isDefServer true. Zero, a
                // negative value, or no stored flag makes it false.
                int store_api_id = myApp.getIntValue("dev_server_flag", 0);
                boolean isDefServer = (store_api_id>0)?true:false;
                String url = (String) json.get("url");
                // The channel string chosen from the url and server choice is passed with the url
                // to onNextPage.
                String isPhoneMode = WebViewUtil.onGetChannalByUrl(url, isDefServer, "channel_sub_find");
                WebViewUtil.onNextPage(OppoJumpDistributeActivity.this, url, isPhoneMode);
            }else{
                openWelcomeActivity();
            }
        }else{
            openWelcomeActivity();
        }
        // Every path except the two early returns ends here, so the invisible activity closes
        // after routing.
        finish();
    }

    /**
     * Starts the welcome screen through an explicit ComponentName of the fixed package string and
     * WelcomeActivity's class name, without flags, so it opens in this activity's task.
     */
    private void openWelcomeActivity() {
        Intent mWelIntent = new Intent();
        ComponentName mWel = new ComponentName("com.bralalor.client", WelcomeActivity.class.getName());
        mWelIntent.setComponent(mWel);
        startActivity(mWelIntent);
    }
}
