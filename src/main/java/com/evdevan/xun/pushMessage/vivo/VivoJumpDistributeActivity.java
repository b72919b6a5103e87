/*
 * Reads the "Type" and "Content" extras of the intent that launched it, parses the content as
 * JSON, and opens a private or group chat, a web page, or the welcome screen. It then finishes
 * without setting a layout of its own. Watch lookups read the application object's watch list and
 * current user, so where it routes depends on that shared state. A video call is routed into a
 * chat only when the activity-list check reports the app as running. Otherwise it falls back to
 * the welcome screen, as do a missing extras bundle and an unknown type.
 */
package com.evdevan.xun.pushMessage.vivo;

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

public class VivoJumpDistributeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be BralalorApp, which holds the watch list,
        // current user and stored settings that every branch reads.
        BralalorApp mApp = (BralalorApp) getApplication();

        LogUtil.e( "PushMessage doDistrubte.");
        Intent intent = getIntent();
        // More than one live activity means the app is already running
        boolean appIsRunning = false;
        if(ActivityLifecycleUtils.getActivityList().size() > 1){
            appIsRunning = true;
        }else {
            appIsRunning = false;
        }

        // An intent with no extras bundle at all goes straight to the welcome screen.
        if(intent.getExtras() != null){

            String type = intent.getStringExtra("Type");
            String content = intent.getStringExtra("Content");
            LogUtil.e("pushMessage doDistrubte getStringExtra=" + content);
            if("VideoCall".equals(type)){
                if(appIsRunning){
                    // For VideoCall the Content string is JSON whose "PL" field holds a second,
                    // string-encoded JSON object. If either parse yields null, finish is called
                    // here because the return skips the one at the end.
                    JSONObject contentObj = (JSONObject) JSONValue.parse(content);
                    if(contentObj == null){
                        finish();
                        return;
                    }
                    JSONObject plObj = (JSONObject) JSONValue.parse((String)contentObj.get("PL"));
                    if(plObj == null){
                        finish();
                        return;
                    }
                    String watch_id = (String) plObj.get("SEID");
                    WatchData mWatchData = null;
                    // The loop has no break, so if several watches share the id the last one wins.
                    // If none matches, the code only logs.
                    for(WatchData watch:mApp.getWatchList()){
                        if(watch_id.equals(watch.getEid())){
                            mWatchData = watch;
                        }
                    }

                    if(mWatchData != null) {
                        Intent curEIdIntent = new Intent(this, PrivateMessageActivity.class);
                        curEIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        curEIdIntent.putExtra("watch_id",mWatchData.getEid());
                        // The whole outer content object is forwarded as json_msg, not just the
                        // inner "PL" object that supplied the id.
                        curEIdIntent.putExtra("json_msg",contentObj.toJSONString());
                        startActivity(curEIdIntent);
                    }else {
                        LogUtil.e("pushMessage doDistrubte privatemsg watch not found.");
                    }


                }else{
                    openWelcomeActivity();
                }

            }else if("GroupMessage".equals(type)){
                JSONObject contentObj = (JSONObject) JSONValue.parse(content);
                String watch_id = (String) contentObj.get("GID");
                // Uses the watches of the family named by "GID" and opens the group chat under the
                // first one returned. A null or empty list only logs.
                ArrayList<WatchData> watcharray = mApp.getCurUser().getWatchListByFamily(watch_id);
                if((null != watcharray) && (!watcharray.isEmpty())) {
                    Intent curEIdIntent = new Intent(this, GroupMessageActivity.class);
                    curEIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    curEIdIntent.putExtra("watch_id",watcharray.get(0).getEid());
                    curEIdIntent.putExtra("json_msg",contentObj.toJSONString());
                    startActivity(curEIdIntent);
                }else {
                    LogUtil.e("pushMessage doDistrubte groupmsg watch not found.");
                }

            }else if("PrivateMessage".equals(type)){
                JSONObject contentObj = (JSONObject) JSONValue.parse(content);
                String gid = (String) contentObj.get("GID");
                WatchData mWatchData = null;
                for(WatchData watch:mApp.getWatchList()){
                    // The "GID" is compared against each watch's private group id from
                    // mApp.getWatchPrivateGid. As above, the last matching watch wins.
                    if(gid.equals(mApp.getWatchPrivateGid(watch.getEid()))){
                        mWatchData = watch;
                    }
                }
                if(mWatchData != null) {
                    Intent curEIdIntent = new Intent(this, PrivateMessageActivity.class);
                    curEIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    curEIdIntent.putExtra("watch_id",mWatchData.getEid());
                    curEIdIntent.putExtra("json_msg",contentObj.toJSONString());
                    startActivity(curEIdIntent);
                }else {
                    LogUtil.e("pushMessage doDistrubte privatemsg watch not found.");
                }


            }else if("FindWeb".equals(type)){
                JSONObject contentObj = (JSONObject) JSONValue.parse(content);
                // Any stored "dev_server_flag" above zero sets EnvironmentMode. onGetChannalByUrl
                // takes that flag with the url and "channel_sub_find", and its result goes to
                // onNextPage.
                boolean EnvironmentMode = mApp.getIntValue("dev_server_flag",0) > 0;
                String url = (String) contentObj.get("url");
                WebViewUtil.onNextPage(this,url,WebViewUtil.onGetChannalByUrl(url,EnvironmentMode, "channel_sub_find"));
            }else {
                openWelcomeActivity();
            }

        }else {
            openWelcomeActivity();
        }

        // Every branch except the early returns reaches this point, so the activity also closes
        // when no matching watch was found.
        finish();
    }


    /**
     * Starts WelcomeActivity through an explicit ComponentName in package "com.bralalor.client".
     * No NEW_TASK flag is added because this starts from an activity context.
     */
    private void openWelcomeActivity() {
        Intent curEIdIntent = new Intent();
        ComponentName cn = new ComponentName("com.bralalor.client", WelcomeActivity.class.getName());
        curEIdIntent.setComponent(cn);
        startActivity(curEIdIntent);
    }

}
