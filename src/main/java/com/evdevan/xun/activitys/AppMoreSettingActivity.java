/*
 * Builds the "more settings" screen and routes each tap on it to the matching page, dialog or
 * server call. initView binds the rows and shows or hides them based on login state and the watch
 * list. When the user is logged in, it also starts two asynchronous requests: one fetches the
 * push-management state and one fetches the device privacy links. Their callbacks write into the
 * pushManage and privacysInfo fields, which onClick later reads. The push value is cached per user
 * under a key built from "push_manage" plus the user eid, so the switch icon can show before the
 * server answers.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welderex.wear.AccountCancellationHelper;
import com.welderex.wear.AdsConfig;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.ScreenUtil2;
import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.AccountDelete.AccountDeleteMainActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.feedback.WebJsBridge2Activity;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.networkv2.beans.AllPrivacysInfo;
import com.evdevan.xun.networkv2.beans.BaseRcResponse;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.MiCustomSettingView;
import com.evdevan.xun.webcenter.activitys.MultFunWebViewActivity;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class AppMoreSettingActivity extends NormalActivity implements View.OnClickListener{

    private MiCustomSettingView  profileView;
    private MiCustomSettingView  accountView;
    private MiCustomSettingView  appPrivacyView;
    private MiCustomSettingView  authManagerView;
    private Button logoutButton;
    private TextView versionText;
    private MiCustomSettingView privacyPersonInfoView;
    private MiCustomSettingView privacyThreeSdkView;
    private MiCustomSettingView  developModeView;
    private MiCustomSettingView  unbindResetView;
    private MiCustomSettingView pushManagerView;
    private MiCustomSettingView welfareView;
    private MiCustomSettingView mapView;
    private MiCustomSettingView deleteAccountView;


    private TextView nicknameText;
    /**
     * Push state for the current user. The default of 1 renders the switch_off_1 icon, and 0
     * renders switch_on_1.
     */
    private int pushManage = 1;
    /**
     * 获取隐私协议信息
     */
    private AllPrivacysInfo privacysInfo;


    private void initView(){
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String titleName = getIntent().getStringExtra("title");
        ((TextView)findViewById(R.id.tv_title)).setText(titleName);

        ((TextView) findViewById(R.id.tv_app_corporation)).setText(getString(R.string.app_corporation_str,TimeUtil.getYear()));

        accountView = findViewById(R.id.layout_account);
        appPrivacyView = findViewById(R.id.layout_app_privacy);
        authManagerView = findViewById(R.id.layout_auth_manager);
        profileView =  findViewById(R.id.layout_profile);
        logoutButton =  findViewById(R.id.btn_logout);
        versionText =  findViewById(R.id.tv_app_about_version);
        unbindResetView = findViewById(R.id.layout_unbinging_reset);
        developModeView = findViewById(R.id.layout_develop_mode);
        pushManagerView =  findViewById(R.id.layout_push_manager);
        welfareView =  findViewById(R.id.layout_welfare);
        mapView =  findViewById(R.id.layout_map);
        deleteAccountView =  findViewById(R.id.layout_delete_account);

        privacyPersonInfoView = findViewById(R.id.layout_privacy_person_info);
        privacyThreeSdkView = findViewById(R.id.layout_privacy_three_sdk);
        nicknameText = findViewById(R.id.tv_nickname);

        if(myApp.isAutoLogin()) {
            // Shows the cached per-user value first, defaulting to 1. The server callback below
            // overwrites it and refreshes the icon, but only when RC is 1.
            pushManage = myApp.getIntValue("push_manage"+ myApp.getCurUser().getEid(), 1);
            JSONObject queryJo = new JSONObject();
            queryJo.put("uid", myApp.getCurUser().getEid() );
            if (myApp.getNetService() != null) {
                CloudApiClient client2 = new CloudApiClient.Builder().build2();
                client2.getPushManageState(queryJo.toJSONString(), myApp.getNetService().getSessionKey(),myApp.getToken(), new ResponseCallback<BaseRcResponse>() {
                    @Override
                    public void onResult(BaseRcResponse response) {
                        LogUtil.d("AppAboutActivity:" + response.toString());

                        if (response.getRC() == 1) {
                            // Any exception while reading the payload or storing it is printed and
                            // swallowed, so a malformed response leaves the cached value in place.
                            try{
                                pushManage = response.getPL().getVal();
                                myApp.setValue("push_manage"+ myApp.getCurUser().getEid(), pushManage);
                                updatePushSwitchIcon();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            }

            accountView.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.GONE);
            accountView.setState(getAccountDisplayName());
            accountView.setIvArrow(null);

            nicknameText.setText(getAccountDisplayName());

            pushManagerView.setVisibility(View.VISIBLE);
            pushManagerView.setContent(getString(R.string.pushmanager_tips));
            updatePushSwitchIcon();
        } else {
            accountView.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            pushManagerView.setVisibility(View.GONE);
            profileView.setVisibility(View.GONE);
        }
        // The privacy fetch and the welfare row need a non-empty watch list, because
        // fetchPrivacyInfo reads the focus watch of the current user.
        if(myApp.isAutoLogin() && myApp.getWatchList() != null && !myApp.getWatchList().isEmpty()){
            fetchPrivacyInfo();
            welfareView.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
        }else{
            mapView.setVisibility(View.GONE);
            welfareView.setVisibility(View.GONE);
        }
        // The developer-mode row is always hidden here, although a click listener is still
        // attached to it below.
        developModeView.setVisibility(View.GONE);
        if(myApp.isAutoLogin()) {
            deleteAccountView.setVisibility(View.VISIBLE);
        } else {
            deleteAccountView.setVisibility(View.GONE);
        }

        String curVersionName = ScreenUtil2.getInstance(getApplicationContext()).getVersionName();
        // Both config version strings must parse as integers, or Integer.valueOf throws. The
        // larger one wins, and a tie goes to the asset version. For example, asset 12 against
        // local 10 gives "V" + versionName + " VL12", while asset 9 against local 10 gives "
        // VN10".
        int assertVersionCode = Integer.valueOf(myApp.getAssertCfgVersion());
        int localVersionCode = Integer.valueOf(myApp.getLocalCfgVersion());
        String update = "";
        if (assertVersionCode >= localVersionCode) {
            update = " VL" + assertVersionCode;
        } else {
            update = " VN" + localVersionCode;
        }
        versionText.setText("V" + curVersionName + update);

        appPrivacyView.setOnClickListener(this);
        authManagerView.setOnClickListener(this);
        profileView.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        privacyThreeSdkView.setOnClickListener(this);
        privacyPersonInfoView.setOnClickListener(this);
        unbindResetView.setOnClickListener(this);
        developModeView.setOnClickListener(this);
        pushManagerView.setOnClickListener(this);
        welfareView.setOnClickListener(this);
        mapView.setOnClickListener(this);
        deleteAccountView.setOnClickListener(this);
    }

    /**
     * Prefixes the stored nick name, read without decryption, with a label for the login type and
     * a colon. Type 0, type 4 and any unlisted value fall to the default label. For example, type
     * 2 yields the weixin label, then ":", then the nick name.
     */
    private String getAccountDisplayName() {
        String account = myApp.getStringValueNoDecrypt("nick_name","");
        String  display = "";
        int type = AccountCancellationHelper.getLoginType(myApp);
        switch(type){
            case 0:
            default:
                display = getString(R.string.account_type_evdevan)+":";
                break;
            case 1:
                display = getString(R.string.account_type_xiaomi)+":";
                break;
            case 2:
                display = getString(R.string.account_type_weixin)+":";
                break;
            case 3:
                display = getString(R.string.account_type_qq)+":";
                break;
            case 5:
                display = getString(R.string.alipay)+":";
                break;
        }

        return display + account;
    }

    /**
     * Opens WebViewActivity with the given title and URL, the ua_mitu flag set and entry 0.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this , WebViewActivity.class);
        intent.putExtra("key.webview.title" , title);
        intent.putExtra("key.webview.url",url);
        intent.putExtra("ua_mitu" , true);
        intent.putExtra("entry", 0);
        startActivity(intent);
    }

    /**
     * Returns early when there is no network service or no auto-login. It posts the user uid plus
     * a one-element devices array describing only the focus watch: its eid, device type and serial
     * number. A null response is ignored, so privacysInfo keeps its previous value.
     */
    private void fetchPrivacyInfo() {
        if (myApp.getNetService() == null || !myApp.isAutoLogin()) {
            return;
        }
        JSONObject postBody = new JSONObject();
        postBody.put("uid", myApp.getCurUser().getEid());
        JSONArray jArray = new JSONArray();
        JSONObject listBody = new JSONObject();
        listBody.put("eid", myApp.getCurUser().getFocusWatch().getEid());
        listBody.put("deviceType", myApp.getCurUser().getFocusWatch().getDeviceType());
        listBody.put("sn", myApp.getCurUser().getFocusWatch().getMachSn());
        jArray.add(listBody);
        postBody.put("devices", jArray);

        CloudApiClient clientV2 = new CloudApiClient.Builder().build2();
        clientV2.getAllPrivacys(postBody.toJSONString(), myApp.getNetService().getSessionKey(), myApp.getToken(), new ResponseCallback<AllPrivacysInfo>() {
            @Override
            public void onResult(AllPrivacysInfo allPrivacysInfo) {
                if(allPrivacysInfo == null){
                    return;
                }
                LogUtil.e("PersonAlAuth : allPrivacysInfo = " + allPrivacysInfo + "--  allPrivacysInfo.RC = :" + allPrivacysInfo.getRC());
                privacysInfo = allPrivacysInfo;
            }
        });
    }

    /**
     * Fire-and-forget notice with no callback. SID is included only when a token exists, and SN
     * comes from TimeUtil.generateMsgSN. If there is no network service, the message is silently
     * not sent.
     */
    private void sendLogoutNotice() {
        MyMsgData ntmsgData = new MyMsgData();
        ntmsgData.setCallback(null);
        int sn = TimeUtil.generateMsgSN();
        JSONObject jo = new JSONObject();
        jo.put("CID", 10021);
        if(myApp.getToken() != null) {
            jo.put("SID", myApp.getToken());
        }

        jo.put("SN",sn);
        ntmsgData.setReqMsg(jo);
        if (myApp.getNetService() != null) {
            myApp.getNetService().sendNetMsg(ntmsgData);
        }
    }

    /**
     * Decodes a fresh bitmap on each call and sets it as the row's trailing icon in place of the
     * arrow.
     */
    private void updatePushSwitchIcon() {
        Bitmap bit = null;
        if (pushManage == 0) {
            bit = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on_1);
            pushManagerView.setIvArrow(bit);
        } else {
            bit = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off_1);
            pushManagerView.setIvArrow(bit);
        }
    }

    /**
     * Opens HelpWebActivity, passing the URL under "help_url".
     */
    private void openHelpPage(String url) {
        Intent intent = new Intent(this, HelpWebActivity.class);
        intent.putExtra("help_url", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_app_privacy:
                intent = new Intent(this , PrivacyManagerActivity.class);
                intent.putExtra("privacy_type" , "2");
                startActivity(intent);
                break;

            case R.id.layout_auth_manager:
                intent = new Intent(this , PersonalAuthManagerActivity.class);
                intent.putExtra("auth_type" , "phone");
                startActivity(intent);
                break;

            case R.id.layout_profile:
                intent = new Intent(this, WebJsBridge2Activity.class);
                String feedbackServer = ServerConfig.getInstance().getWebServer();
                // The feedback page URL is built from the configured web server base plus a fixed
                // path, and the page is started in a new task.
                intent.putExtra("targetUrl", feedbackServer+"/advice/index.html");
                intent.putExtra("ua_mitu", true);
                intent.putExtra("entry", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_logout:

                MiCustomDialog.Builder builder = new MiCustomDialog.Builder(this);
                builder.setTvContent(getString(R.string.logout_really))
                        .setLeftText(getString(R.string.cancel))
                        .setRightText(getString(R.string.confirm))
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                // The notice reads the current token and network service, so it is
                                // sent before doLogout and before the stored keys are deleted.
                                sendLogoutNotice();
                                myApp.doLogout("normal do logout");
                                myApp.clearCfgUpdateTime();
                                myApp.deletValue("accessToken");
                                myApp.deletValue("userId");
                                myApp.deletValue("nfc_sync");
                            }

                            @Override
                            public void onItemClick(Object obj) {

                            }
                        }).create().show();


                break;
            case R.id.layout_delete_account:
                intent = new Intent(this, AccountDeleteMainActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_privacy_person_info:
                if(privacysInfo == null || privacysInfo.getPL() == null || privacysInfo.getPL().getDevices() == null) {
                    PromptUtils.showAppAgreementAndPrivacy(myApp, this, "4");
                } else {
                    // Only the first device entry is read, which matches the single focus-watch
                    // entry that fetchPrivacyInfo sends. That entry supplies the collection-list
                    // URL; the three-SDK row below uses the sharing-list URL instead.
                    openHelpPage(privacysInfo.getPL().getDevices().get(0).getCollectionList());
                }

                break;

            case R.id.layout_privacy_three_sdk:

                if(privacysInfo == null || privacysInfo.getPL() == null || privacysInfo.getPL().getDevices() == null) {
                    PromptUtils.showAppAgreementAndPrivacy(myApp, this, "3");
                } else {
                    openHelpPage(privacysInfo.getPL().getDevices().get(0).getSharingList());
                }

                break;
            case R.id.layout_unbinging_reset:
                openWebPage(getResources().getString(R.string.select_unbinding_reset), ServerConfig.getInstance().getWebServer() + "/unbound/index.html");
                break;
            case  R.id.layout_develop_mode:

                intent = new Intent(this, DevOptActivity.class);
                startActivity(intent);

                break;
            case R.id.layout_push_manager:
                // Without a network service the method returns before flipping anything, so the
                // switch stays as it was.
                if (myApp.getNetService() == null) {
                    return;
                } else {
                    // The value flips locally before the server confirms it. Turning push to 0
                    // also marks the ad privacy agreement as false, and turning it to 1 marks it
                    // as true.
                    if (pushManage == 1) {
                        pushManage = 0;
                        AdsConfig.setPrivacyAgreed(false);
                    } else {
                        pushManage = 1;
                        AdsConfig.setPrivacyAgreed(true);
                    }

                    JSONObject queryJo = new JSONObject();
                    queryJo.put("uid", myApp.getCurUser().getEid() );
                    queryJo.put("val",pushManage);
                    CloudApiClient client2 = new CloudApiClient.Builder().build2();
                    client2.setPushManageState(queryJo.toJSONString(), myApp.getNetService().getSessionKey(),myApp.getToken(), new ResponseCallback<BaseRcResponse>() {
                        @Override
                        public void onResult(BaseRcResponse response) {
                            LogUtil.d("AppAboutActivity:" + response.toString());
                            // On success the icon is redrawn and the new value is cached. On
                            // failure, pushManage is reset from the cached value, but the icon and
                            // the AdsConfig flag are not touched.
                            if (response.getRC() == 1) {
                                updatePushSwitchIcon();
                                myApp.setValue("push_manage"+ myApp.getCurUser().getEid(), pushManage);
                            } else {
                                pushManage = myApp.getIntValue("push_manage"+ myApp.getCurUser().getEid(), 1);
                            }
                        }
                    });
                }
                break;
            case R.id.layout_welfare:

                // Records statistics event 102, then opens the web page with a fixed target and
                // the channel_sub_find channel.
                BaiDuStatCollect.onBaiDuStatHandlerById(this,102);

                intent = new Intent(this , MultFunWebViewActivity.class);
                intent.putExtra("targetUrl" , "https://kids-portal.example/index.html#/myconnect");
                intent.putExtra(IntentKeys.CHANNEL , "channel_sub_find");
                startActivity(intent);
                break;

            case R.id.layout_map:
                // Records statistics event 25 before opening the map settings.
                BaiDuStatCollect.onBaiDuStatHandlerById(this,25);
                startActivity(new Intent(this, MapSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_app_more_setting);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
        initView();

    }

}
