/*
 * Handles Xiaomi push callbacks. A successful register command stores the reported registration id
 * in PushTokenStore, and a tapped notification is parsed and routed to a chat, a web page or the
 * welcome screen. Click routing parses the message content as JSON, switches on its "Type" and
 * passes its "Content" object to one helper per type. Each helper builds an explicit intent
 * flagged NEW_TASK because it starts from the application context, not an activity. A parse
 * failure, missing type or unknown type falls back to starting the welcome screen.
 */
package com.evdevan.xun.pushMessage.xiaomi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welderex.wear.PushTokenStore;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.GroupMessageActivity;
import com.evdevan.xun.activitys.PrivateMessageActivity;
import com.evdevan.xun.activitys.WelcomeActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ActivityLifecycleUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.WebViewUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class XiaomiPushMessageReceive extends PushMessageReceiver {

    /**
     * Prepended with no separator to the verbose log lines below.
     */
    private static final String TAG = "XiaomiPushMessageReceive";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage resultMessage) {
        final String command = resultMessage.getCommand();
        final List<String> arguments = resultMessage.getCommandArguments();
        // First command argument, or null when there are none; for a register command it carries
        // the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (resultMessage.getResultCode() == ErrorCode.SUCCESS) {
                // Only a successful register result writes the id here. Unlike onCommandResult,
                // this path does not call commitPushToken.
                PushTokenStore.getInstance(context.getApplicationContext()).setRegId(cmdArg1);
            }
        }
    }


    /**
     * Starts WelcomeActivity by explicit component. NEW_TASK is needed because callers pass the
     * application context rather than an activity.
     */
    private void startAPP(Context context){
        Intent curEIdIntent = new Intent();
        ComponentName cn = new ComponentName("com.bralalor.client", WelcomeActivity.class.getName());
        curEIdIntent.setComponent(cn);
        curEIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(curEIdIntent);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage resultMessage) {
        super.onCommandResult(context, resultMessage);
        List<String> arguments = resultMessage.getCommandArguments();
        // Same register-and-success test as onReceiveRegisterResult, plus a non-empty argument
        // list. Here the id is both set and then committed through PushTokenStore.
        if (resultMessage.getCommand().equals(MiPushClient.COMMAND_REGISTER)
                && resultMessage.getResultCode() == ErrorCode.SUCCESS
                && arguments != null && !arguments.isEmpty()){
            String regId = arguments.get(0);


            LogUtil.e("push xiaomi onCommandResult token = " + regId);
            PushTokenStore.getInstance(context.getApplicationContext()).setRegId(regId);
            PushTokenStore.getInstance(context.getApplicationContext()).commitPushToken();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context,message);
        LogUtil.v(TAG + "onNotificationMessageArrived is called. "
                + ((message == null) ? "null" : message.toString()));
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context,message);
        LogUtil.v(TAG + "onNotificationMessageClicked is called. "
                + ((message == null) ? "null" : message.toString()));

        // A null message or empty title returns without opening anything, unlike the failures
        // below, which start the welcome screen.
        if ((message == null) || (TextUtils.isEmpty(message.getTitle()))) {
            return;
        }
        BralalorApp mApp = (BralalorApp) context.getApplicationContext();

        JSONObject contentObj = null;
        // Any exception, including a cast failure when the content is not a JSON object, is caught
        // and leaves contentObj null, so the next check starts the app instead.
        try {
            contentObj = (JSONObject) JSONValue.parse(message.getContent());
        } catch (Exception e) {
            LogUtil.e("XiaomiPushMessageReceive error getContent");
        }

        if ((null == contentObj)) {
            startAPP(mApp);
            return;
        }
        String messageType = (String) contentObj.get("Type");
        if (TextUtils.isEmpty(messageType)) {
            startAPP(mApp);
            return;
        }
        // Here "Content" is read as a nested JSON object rather than a string. It may be null,
        // which each helper checks before using it.
        JSONObject contentNode= (JSONObject) contentObj.get("Content");

        switch (messageType){
            case "PrivateMessage":
                gotoPrivateMessageActivity(mApp,contentNode);
                break;
            case "GroupMessage":
                gotoGroupMessageActivity(mApp,contentNode);
                break;
            case "FindWeb":
                gotoWebPage(context,contentNode);
                break;
            case "VideoCall":
                // Open the chat directly only when the app is already running
                if(ActivityLifecycleUtils.getActivityList().size() > 1){
                    gotoVideoCall(mApp,contentNode);
                }else {
                    startAPP(mApp);
                }
                break;
            default:
                startAPP(mApp);
                break;
        }


    }

    /**
     * The "PL" field of the content node is a JSON string parsed into a second object, whose
     * "SEID" is matched against watch ids. Any missing piece returns silently without opening a
     * screen. The full content node, not the inner object, is sent as json_msg.
     */
    private void gotoVideoCall(BralalorApp app, JSONObject contentNode){
        if(contentNode == null){
            return;
        }
        JSONObject contentObj = (JSONObject) JSONValue.parse((String)contentNode.get("PL"));
        if(contentObj == null){
            return;
        }
        String watch_id = (String) contentObj.get("SEID");
        if(watch_id == null){
            return;
        }

        WatchData mWatchData = null;
        // No break, so when several watches share the id the last one in the list is used.
        for (WatchData watch : app.getWatchList()) {
            if (watch_id.equals(watch.getEid())) {
                mWatchData = watch;
            }
        }
        if(mWatchData == null) {
            LogUtil.e("pushMessage mWatchData = null");
            return;
        }

        Intent curEIdIntent = new Intent();
        ComponentName cn = new ComponentName("com.bralalor.client", PrivateMessageActivity.class.getName());
        curEIdIntent.setComponent(cn);
        curEIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        curEIdIntent.putExtra("watch_id", mWatchData.getEid());
        curEIdIntent.putExtra("json_msg", contentNode.toJSONString());
        app.startActivity(curEIdIntent);
    }

    /**
     * Opens the group chat under the first watch of the family named by "GID". A null or empty
     * family list only logs.
     */
    private void gotoGroupMessageActivity(BralalorApp app,JSONObject contentNode){
        if(contentNode == null){
            return;
        }
        String watch_id = (String) contentNode.get("GID");
        ArrayList<WatchData> watcharray = app.getCurUser().getWatchListByFamily(watch_id);
        if((null != watcharray) && (!watcharray.isEmpty())) {
            Intent curEIdIntent = new Intent();
            ComponentName cn = new ComponentName("com.bralalor.client", GroupMessageActivity.class.getName());
            curEIdIntent.setComponent(cn);
            curEIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            curEIdIntent.putExtra("watch_id",watcharray.get(0).getEid());
            curEIdIntent.putExtra("json_msg",contentNode.toJSONString());
            app.startActivity(curEIdIntent);
        }else {
            LogUtil.e("pushMessage doDistrubte groupmsg watch not found.");
        }
    }
    /**
     * Matches "GID" against each watch's private group id; the last matching watch is used, and a
     * missing "GID" returns early.
     */
    private void gotoPrivateMessageActivity(BralalorApp app,JSONObject contentNode){
        if(contentNode == null){
            return;
        }
        String gid = (String) contentNode.get("GID");
        if(gid == null){
            return;
        }
        WatchData mWatchData = null;
        for(WatchData watch:app.getWatchList()){
            if(gid.equals(app.getWatchPrivateGid(watch.getEid()))){
                mWatchData = watch;
            }
        }
        if(mWatchData != null) {
            Intent curEIdIntent = new Intent();
            ComponentName cn = new ComponentName("com.bralalor.client", PrivateMessageActivity.class.getName());
            curEIdIntent.setComponent(cn);
            curEIdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            curEIdIntent.putExtra("watch_id",mWatchData.getEid());
            curEIdIntent.putExtra("json_msg",contentNode.toJSONString());
            app.startActivity(curEIdIntent);
        }else {
            LogUtil.e("pushMessage doDistrubte privatemsg watch not found.");
        }
    }

    /**
     * Any stored "dev_server_flag" above zero sets EnvironmentMode. onGetChannalByUrl gets the
     * url, that flag and "channel_sub_find", and the result goes to onNextPage with the receiver's
     * own context rather than the application.
     */
    private void gotoWebPage(Context context,JSONObject contentNode){
        if(contentNode == null){
            return;
        }
        BralalorApp app = (BralalorApp) context.getApplicationContext();
        boolean EnvironmentMode = app.getIntValue("dev_server_flag",0) > 0;
        String url = (String) contentNode.get("url");
        WebViewUtil.onNextPage(context,url,WebViewUtil.onGetChannalByUrl(url,EnvironmentMode, "channel_sub_find"));
    }

}
