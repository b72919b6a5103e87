/*
 * Renders an incoming chat message that carries a JSON payload about a watch app, showing its msg
 * text and routing a tap to an app screen. A payload whose appType is install fetches the watch's
 * installed apps and then opens the app detail whether the fetch succeeds or fails. Any other
 * payload asks for the installed list and opens the control detail for the app if it is installed,
 * or the app list if it is not or the request fails.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bralalor.client.R;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.WatchAppManager;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppControl.activitys.WatchAppControlDetailV2Activity;
import com.evdevan.xun.WatchAppControl.activitys.WatchAppControlV2Activity;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AppStoreUtils;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class ChatLeftAppHolder extends ChatLeftHolder{
    private Activity activity2;
    private WatchData watchData;
    public ChatLeftAppHolder(View itemView, Activity activity, int position, WatchData watchData, ItemClickListener2 listener, boolean isGroup) {
        super(itemView, activity, position, listener, isGroup);
        this.activity2 = activity;
        this.watchData = watchData;
    }

    private CardView contentLayout;
    private TextView contentText;

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        contentLayout = view.findViewById(R.id.content_layout);
        contentText = view.findViewById(com.bralalor.client.R.id.tv_content);
    }

    @Override
    protected void bindBody() {
        // The JSON travels in the message's mAudioPath field; anything that does not parse to an
        // object becomes an empty object, so every get below returns null.
        Object parsed = JSONValue.parse(message.getmAudioPath());
        JSONObject json = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        // The casts expect string values; a non-string value would throw ClassCastException.
        String appName = (String) json.get("appName");
        String appId = (String) json.get("appId");
        String appType = (String) json.get("appType");
        String msg = (String) json.get("msg");
        // A missing or empty msg leaves the text view as it already was.
        if(!TextUtils.isEmpty(msg)){
            contentText.setText(msg);
        }
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("install".equals(appType)){
                    // Both callbacks open the same detail, so the fetch only affects what
                    // WatchAppManager holds before the detail opens.
                    WatchAppManager.getInstance(activity2).fetchInstalledApps(watchData.getEid(), app, new AppStoreUtils.OperationCallback() {
                        @Override
                        public void onFail(String reason) {
                            WatchAppInstallUtils.openAppDetail((BralalorApp) activity2.getApplication(), activity2,watchData,appId);
                        }

                        @Override
                        public void onSuccess(String appsListStr) {
                            WatchAppInstallUtils.openAppDetail((BralalorApp) activity2.getApplication(), activity2,watchData,appId);
                        }
                    });

                }else{
                    AppStoreUtils.getInstance(activity2).getInstalledAppList(watchData.getEid(), app.getNetService(), app.getToken(),  new AppStoreUtils.OperationCallback() {
                        @Override
                        public void onFail(String reason) {
                            Intent i = new Intent(activity2, WatchAppControlV2Activity.class);
                            i.putExtra("watchEid", watchData.getEid());
                            activity2.startActivity(i);
                        }

                        @Override
                        public void onSuccess(String appsListStr) {
                            List<WatchAppBean> mDatas = new ArrayList<WatchAppBean>();
                            // The success payload is cast to a JSONArray before it is turned into
                            // app beans.
                            List<WatchAppBean> allList = WatchAppBean.toWatchAppList((JSONArray) JSONValue.parse(appsListStr));
                            mDatas.addAll(allList);
                            boolean isInstalled = false;
                            for(WatchAppBean watchAppBean:mDatas){
                                // A null appId never matches. For example, if the list holds
                                // app_ids a and b and appId is b, the loop stops on b and the
                                // detail screen gets app_id b and the watch eid.
                                if(watchAppBean.app_id.equals(appId)){
                                    isInstalled = true;
                                    break;
                                }
                            }
                            if (isInstalled) {
                                Intent i = new Intent(activity2, WatchAppControlDetailV2Activity.class);
                                i.putExtra("app_id", appId);
                                i.putExtra("watchEid", watchData.getEid());
                                activity2.startActivity(i);
                            }else{
                                Intent i = new Intent(activity2, WatchAppControlV2Activity.class);
                                i.putExtra("watchEid", watchData.getEid());
                                activity2.startActivity(i);
                            }
                        }
                    });
                }

            }
        });
    }
}
