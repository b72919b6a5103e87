/*
 * Shows and edits a watch's app store settings: automatic app updates, the network type used for
 * those updates, and whether the watch may download apps itself. onCreate first draws the switches
 * from locally cached values, while a query for the three settings goes to the cloud through
 * NetService. The reply is written into the cache under the watch's eid plus the setting name, and
 * the switches are drawn again. A tap on a switch only sends the flipped value. The cached value
 * and the switch image change in doCallBack, and only once the server accepts the change.
 */
package com.evdevan.xun.WatchAppStore.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import net.minidev.json.JSONObject;

public class AppStoreSettingActivity extends NormalActivity implements CloudCallback {
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton autoUpdateButton;
    private ImageButton updateNetTypeButton;
    private View updateNetTypeLayout;
    private RelativeLayout downloadAuthLayout;
    private ImageButton downloadAuthButton;
    private TextView downloadAuthTitle;
    private RelativeLayout watchAuthLayout;
    private ImageButton watchAuthButton;
    private BralalorApp app;
    private WatchData watchData;
    private NetService netService;
    private String defaultAuth;

    /**
     * requestSettings runs before refreshSwitches, but its reply comes back later through
     * doCallBack. So the first drawing uses cached values or the defaults, and the server values
     * replace them when the reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_setting);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.white));
        initData();
        initView();
        initListeners();
        requestSettings();
        refreshSwitches();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each toggle reads the cached value and asks the server for the opposite one; a cached
        // value other than "0" or "1" sends nothing. The switch image is not touched here; it
        // changes only after a successful reply in doCallBack.
        autoUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing cached the default "1" is read, so the first tap on a fresh watch
                // requests "0".
                String curSetting = app.getStringValue(watchData.getEid()+"app_auto_update","1");
                if("0".equals(curSetting)){
                    saveSetting(watchData.getEid(),"app_auto_update","1");
                }else if("1".equals(curSetting)){
                    saveSetting(watchData.getEid(),"app_auto_update","0");
                }
            }
        });
        updateNetTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curSetting = app.getStringValue(watchData.getEid()+"app_update_nettype","0");
                if("1".equals(curSetting)){
                    saveSetting(watchData.getEid(),"app_update_nettype","0");
                }else if("0".equals(curSetting)){
                    saveSetting(watchData.getEid(),"app_update_nettype","1");
                }

            }
        });
        // The local cache keeps this setting under app_watch_download_auth, while the cloud key is
        // appstore_auth_onoff; doCallBack copies the value from one name to the other.
        downloadAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curSetting = app.getStringValue(watchData.getEid()+"app_watch_download_auth",defaultAuth);
                if("0".equals(curSetting)){
                    saveSetting(watchData.getEid(),"appstore_auth_onoff","1");
                }else if("1".equals(curSetting)){
                    saveSetting(watchData.getEid(),"appstore_auth_onoff","0");
                }

            }
        });
        watchAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a user who is not admin of the watch gets a toast here; for an admin the
                // tap does nothing in this listener.
                if(!app.getCurUser().isMeAdminByWatch(watchData)){
                    ToastUtil2.showToast(AppStoreSettingActivity.this,getString(R.string.app_store_setting_watch_download_auth_not_admin));
                }
            }
        });
    }

    /**
     * Sends one key/value pair for the given watch, with the family id of the currently focused
     * watch; the reply comes back to doCallBack as CID 60032. Without a NetService nothing is sent
     * and the tap has no visible result.
     */
    private void saveSetting(String eid,String key,String value) {
        String familyId = app.getCurUser().getFocusWatch().getFamilyId();
        if(netService!=null){
            netService.setCloudValue(eid,familyId,key,value,this);
        }
    }

    private void requestSettings() {
        // Cloud-side names of the three settings; the reply (CID 60052) carries each one under the
        // same name in its PL object.
        String[] keys={"app_auto_update","app_update_nettype","appstore_auth_onoff"};
        if(netService!=null){
            netService.getCloudValues(watchData.getEid(),keys,this);
        }
    }

    /**
     * Cached values are looked up with the focused watch's eid as prefix, e.g. eid "E1" gives the
     * key "E1app_auto_update".
     */
    private void refreshSwitches() {
        String update_manual = app.getStringValue(app.getCurUser().getFocusWatch().getEid()+"app_auto_update","1");
        // Turning automatic update off also hides the network type row, and turning it on shows
        // the row again.
        if ("0".endsWith(update_manual)) {
            autoUpdateButton.setImageResource(R.drawable.switch_off_1);
            updateNetTypeLayout.setVisibility(View.GONE);
        } else if ("1".endsWith(update_manual)) {
            autoUpdateButton.setImageResource(R.drawable.switch_on_1);
            updateNetTypeLayout.setVisibility(View.VISIBLE);
        }
        String download_auth = app.getStringValue(app.getCurUser().getFocusWatch().getEid()+"app_update_nettype","0");
        if ("0".endsWith(download_auth)) {
            updateNetTypeButton.setImageResource(R.drawable.switch_off_1);
        } else if ("1".endsWith(download_auth)) {
            updateNetTypeButton.setImageResource(R.drawable.switch_on_1);
        }
        // With no cached download permission the value falls back to defaultAuth ("0"), so the
        // switch is drawn as off.
        String watch_download_auth = app.getStringValue(app.getCurUser().getFocusWatch().getEid()+"app_watch_download_auth",defaultAuth);
        if ("0".equals(watch_download_auth)) {
            downloadAuthButton.setImageResource(R.drawable.switch_off_1);
        } else if ("1".equals(watch_download_auth)) {
            downloadAuthButton.setImageResource(R.drawable.switch_on_1);
        }
    }

