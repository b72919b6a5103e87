/*
 * Settings "about" screen: a column of MiCustomSettingView rows for account, privacy, APN, phone
 * binding, server choice, authorization, feedback and reset, with every tap handled by one onClick
 * that opens another activity, a web page or a dialog. onCreate wires the rows and hides several
 * of them, some always and some based on the focused watch and admin rights. onResume refreshes
 * the account label and the bound phone number. The number comes from a per-user cached value or,
 * when that is empty, from an encrypted POST on a background thread whose decrypted JSON is handed
 * to handler, which caches it and updates the row. The push toggle keeps its state in
 * pushManageState and stores it only after the server accepts a change.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.AccountCancellationHelper;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.ScreenUtil2;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.feedback.WebJsBridge2Activity;
import com.evdevan.xun.login.activity.AccountSettingActivity;
import com.evdevan.xun.networkv2.beans.AllPrivacysInfo;
import com.evdevan.xun.networkv2.beans.BaseRcResponse;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.HttpNetUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.MiCustomSettingView;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class AppAboutActivity extends NormalActivity implements View.OnClickListener {
    private ImageButton backButton;
    private View selectorView;

    private MiCustomSettingView accountSettingView;
    private MiCustomSettingView watchPrivacyView;
    private MiCustomSettingView pushManagerView;
    private MiCustomSettingView appPrivacyView;
    private MiCustomSettingView personInfoView;
    private MiCustomSettingView threeSdkView;
    private MiCustomSettingView imeiView;
    private MiCustomSettingView updatePhoneView;

    private MiCustomSettingView apnConfigView;
    private AllPrivacysInfo privacyInfo;
    private TextView nicknameView;

    private MiCustomSettingView developModeView;
    private MiCustomSettingView selectServerView;
    private MiCustomSettingView authManagerView;
    private MiCustomSettingView feedbackView;
    private MiCustomSettingView unbindingResetView;

    /**
     * 0 or 1; 0 shows the "on" icon, and onClick flips it between the two values.
     */
    private int pushManageState = 0;
    private ConstraintLayout ipcShowLayout;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so the row updates sent from fetchPhoneNumber's worker thread run there. Only what
     * == 1 is handled, and obj must be decrypted JSON text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                String decMesString = (String) msg.obj;
                JSONObject validatejs = (JSONObject) JSONValue.parse(decMesString);
                Integer isbind = null;
                String phone = "";
                // Each key is cached under its name plus the user's EID only when the response
                // contains it, for example "isbind" with EID "e1" is stored as "isbinde1".
                if(validatejs.containsKey("isbind")){
                    isbind = (Integer)validatejs.get("isbind");
                    myApp.setValue("isbind"+myApp.getCurUser().getEid(),isbind.intValue());
                }
                if(validatejs.containsKey("phone")){
                    phone = (String)validatejs.get("phone");
                    myApp.setValue("phone"+myApp.getCurUser().getEid(),phone);
                }
                // The phone text and a cleared red point are shown only when isbind is exactly 1;
                // a missing or different value shows the "not bound" text with the red point.
                if(isbind!=null&&isbind.intValue()==1){
                    updatePhoneView.setState(phone);
                    updatePhoneView.setRedPointVisible(false);
                }else{
                    updatePhoneView.setRedPointVisible(true);
                    updatePhoneView.setState(getString(R.string.account_third_bind_no));
                }
            }
        }
    };

    /**
     * Does nothing when the app has no NetService. The request is built, sent and decrypted on a
     * new thread, and the result reaches the UI only through handler.
     */
    private void fetchPhoneNumber(){
        if(myApp.getNetService()!=null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String aesKey = myApp.getNetService().aesKey;
                    String eid = myApp.getCurUser().getEid();
                    String token = myApp.getToken();
                    JSONObject js = new JSONObject();
                    js.put("EID",eid);
                    String url = "";
                    // A set "bralalor.shop.url" system property replaces both defaults; without it
                    // the online and test hosts differ, and a stored dev_server_flag above 0
                    // selects the test one.
                    String urlOnline = System.getProperty("bralalor.shop.url", "https://shop.vendor.example") + "/mobile/check.htm";
                    String urlTest = System.getProperty("bralalor.shop.url", "https://testshop.vendor.example") + "/mobile/check.htm";
                    int serverFlag = myApp.getIntValue("dev_server_flag", 0);
                    if(serverFlag > 0)
                        url = urlTest;
                    else
                        url = urlOnline;

                    byte[] enbytes = null;
                    // The session aesKey serves as both key and IV; the request body is the
                    // ciphertext in Base64 without line breaks, with the token appended after it.
                    enbytes = AESUtil.encryptAESCBC(js.toJSONString(), aesKey, aesKey);
                    String enString = Base64.encodeToString(enbytes, Base64.NO_WRAP);
                    enString += token;
                    String responseJson = HttpNetUtils.httpPostJson(enString,url,true);
                    // A null response or an empty decryption sends no message, so the phone row
                    // keeps its current state.
                    if(responseJson != null) {
                        byte[] desdata = Base64.decode(responseJson, Base64.NO_WRAP);
                        byte[] decodedata;
                        decodedata = AESUtil.decryptAESCBC(desdata, aesKey, aesKey);
                        if (decodedata != null && decodedata.length > 0) {
                            String decMesString = new String(decodedata);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = decMesString;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * The state is stored per user EID with a default of 0; with no current user the field keeps
     * its previous value.
     */
    private void loadPushManageState() {
        if (myApp.getCurUser() != null) {
            pushManageState = myApp.getIntValue("push_manage" + myApp.getCurUser().getEid(), 0);
        }
    }

    private void openPrivacyManager(String privacyType) {
        Intent intent = new Intent(this, PrivacyManagerActivity.class);
        intent.putExtra("privacy_type", privacyType);
        startActivity(intent);
    }

    private void openWebView(String title, String webUrl) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("key.webview.title", title);
        intent.putExtra("key.webview.url", webUrl);
        startActivity(intent);
    }

    /**
     * The stored flag and the dialog position differ by one: flag 0 marks position 1 as current
     * and flag 1 marks position 2, and picking position 2 stores 1.
     */
    private void showServerSelectDialog() {
        ArrayList<String> localModelTitle = new ArrayList<>();
        localModelTitle.add(getText(R.string.select_server_online).toString());
        localModelTitle.add(getText(R.string.select_server_test).toString());
        CustomSelectDialogUtil.CustomItemSelectDialogWithTitle(this,
                getText(R.string.select_server).toString(),
                getString(R.string.select_server_desc),
            localModelTitle,
            new CustomSelectDialogUtil.AdapterItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    int serverFlag = myApp.getIntValue("dev_server_flag", 0);
                    int mPosition = serverFlag + 1;
                    // Choosing the server already in use does nothing; any other choice stores the
                    // new flag, logs the user out and stops NetService so the next session uses
                    // the new server.
                    if (mPosition == position) {
                        return;
                    }

                    myApp.setValue("dev_server_flag", position-1);
                    myApp.doLogout("shift server ");
                    Intent service = new Intent(getApplicationContext(), NetService.class);
                    stopService(service);
                }
            }, myApp.getIntValue("dev_server_flag", 0) + 1, new CustomSelectDialogUtil.CustomDialogListener() {
        @Override
        public void onClick(View v, String str) {
        }
    }, getText(R.string.cancel).toString()).show();
    }

    // 根据当前状态更新切换图标
    private void updatePushToggleIcon() {
        if (pushManageState == 0) {
            pushManagerView.setIvArrow(BitmapFactory.decodeResource(getResources(), R.drawable.switch_toggle_on));
        } else {
            pushManagerView.setIvArrow(BitmapFactory.decodeResource(getResources(), R.drawable.switch_toggle_off));
        }
    }

    // 构建"账号类型:昵称"格式的标签
    private void updateAccountLabel() {
        // Login types 1, 2, 3 and 5 get their own account-type prefix, and every other value gets
        // the default one, so type 1 with nickname "Tom" shows the xiaomi label, a colon and
        // "Tom".
        String originName = myApp.getStringValueNoDecrypt("nick_name", "");
        int loginType = AccountCancellationHelper.getLoginType(myApp);
        String prefix;
        switch (loginType) {
            case 1:
                prefix = getString(R.string.account_type_xiaomi) + ":";
                break;
            case 2:
                prefix = getString(R.string.account_type_weixin) + ":";
                break;
            case 3:
                prefix = getString(R.string.account_type_qq) + ":";
                break;
            case 5:
                prefix = getString(R.string.alipay) + ":";
                break;
            default:
                prefix = getString(R.string.account_type_evdevan) + ":";
                break;
        }

        // When auto login is off the label text is left untouched.
        if(myApp.isAutoLogin()){
            nicknameView.setText(prefix + originName);
        }
    }

    private void openHelpWeb(String content) {
        Intent intent = new Intent(this , HelpWebActivity.class);
        intent.putExtra("help_url", content);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == threeSdkView) {
            // Both privacy rows need the first device entry of privacyInfo; when any link is
            // missing, the SDK row shows the agreement prompt with type "3" and the personal-info
            // row shows a network error toast.
            if (privacyInfo == null || privacyInfo.getPL() == null || privacyInfo.getPL().getDevices()==null) {
                PromptUtils.showAppAgreementAndPrivacy(myApp, this, "3");
                return;
            }
            openHelpWeb(privacyInfo.getPL().getDevices().get(0).getSharingList());
        } else if (v == personInfoView) {
            if (privacyInfo == null || privacyInfo.getPL() == null || privacyInfo.getPL().getDevices()==null) {
                ToastUtil2.show(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
                return;
            }
            openHelpWeb(privacyInfo.getPL().getDevices().get(0).getCollectionList());
        } else if (v == watchPrivacyView) {
            openPrivacyManager("1");
        } else if (v == appPrivacyView) {
            openPrivacyManager("2");
        } else if (v == apnConfigView) {
            Intent intent2 = new Intent(this, APNConfigActivity.class);
            startActivity(intent2);
        } else if (v == updatePhoneView) {
            Intent intent2 = new Intent(this, BindPhoneNumberActivity.class);
            intent2.putExtra("AbouttoBindPhoneNumberActivity","startjump");
            startActivity(intent2);
        } else if (v == selectServerView) {
            showServerSelectDialog();
        } else if (v == developModeView) {
            Intent intent2 = new Intent(this, DevOptActivity.class);
            startActivity(intent2);
        } else if (v == authManagerView) {
            Intent intent2 = new Intent(this, PersonalAuthManagerActivity.class);
            intent2.putExtra("auth_type", "watch");
            startActivity(intent2);
        } else if (v == feedbackView) {
            Intent intent2 = new Intent();
            intent2.setClass(this, WebJsBridge2Activity.class);
            String url = ServerConfig.getInstance().getWebBaseUrl() + "/advice/index.html";
            intent2.putExtra("targetUrl", url);
            intent2.putExtra("entry", 1);
            // FLAG_ACTIVITY_NEW_TASK starts the feedback page in a new task, as an activity
            // started from a non-activity context would need.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        } else if (v == unbindingResetView) {
            String url = ServerConfig.getInstance().getWebBaseUrl() + "/unbound/index.html";
            openWebView(this.getResources().getString(R.string.select_unbinding_reset), url);
        } else if (v == accountSettingView) {
            Intent intent2 = new Intent(this, AccountSettingActivity.class);
            startActivity(intent2);
        } else if (v == pushManagerView) {
            // Without NetService there is no key to encrypt the request with, so the tap is
            // ignored.
            if (myApp.getNetService() == null) {
                return;
            }

            // The field is flipped before the request so the payload carries the new value, for
            // example 0 becomes 1 and "val" is sent as 1.
            if (pushManageState == 1) {
                pushManageState = 0;
            } else {
                pushManageState = 1;
            }
    
            JSONObject js = new JSONObject();
            js.put("uid", myApp.getCurUser().getEid());
            js.put("val", pushManageState);
            new CloudApiClient.Builder().build2().setPushManageState(js.toJSONString(),
                    myApp.getNetService().generateAesKey(), myApp.getToken(), new ResponseCallback() {
                @Override
                public void onResult(Object o) {
                    handleResponse((BaseRcResponse) o);
                }
                public void handleResponse(BaseRcResponse value) {
                    LogUtil.d("AppAboutActivity:" + value.toString());
                    // Only RC 1 updates the icon and the stored per-user value; any other code
                    // changes neither.
                    if (value.getRC() == 1) {
                        updatePushToggleIcon();
                        myApp.setValue("push_manage" + myApp.getCurUser().getEid(), pushManageState);
                    }
                }
            });
        } else if (v == ipcShowLayout) {
            Intent intent = new Intent(this , HelpWebActivity.class);
            intent.putExtra("help_url", "https://beian.miit.gov.cn/ ");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
        TextView nametv = (TextView) findViewById(R.id.tv_title);
        nametv.setText(getText(R.string.setting_watch_about));
        // Must run before updatePushToggleIcon further down so the first icon reflects the stored
        // state.
        loadPushManageState();
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        selectorView = findViewById(R.id.iv_selector);
        TextView tvAppCopyright = (TextView) findViewById(R.id.tv_app_corporation);
        tvAppCopyright.setText(getString(R.string.app_corporation_str, TimeUtil.getYear()));
        TextView tvAppCopyright1 = (TextView) findViewById(R.id.tv_copyright_bottom);
        tvAppCopyright1.setText(getString(R.string.app_corporation_str, TimeUtil.getYear()));

        accountSettingView = (MiCustomSettingView) findViewById(R.id.layout_account_setting);
        accountSettingView.setVisibility(View.GONE);
        accountSettingView.setOnClickListener(this);
        watchPrivacyView = (MiCustomSettingView) findViewById(R.id.layout_watch_privacy);
        watchPrivacyView.setOnClickListener(this);
        pushManagerView = findViewById(R.id.layout_push_manager);
        pushManagerView.setOnClickListener(this);
        pushManagerView.setContent(getString(R.string.pushmanager_tips));
        updatePushToggleIcon();
        appPrivacyView = (MiCustomSettingView) findViewById(R.id.layout_app_privacy);
        appPrivacyView.setOnClickListener(this);
        appPrivacyView.setVisibility(View.GONE);
        personInfoView = (MiCustomSettingView) findViewById(R.id.layout_privacy_person_info);
        threeSdkView = (MiCustomSettingView) findViewById(R.id.layout_privacy_three_sdk);
        threeSdkView.setOnClickListener(this);
        personInfoView.setOnClickListener(this);
        imeiView = (MiCustomSettingView) findViewById(R.id.layout_watch_imei);
        updatePhoneView = (MiCustomSettingView) findViewById(R.id.layout_updataphonenumber);
        updatePhoneView.setOnClickListener(this);
        updatePhoneView.setVisibility(View.GONE);
        apnConfigView = (MiCustomSettingView) findViewById(R.id.layout_apnconfig);
        apnConfigView.setOnClickListener(this);
        // The APN and IMEI rows depend on the focused watch; with an empty IMEI that row is
        // hidden, otherwise it shows the IMEI with no arrow.
        if(myApp.getCurUser() != null && myApp.getCurUser().getFocusWatch() != null){

            if(myApp.getCurWatchConfigData().getSwitch_apnconfig()){
                apnConfigView.setVisibility(View.VISIBLE);
            }else{
                apnConfigView.setVisibility(View.GONE);
            }
            String imeiString = myApp.getCurUser().getFocusWatch().getImei();
            if(imeiString!=null&&imeiString.length()>0){
                imeiView.setIvArrow(null);
                imeiView.setState(imeiString);
            }else{
                imeiView.setVisibility(View.GONE);
            }
        }
        String appVersion = ScreenUtil2.getInstance(getApplicationContext()).getVersionName();
        // Both config versions must be numeric strings, or Integer.valueOf throws. The suffix is
        // "VL" plus the asset version unless the local version is higher, for example asset 3 and
        // local 5 give " VN5" while 3 and 3 give " VL3".
        int assetTag = Integer.valueOf(myApp.getAssertCfgVersion());
        int localTag = Integer.valueOf(myApp.getLocalCfgVersion());
        String tag = " VL" + String.valueOf(assetTag);
        if (localTag > assetTag) {
            tag = " VN" + String.valueOf(localTag);
        }

        TextView versionTextView = (TextView) findViewById(R.id.tv_app_about_version);
        versionTextView.setText("V" + appVersion + tag);
        // Without auto login the selector area is hidden.
        if (myApp == null || !myApp.isAutoLogin()) {
            selectorView.setVisibility(View.GONE);
        }
        // The push, developer and server rows are always hidden here, though their click handlers
        // stay wired.
        pushManagerView.setVisibility(View.GONE);
        developModeView = (MiCustomSettingView) findViewById(R.id.layout_develop_mode);
        developModeView.setOnClickListener(this);
        developModeView.setVisibility(View.GONE);
        selectServerView = (MiCustomSettingView) findViewById(R.id.layout_select_server);
        selectServerView.setVisibility(View.GONE);
        selectServerView.setOnClickListener(this);
        authManagerView = (MiCustomSettingView) findViewById(R.id.layout_auth_manager);
        authManagerView.setOnClickListener(this);
        // The authorization row shows only when the current user is admin of the focused watch;
        // this line needs a current user.
        if (!myApp.getCurUser().isMeAdminByWatch(myApp.getCurUser().getFocusWatch())) {
            authManagerView.setVisibility(View.GONE);
        } else {
            authManagerView.setVisibility(View.VISIBLE);
        }
        feedbackView = (MiCustomSettingView) findViewById(R.id.layout_feddback);
        feedbackView.setOnClickListener(this);
        unbindingResetView = (MiCustomSettingView) findViewById(R.id.layout_unbinging_reset);
        unbindingResetView.setOnClickListener(this);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        personInfoView.setVisibility(View.GONE);
        watchPrivacyView.setVisibility(View.VISIBLE);
        TextView filingsTv = (TextView) findViewById(R.id.tv_show_ipc);
        String filingsStr = getString(R.string.ipc_filings_bralalor);
        filingsTv.setText(getString(R.string.ipc_filings_title, filingsStr));
        ipcShowLayout = findViewById(R.id.layout_ipc_show);
        ipcShowLayout.setOnClickListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        updateAccountLabel();
        // The phone number is read from the per-user cache first and fetched from the server only
        // when the cache is empty, so once a value is stored the server is not asked again.
        if(myApp!=null&&myApp.isAutoLogin()){
            WatchData watchData = myApp.getCurUser().getFocusWatch();
            String phoneString = "";
            if(watchData!=null&&myApp.getCurUser().getFocusWatch().getEid()!=null){
                phoneString = myApp.getStringValue("phone"+myApp.getCurUser().getEid(),"");
            }
            if(!TextUtils.isEmpty(phoneString)){
                updatePhoneView.setState(phoneString);
            }else{
                fetchPhoneNumber();
            }
        }
    }
}
