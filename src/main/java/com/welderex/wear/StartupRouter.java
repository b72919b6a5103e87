/*
 * Chooses the first screen to open from Intent extras plus the app's login and watch-list state,
 * starts it, and finishes the current activity. readExtras must run before route, because route
 * reads the fields it fills. With a store URL the channel picks an ad web view, the home flow or
 * the store; without one, a bind request opens the scanner unless the current user already has ten
 * or more watches, and anything else goes to the home flow.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.CaptureActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.activitys.NoLoginMainActivity;
import com.evdevan.xun.activitys.StoreActivity;
import com.evdevan.xun.webcenter.activitys.MultFunWebViewActivity;

public class StartupRouter {

    private Activity activity;
    private Intent intent;
    private BralalorApp app;
    /**
     * Each stays null until readExtras runs, and also when its extra is absent from the Intent.
     */
    private String storeUrl,channel,showBack,jsonMsg,jumpWhere;

    public StartupRouter(Activity activity,Intent intent){
        this.activity = activity;
        this.intent = intent;
        app = (BralalorApp) activity.getApplication();
    }

    /**
     * Opens the main screen only when auto-login is on and the app holds at least one watch;
     * otherwise opens the no-login screen.
     */
    private void routeToHome()
    {

        boolean needAutoLogin = app.isAutoLogin();
        StringBuilder debugLine1 = new StringBuilder();
        debugLine1.append("needAutoLogin =");
        debugLine1.append(needAutoLogin);
        boolean isHaveWatchList = hasWatchList();
        StringBuilder debugLine2 = new StringBuilder();
        debugLine2.append("isHaveWatchList = ");
        debugLine2.append(isHaveWatchList);
        if (needAutoLogin&&isHaveWatchList)
            openMainActivity();
        else
            openNoLoginMain();
    }

    /**
     * A null list counts as empty; this reads the app-level list, not the current user's list
     * checked in route.
     */
    private boolean hasWatchList( ) {
        if (app.getWatchList()==null||app.getWatchList().size()==0) {
            return false;
        } else {

            StringBuilder debugLine = new StringBuilder();
            debugLine.append("");
            debugLine.append(app.getWatchList().size());
            return true;
        }
    }

    public void route(){
        if (!TextUtils.isEmpty(storeUrl)) {
            // A store URL needs a channel extra, since channel is dereferenced here; matches are
            // by substring, so a channel containing both markers takes the ad web view path.
            if (channel.contains("yuersub")) {
                openAdWebView();
            } else if (channel.contains("yuermain")) {
                routeToHome();
            } else {
                openStore();
            }
        } else {
            if (!TextUtils.isEmpty(jumpWhere) && jumpWhere.equals("goBindNewActivity")) {
                // Ten or more watches on the current user blocks binding: a short toast shows and
                // the home flow runs instead of the scanner.
                if (app.getCurUser().getWatchList() != null && app.getCurUser().getWatchList().size() >= 10) {
                    ToastUtil2.showToast(activity, activity.getString(R.string.max_watch_num_prompt_msg), Toast.LENGTH_SHORT);
                    routeToHome();
                } else {
                    openCaptureBind();
                }
            } else {
                routeToHome();
            }
        }
    }

    public void readExtras(){
        jumpWhere = intent.getStringExtra("jumpWhere");
        channel = intent.getStringExtra("channel");
        storeUrl = intent.getStringExtra("store_url");
        showBack = intent.getStringExtra("isshowback");
        jsonMsg = intent.getStringExtra("json_msg");
    }

    /**
     * Records "2" as the store entry mode before finishing; openStore records "3".
     */
    public void openAdWebView() {
        Intent intent = new Intent(activity, MultFunWebViewActivity.class);
        intent.putExtra("targetUrl", storeUrl);
        intent.putExtra("wherego", "toAdWebViewActivity");
        activity.startActivity(intent);
        app.setIsLoginToStore("2");
        activity.finish();
    }

    public void openCaptureBind() {

        Intent scanIntent = new Intent(activity, CaptureActivity.class);
        scanIntent.putExtra("goBind","goBind");
        scanIntent.putExtra(CaptureActivity.typeExtra,"bind");
        activity.startActivity(scanIntent);
        activity.finish();
    }

    /**
     * When json_msg is present it is forwarded and an ordered connect event requesting offline
     * chat messages is posted before the activity starts.
     */
    public void openMainActivity(){
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(!TextUtils.isEmpty(jsonMsg)) {
            intent.putExtra("json_msg",jsonMsg);
            LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.get.offline.chat.msg"));
            StringBuilder debugLine = new StringBuilder();
            debugLine.append("跳转首页notificationSOS=");
            debugLine.append(jsonMsg);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Same as openMainActivity, including the json_msg forwarding and connect event, but targets
     * the no-login screen.
     */
    public void openNoLoginMain(){
        Intent intent = new Intent(activity, NoLoginMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(!TextUtils.isEmpty(jsonMsg)) {
            intent.putExtra("json_msg",jsonMsg);
            LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.get.offline.chat.msg"));
            StringBuilder debugLine = new StringBuilder();
            debugLine.append("跳转首页notificationSOS=");
            debugLine.append(jsonMsg);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public void openStore() {

        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("targetUrl", storeUrl);
        intent.putExtra("wherego", "toStoreActivity");
        activity.startActivity(intent);
        app.setIsLoginToStore("3");
        activity.finish();
    }
}