    private void initData(){
        app=(BralalorApp)getMyApp();
        watchData=app.getCurUser().getFocusWatch();
        netService=app.getNetService();
        // Default for the download permission when nothing has been cached for this watch.
        defaultAuth = "0";
    }

    private void initView(){
        backButton=(ImageButton)findViewById(R.id.iv_title_back);
        titleView=(TextView)findViewById(R.id.tv_title);
        autoUpdateButton=(ImageButton)findViewById(R.id.btn_auto_update);
        updateNetTypeButton=(ImageButton)findViewById(R.id.btn_update_nettype);
        updateNetTypeLayout=findViewById(R.id.layout_update_nettype);
        titleView.setText(R.string.app_store_setting);
        downloadAuthLayout=(RelativeLayout)findViewById(R.id.layout_watch_download_auth);
        downloadAuthButton=(ImageButton)findViewById(R.id.btn_watch_download_auth);
        downloadAuthTitle=(TextView)findViewById(R.id.tv_app_auth_title);
        // The download permission row and its heading are shown only when the watch config's app
        // manager type is 1; otherwise both are hidden, although the button listener is still set.
        if(app.getCurWatchConfigData().getSwitch_app_manager_type()==1){
            downloadAuthLayout.setVisibility(View.VISIBLE);
            downloadAuthTitle.setVisibility(View.VISIBLE);
        }else{
            downloadAuthLayout.setVisibility(View.GONE);
            downloadAuthTitle.setVisibility(View.GONE);
        }
        watchAuthLayout=(RelativeLayout)findViewById(R.id.layout_watch_auth);
        watchAuthButton=(ImageButton)findViewById(R.id.btn_watch_auth);
    }

    /**
     * Dispatches cloud replies by their CID, and acts on a reply only when its result code is 1.
     * For the settings query, any other code is dropped without a message.
     */
    @Override
    public void doCallBack(JSONObject reqObj, JSONObject retObj) {
        int cid = (int)retObj.get("CID");
        int rc=0;
        JSONObject msgObj;
        switch(cid){
            // reply to the settings query
            case 60052:
                rc = CloudBridgeUtil.getCloudMsgRC(retObj);
                if(rc==1){
                    msgObj=((JSONObject)retObj.get("PL"));
                    String autoUpdate = (String) msgObj.get("app_auto_update");
                    // Missing or empty values leave the cached value as it was, so a partial reply
                    // updates only the settings it carries.
                    if (autoUpdate!=null && !"".equals(autoUpdate)) {
                        app.setValue(app.getCurUser().getFocusWatch().getEid()+"app_auto_update",autoUpdate);
                    }
                    String updateNetType = (String) msgObj.get("app_update_nettype");
                    if (updateNetType!=null && !"".equals(updateNetType)) {
                        app.setValue(app.getCurUser().getFocusWatch().getEid()+"app_update_nettype",updateNetType);
                    }
                    String watchAppAuth = (String) msgObj.get("appstore_auth_onoff");
                    if (watchAppAuth!=null && !"".equals(watchAppAuth)) {
                        app.setValue(app.getCurUser().getFocusWatch().getEid()+"app_watch_download_auth",watchAppAuth);
                    }
                    refreshSwitches();
                }
                break;
            // reply to a setting change; the new values are taken from the request
            case 60032:
                rc = CloudBridgeUtil.getCloudMsgRC(retObj);
                if(rc==1){
                    // Settings absent from the request come back as null and are skipped, so only
                    // the values sent in this change get cached.
                    msgObj=((JSONObject)reqObj.get("PL"));
                    String autoUpdate = (String) msgObj.get("app_auto_update");
                    if (autoUpdate!=null) {
                        app.setValue(watchData.getEid()+"app_auto_update",autoUpdate);
                    }
                    String updateNetType = (String) msgObj.get("app_update_nettype");
                    if (updateNetType!=null && !"".equals(updateNetType)) {
                        app.setValue(app.getCurUser().getFocusWatch().getEid()+"app_update_nettype",updateNetType);
                    }
                    String watchAppAuth = (String) msgObj.get("appstore_auth_onoff");
                    if (watchAppAuth!=null && !"".equals(watchAppAuth)) {
                        app.setValue(app.getCurUser().getFocusWatch().getEid()+"app_watch_download_auth",watchAppAuth);
                    }
                    refreshSwitches();
                }else{
                    // Failure codes map to toasts: -12 gives a setting error, -200 a timeout, -201
                    // and -202 a network error. Any other code shows nothing.
                    switch (rc) {
                        case -12:
                            ToastUtil2.showToastWithDuration(AppStoreSettingActivity.this, this.getString(R.string.set_error), Toast.LENGTH_SHORT);
                            break;
                        case -200:
                            ToastUtil2.showToastWithDuration(AppStoreSettingActivity.this, this.getString(R.string.phone_set_timeout), Toast.LENGTH_SHORT);
                            break;
                        case -201:
                        case -202:
                            ToastUtil2.showToastWithDuration(AppStoreSettingActivity.this, this.getString(R.string.network_err), Toast.LENGTH_SHORT);
                            break;
                    }
                }
                break;
        }
    }
}
