/*
 * Runs the login screen: four third-party sign-in buttons gated by a privacy checkbox, then a
 * chain of cloud requests that ends by opening the next screen. A click stores loginType, hides
 * the selector and starts a 60-second timeout. The shared BindListener then keeps the returned
 * user in thirdUser and asks the server for open-id auth. Replies reach doCallBack by CID: the
 * auth reply stores an access key and logs in, the login reply stores the token and uploads
 * privacy state, and the group-list reply picks the destination. Failures go back to the selector
 * through applyLoginUiState(0), and requests need the NetService bound in onCreate.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welderex.wear.BindListener;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.GroupMsgUtil;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.ThirdBindLauncher;
import com.welderex.wear.ThirdLoginHelper;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.XiaomiLogin;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.networkv2.beans.BaseRcResponse;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.RedDotUtils;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.Timer;
import com.evdevan.xun.utils.ToastUtil;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.ResponseBody;

/**
 * Acts as the CloudCallback for each request this class sends with this as callback, and as the
 * click listener for the four login buttons and the agreement checkbox.
 */
public class LoginActivity extends NormalActivity2 implements CloudCallback, View.OnClickListener {
    /**
     * Shown only when the isshowback extra is "true", and hidden while a login attempt is in
     * progress.
     */
    ImageView backButton; //左上返回键

    /**
     * Read from the intent bundle in onCreate and null when the extra is absent; storeUrl and
     * channel steer the store branch after groups load, and jumpWhere selects the bind-scanner
     * branch.
     */
    private String storeUrl, jumpWhere, channel, showBack;
    /**
     * Forwarded by goMainActivity_Net as the json_msg extra to the next screen; when non-empty it
     * also triggers an offline-chat connect event.
     */
    private String jsonMsg = null;
    /**
     * Set by each start method before authorization and read later to choose error toasts, to
     * decide whether accessToken and userId are stored, and whether the Xiaomi id is reported
     * after groups load.
     */
    private int loginType = 1;//接口定义：1小米，2微信，3qq,5支付宝
    //定义handler
    private final Handler handler = new Handler(){

        // what 0 navigates at once; what 1 parses a JSON string from obj, stores phone and isbind
        // under keys suffixed with the current eid, then navigates. Example: eid "E1" gives keys
        // "phoneE1" and "isbindE1", with isbind defaulting to 1 when the key is missing.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    goMainActivity_Net();
                    break;
                case 1:
                    JSONObject json = (JSONObject) JSONValue.parse((String)message.obj);
                    Integer isBind = 1;
                    if(json.containsKey("isbind")){//判断json对象中是否含有某个key
                        isBind = (Integer)json.get("isbind");
                    }
                    if(json.containsKey("phone")){
                        String phone = (String) json.get("phone");
                        app.setValue("phone"+app.getCurUser().getEid(), phone);//存储绑定的手机号
                    }
                    app.setValue("isbind"+app.getCurUser().getEid(), isBind);
                    if(isBind== 0){
                        goMainActivity_Net();

                    } else {
                        goMainActivity_Net();
                    }
                    break;
            }
        }
    };
    private boolean enabled = true;
    private Timer timer = null;
    private int countdownSeconds = 30;
    /**
     * Compared with "kickoff" in onResume, which blanks it before showing the dialog so that later
     * resumes do not show it again.
     */
    private String flag;
    /**
     * Message text of the kickoff dialog, shown with all spaces removed.
     */
    private String cpParam;

    /**
     * Set on service connection and also handed to the app object, which is where the rest of this
     * class reads it through app.getNetService().
     */
    private NetService netService = null;

    private BralalorApp app;
    private View loginSelectorLayer;//登录方式选择layer
    private TextView xiaomiLoginButton;//小米登录
    private ImageView weixinLoginButton;//微信登录
    private ImageView qqLoginButton;//qq登录
    private ImageView alipayLoginButton;//支付宝登录
    /**
     * User from the last successful authorization; the auth, login, register, profile-update and
     * Xiaomi-id requests all read its fields, so it must be set before any of them is sent.
     */
    private ThirdUser thirdUser;
    /**
     * Created at the end of onCreate and shared by all login types: ThirdBindLauncher receives it
     * for types 1, 2 and 5, ThirdLoginHelper for qq.
     */
    private BindListener thirdLoginCallback;
    /**
     * Created only by startQqLogin, replaced on each qq attempt; onActivityResult forwards request
     * codes 11101 and 10102 to the current instance.
     */
    private ThirdLoginHelper thirdLoginHandler;
    /**
     * updateLastUsedIcons makes at most one of these visible; onClick reads their visibility to
     * decide whether the different-account dialog must appear first.
     */
    private ImageView lastUsedXiaomiIcon, lastUsedWeixinIcon, lastUsedQqIcon, lastUsedAlipayIcon;//最后使用的图标
    private RelativeLayout agreementLayout;//协议布局
    private TextView agreementText;//协议文字
    private ImageView agreementCheckBox;//检测勾选框

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        flag = getIntent().getStringExtra("flag");
        cpParam = getIntent().getStringExtra("cp");
        app = getMyApp();
        app.setGetAllGroupOK(false);
        app.setBindAutoLogin(false);
        app.sdcardLog( "WelcomeActivity onCreate 22:" +this.toString() + "taskid:"+getTaskId());
        app.setMainActivityOpen(false);

        // getExtras() is null when the intent carries no extras, which leaves all four fields
        // null.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                jumpWhere = getIntent().getExtras().getString("jumpWhere");
                channel = getIntent().getExtras().getString("channel");
                storeUrl = getIntent().getExtras().getString("store_url");
                showBack = getIntent().getExtras().getString("isshowback");
            }
        }

        ImageView icon_welcom = (ImageView)this.findViewById(R.id.icon_welcom);
        ImageView iv_welcom_xun = (ImageView)this.findViewById(R.id.iv_welcom_xun);
        ConstraintLayout cl_welcom = (ConstraintLayout)this.findViewById(R.id.cl_welcom);

        //XUNWatch使用 iv_welcom_xun 固定的欢迎页
        getPackageName().equals("com.bralalor.client");
        this.setTintColor(this.getResources().getColor(R.color.welcome2_ff5a02));
        cl_welcom.setVisibility(View.GONE);
        iv_welcom_xun.setVisibility(View.VISIBLE);
        // Using the same drawable as placeholder keeps the image visible while Glide loads it.
        Glide.with(LoginActivity.this)
                .load(R.drawable.welcom_mitu)
                .placeholder(R.drawable.welcom_mitu)
                .dontAnimate()
                .fitCenter()
                .into(iv_welcom_xun);

        //初始化登录方式选择页面
        loginSelectorLayer = findViewById(R.id.layer_login_sel);
        xiaomiLoginButton = (TextView) findViewById(R.id.btn_xiaomi_login);
        xiaomiLoginButton.setOnClickListener(this);
        weixinLoginButton = (ImageView) findViewById(R.id.btn_wexin_login);
        weixinLoginButton.setOnClickListener(this);
        qqLoginButton = (ImageView) findViewById(R.id.btn_qq_login);
        qqLoginButton.setOnClickListener(this);
        alipayLoginButton = (ImageView) findViewById(R.id.btn_alipay_login);
        alipayLoginButton.setOnClickListener(this);

        lastUsedXiaomiIcon = (ImageView) findViewById(R.id.iv_last_used_mi);
        lastUsedWeixinIcon = (ImageView) findViewById(R.id.iv_last_used_wx);
        lastUsedQqIcon = (ImageView) findViewById(R.id.iv_last_used_qq);
        lastUsedAlipayIcon = (ImageView) findViewById(R.id.iv_last_used_alipay);
        this.setTintColor(this.getResources().getColor(R.color.welcome_bg_color));
        findViewById(R.id.iv_login_botom).setVisibility(View.VISIBLE);

        // When a localized prompt lacks the privacy or agreement word, its index falls back to 0
        // and the span end can pass the text length; the exception is caught, the checkbox stays
        // wired and the text keeps the layout's content.
        try {
            initAgreementViews();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Binding is asynchronous; login paths that find app.getNetService() null show the network
        // alert instead of sending.
        bindNetService();
        handleVideoCallPush(getIntent());

        // Example: uid "123" while the last Xiaomi id is "456" clears the login id, so
        // resetLoginState below shows no last-used badge.
        String eid = getIntent().getStringExtra("uid");
        String loginId = app.getLoginXiaomiId();
        if (eid != null && !eid.equals(loginId)) {//uid与上次登录的小米id不同时，清空登录id
            app.setLoginId(null);
        }
        if (app.getNetService() != null)//清除之前网络未连上的状态标志
            app.getNetService().setWaiting(false);

        jsonMsg = getIntent().getStringExtra("json_msg");

        backButton = (ImageView)findViewById(R.id.iv_loginback);

        if (!TextUtils.isEmpty(showBack) && showBack.equals("true")) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition(0, 0) removes the exit animation, matching onKeyDown.
                LoginActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        // Must follow the view lookups and initAgreementViews, because applyLoginUiState(0)
        // touches the selector layer, agreementLayout, backButton and the badge icons.
        resetLoginState();
        initThirdAccountCallback();
    }

    /**
     * Draws the checkbox from share_pref_privacy_agree (0 unchecked, any other value checked) and
     * turns two words of the prompt into links: the privacy word opens type "2", the agreement
     * word type "1".
     */
    private void initAgreementViews() {
        agreementLayout = findViewById(R.id.layout_agreement_privacy);
        agreementText = findViewById(R.id.tv_agreement_privacy);
        agreementCheckBox = findViewById(R.id.btn_agreement_privacy);
        agreementCheckBox.setOnClickListener(this);
        agreementCheckBox.setBackgroundResource(app.getIntValue("share_pref_privacy_agree", 0) == 0
                ? R.drawable.icon_agreement_privacy_unagree
                : R.drawable.icon_agreement_privacy_agree);

        final String agreementsTitle = getString(R.string.privacy_prompt_login_desc);
        final SpannableString span = new SpannableString(agreementsTitle);
        ClickableSpan clickable_1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showAgreementAndPrivacy("2");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(LoginActivity.this.getResources().getColor(R.color.jump));
            }
        };
        final String privacy = getString(R.string.privacy);
        // indexOf gives -1 when the word is missing; the fallback to 0 links the first characters
        // instead, e.g. a 4-character word then covers characters 0 to 3.
        int index_1 = agreementsTitle.indexOf(privacy);
        if (index_1==-1){
            index_1 = 0;
        }
        // Exclusive ends stop the link from growing if text is inserted at its edges.
        span.setSpan(clickable_1, index_1, index_1+privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickable_2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                showAgreementAndPrivacy("1");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(LoginActivity.this.getResources().getColor(R.color.jump));
            }
        };
        final String agreement = getString(R.string.agreement);
        int index_2 = agreementsTitle.indexOf(agreement);
        if (index_2==-1){
            index_2 = 0;
        }
        span.setSpan(clickable_2, index_2,  index_2+agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(span);
        // Without LinkMovementMethod the TextView would not react to taps on the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showAgreementAndPrivacy(String type) {
        PromptUtils.showAppAgreementAndPrivacy(app, this, type);
    }

    /**
     * Returns to the selector and, through applyLoginUiState(0), cancels any pending timeout and
     * restores three retries.
     */
    private void resetLoginState() {
        app.setGetAllGroupOK(false);
        app.setBindAutoLogin(false);
        applyLoginUiState(0);
    }

    /**
     * Only shows a toast that the video call request is unavailable; nothing else of the push is
     * handled here.
     */
    private void handleVideoCallPush(Intent intent) {
        if (intent.getBooleanExtra("video_call_push_msg", false)) {
            ToastUtil2.showToast(app, app.getString(R.string.videocall_request_is_unavailable));
        }
    }

    /**
     * The toast appears only for 0 and the result is true only for exactly 1, so any other stored
     * value blocks login without a toast.
     */
    private boolean checkPrivacyAgreed() {
        final int agree = app.getIntValue("share_pref_privacy_agree", 0);
        if (agree == 0) {
            ToastUtil2.showToast(this, getString(R.string.privacy_prompt_toast_desc));
        }
        return agree == 1;
    }

    /**
     * Hides all four badges, then shows one by login-id prefix: "weixin@", "qq@", "alipay@", and
     * any other non-empty id counts as Xiaomi. Example: "qq@abc" shows only the qq badge; an empty
     * or null id shows none.
     */
    private void updateLastUsedIcons() {
        lastUsedXiaomiIcon.setVisibility(View.INVISIBLE);
        lastUsedWeixinIcon.setVisibility(View.INVISIBLE);
        lastUsedQqIcon.setVisibility(View.INVISIBLE);
        lastUsedAlipayIcon.setVisibility(View.INVISIBLE);
        app.getLoginId();
        if (!TextUtils.isEmpty(app.getLoginId())) {
            if (app.getLoginId().startsWith("weixin@")) {
                lastUsedWeixinIcon.setVisibility(View.VISIBLE);
            } else if (app.getLoginId().startsWith("qq@")) {
                lastUsedQqIcon.setVisibility(View.VISIBLE);
            } else if (app.getLoginId().startsWith("alipay@")) {
                lastUsedAlipayIcon.setVisibility(View.VISIBLE);
            } else {
                lastUsedXiaomiIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startAlipayLogin() {
        loginType = 5;
        startThirdPartyLogin(5);
    }

    /**
     * qq uses ThirdLoginHelper, whose result returns through onActivityResult, rather than
     * ThirdBindLauncher; the UI state and 60-second timeout match the other types.
     */
    private void startQqLogin() {
        applyLoginUiState(1);
        startLoginCountdown(60);
        loginType = 3;
        thirdLoginHandler = new ThirdLoginHelper(this, thirdLoginCallback);
        thirdLoginHandler.startLogin();
    }

    /**
     * Shared start for types 1, 2 and 5; the parameter shadows the loginType field, so callers set
     * the field themselves first.
     */
    private void startThirdPartyLogin(int loginType) {
        applyLoginUiState(1);
        startLoginCountdown(60);
        ThirdBindLauncher.startBind(loginType, app, this, thirdLoginCallback);
    }

    private void startWeixinLogin() {
        // registerApp uses the same id before the installed check; loginType changes only when the
        // weixin app is present, otherwise just a toast appears.
        IWXAPI wx = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wx.registerApp("YOUR_WX_APP_ID");
        if (wx.isWXAppInstalled()) {
            loginType = 2;
            startThirdPartyLogin(2);
        } else {
            ToastUtil2.showToast(this, getString(R.string.weixin_not_installed));
        }
    }

    private void startXiaomiLogin() {
        loginType = 1;
        startThirdPartyLogin(1);
    }

    /**
     * Sent on every login click after the privacy check; on RC 1 the PL.ver integer is stored as
     * app_ver, and any parse or cast failure is caught, so login continues regardless.
     */
    private void reportAppVersion() {
        if (this.app.getNetService() == null) {	//未连接service时直接返回
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("packageName", getPackageName());
        new CloudApiClient.Builder().build2().getRawBody(jsonObject.toJSONString(), this.app.getNetService().generateAesKey(),
                this.app.getToken(), new ResponseCallback() {
                    @Override
                    public void onResult(Object response) {
                        handleBody((ResponseBody) response);
                    }

                    public void handleBody(ResponseBody body) {
                        if (body == null) {
                            return;
                        }
                        try {
                            String s = body.string();
                            LogUtil.e("loginActivity:" + s);
                            JSONObject json = (JSONObject) JSONValue.parse(s);
                            int rc = (Integer) json.get("RC");
                            if (rc == 1) {
                                JSONObject pl = (JSONObject) json.get("PL");
                                int version = (Integer) pl.get("ver");
                                app.setValue("app_ver", version);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * State 0 is the selector: layers visible, timeout cancelled, retries reset, badges refreshed,
     * back button restored when allowed. State 1 is login in progress. Other values do nothing.
     */
    private void applyLoginUiState(int loginUiState) {
        if (loginUiState == 0)  {
            loginSelectorLayer.setVisibility(View.VISIBLE);
            agreementLayout.setVisibility(View.VISIBLE);
            cancelTimer();
            // Resetting here gives each fresh attempt three delayed retries for RC -202.
            retryCount = 3;
            updateLastUsedIcons();

            if (!TextUtils.isEmpty(showBack)) {
                if (showBack.equals("true")) {
                    backButton.setVisibility(View.VISIBLE);
                }
            }

        } else if (loginUiState == 1)  {
            // INVISIBLE keeps the layout space, so the screen does not shift while a login runs.
            loginSelectorLayer.setVisibility(View.INVISIBLE);
            agreementLayout.setVisibility(View.INVISIBLE);


            if (!TextUtils.isEmpty(showBack)) {
                if (showBack.equals("true")) {
                    backButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void prepareUserAndProceed() {
        app.getStringValue(IntentKeys.HEAD_KEY_PREFIX + app.getCurUser().getEid(), "0");
        goMainActivity_Net();
    }

    /**
     * loginResponded is cleared here and set by any login reply; when the timer ends, the timeout
     * toast shows only if no login reply arrived, but the selector always returns. Example: 60
     * seconds gives a 60000 ms timer ticking every 1000 ms.
     */
    private void startLoginCountdown(int seconds) {
        loginResponded = false;
        loginTimer = new CountDownTimer(seconds * 1000, 1000) {
            public void onFinish() {
                // 倒计时结束
                if(!loginResponded){
                    ToastUtil2.showDurationToast(LoginActivity.this, getString(R.string.login_timeout_tips), Toast.LENGTH_SHORT);
                }
                applyLoginUiState(0);
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    /**
     * Null until the first attempt starts, which is why cancelTimer checks it.
     */
    private CountDownTimer loginTimer;
    private boolean loginResponded = false;
    private void cancelTimer(){
        if(loginTimer!=null){
            loginTimer.cancel();
        }
    }

    private ServiceConnection conn;
    /**
     * BIND_AUTO_CREATE creates the service if needed; conn is kept so onDestroy can unbind the
     * same connection.
     */
    private void bindNetService(){
        Intent intent = new Intent(LoginActivity.this, NetService.class);
        conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                netService = ((NetService.LocalBinder) service).getService();
                if(netService!=null){
                    getMyApp().setNetService(netService);
                    hasValidSession();
                }
            }
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * True only when all four hold: the stored login result equals 259, a login id exists, a saved
     * credential exists, and the current user has at least one watch.
     */
    private boolean hasValidSession(){
        if(app.getIntValue("login_ok_result", 0)==259){
            if(app.getLoginId()!=null && app.getLoginId().length()>0) {
                if(app.getLastppssww()!=null && app.getLastppssww().length()>0){
                    if(app.getCurUser().getWatchList()!=null && app.getCurUser().getWatchList().size()>0){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * NameNotFoundException from getApplicationInfo means not installed; null or empty names
     * return false without a lookup.
     */
    public boolean isPackageInstalled(Context context, String packageName){
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }



    /**
     * The reply arrives in doCallBack as CID 10012; exceptions are only logged, leaving the
     * in-progress UI until a reply or the countdown resets it.
     */
    private void sendLoginRequest(){
        try {
            app.getNetService().sendAccountLogin(thirdUser.getLoginId(),thirdUser.getUnionId(), this);
        } catch (Exception e) {
            LogUtil.e("LoginActivity Error sending login: " + e.getMessage());
        }
    }

    /**
     * Example: -202 replies at counts 3, 2 and 1 each schedule a retry; a fourth -202 at 0 shows
     * the network alert.
     */
    private int retryCount = 3;
    /**
     * Needs a bound service. Login id, nickname, credential and union id are stored right after
     * the send is issued, before any reply, so even a failed attempt leaves this method marked as
     * last used by updateLastUsedIcons.
     */
    private void performLogin(){
        if(app.getNetService()==null){
            applyLoginUiState(0);
            ToastUtil2.showDurationToast(this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
            return;
        }
        //当已经连接service但是没有连接上WebSocket时，需先等待两秒连接，并发送消息
        Handler handler = new Handler(Looper.getMainLooper());
        // When not connected, the send is posted 2000 ms later on the main looper without checking
        // the connection again.
        if(!app.getNetService().isConnected()){
            //已连接service但是没有连上server，需等待一段时间发送登录请求
            handler.postDelayed(() -> sendLoginRequest(), 2000);
        }else{
            sendLoginRequest();
        }
        app.setLoginId(thirdUser.getLoginId());
        app.getCurUser().setNickname(thirdUser.getNickname());
        // The credential is derived by StrUtil from the login id and the access key stored by the
        // auth reply, CID 10192.
        app.setLastppssww(StrUtil.getXioaoMiPsw(thirdUser.getLoginId(), getMyApp().getAccesskey()));
        app.setLastUnionId(thirdUser.getUnionId());
    }

    /**
     * Reached from a login reply with RC -103; registers with the full third-party profile, and a
     * register reply (CID 10082) with RC 1 calls performLogin again.
     */
    private void requestFullLogin(){
        if(app.getNetService()==null){
            applyLoginUiState(0);
            ToastUtil2.showDurationToast(this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
            return ;
        }
        app.getNetService().sendAccountRegister(thirdUser.getLoginId(), thirdUser.getUnionId(),
                thirdUser.getNickname(), thirdUser.getHeadIcon(),
                thirdUser.getCellNum(), thirdUser.getAccessToken(), this);
    }

    /**
     * First server step after authorization: sends the provider token, both ids and loginType; the
     * reply, CID 10192, carries the encrypted access key.
     */
    private void requestThirdPartyLogin(){
        if(app.getNetService()==null){
            applyLoginUiState(0);
            ToastUtil2.showDurationToast(this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
            return ;
        }
        app.getNetService().requestOpenIdAuth(thirdUser.getAccessToken(), thirdUser.getLoginId(), thirdUser.getUnionId(), loginType, this);
    }

    /**
     * onBindError routes its toasts and UI reset through runOnUiThread; onBindSuccess touches no
     * views and goes straight to the network request.
     */
    private void initThirdAccountCallback() {
        thirdLoginCallback = new BindListener() {
            @Override
            public void onBindError(int errorId) {
                if(loginType == 2){
                    app.sdcardLogNoEncrypt("thirdAccountLoginCallback failed.");
                }
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only alipay and weixin failures get a toast; for weixin, errorId -4
                        // selects login_auth_denied. Xiaomi and qq failures just return to the
                        // selector.
                        if(loginType == 5){
                            ToastUtil.show(LoginActivity.this, getString(R.string.alipay_account_login_failed_tips));
                        }else{
                            if(loginType == 2){
                                if (errorId == -4) {
                                    ToastUtil.show(LoginActivity.this, getString(R.string.login_auth_denied));
                                } else {
                                    ToastUtil.show(LoginActivity.this, getString(R.string.login_error));
                                }
                            }
                        }
                        applyLoginUiState(0);
                    }
                });
                loginTimer.cancel();
                LogUtil.i("Login initThirdAccountLoginCallback onFailure");

            }

            @Override
            public void onBindSuccess(ThirdUser user) {
                LogUtil.i("Login initThirdAccountLoginCallback onFailure");
                thirdUser = user;
                if(loginType == 1){//小米登录时保存token和用户id
                    app.setValue("accessToken", user.getAccessToken());
                    app.setValue("userId",user.getUnionId());
                }
                if(loginType == 2){
                    app.sdcardLogNoEncrypt("thirdAccountLoginCallback success.");
                }
                // thirdUser must be assigned above first, because requestThirdPartyLogin reads its
                // token and ids.
                requestThirdPartyLogin();
            }
        };
    }

    /**
     * Sent only after groups load for loginType 1, with the same cloud message id as
     * sendProfileUpdate but a XiaomiId payload.
     */
    private void reportXiaomiId(){
        MyMsgData reqMsg = new MyMsgData();//请求报文
        reqMsg.setCallback(this);//设置回调函数指向为this

        //设置报文内容
        JSONObject msg = new JSONObject();
        msg.put("XiaomiId", thirdUser.getUnionId());

        reqMsg.setReqMsg(app.obtainCloudMsgContent(10051, msg));
        app.getNetService().sendMessage2(reqMsg);
    }

    /**
     * Parses the group chat list only on RC 1 but calls fetchGroupsAndContinue in either case, so
     * a failed query does not stop the login chain.
     */
    private void requestCloudConfig() {
        GroupMsgUtil.queryGroupList(app, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                if(CloudBridgeUtil.getCloudMsgRC(respMsg)==1){
                    GroupMsgUtil.parseGroupChatList(app, respMsg);
                }
                fetchGroupsAndContinue();
            }
        });
    }
    /**
     * The reply arrives as CID 20092, whose success branch picks the next screen; without a
     * service the request is skipped.
     */
    private void fetchGroupsAndContinue() {
        //同步请求好友信息
        MyMsgData myMsgData = new MyMsgData();//请求报文
        myMsgData.setCallback(this);//设置回调函数指向为this
        myMsgData.setReqMsg(app.obtainCloudMsgContent(20091, null));
        if(app.getNetService()!=null) {
            app.getNetService().sendMessage2(myMsgData);
        }
    }

    /**
     * 修改头像和昵称
     */
    private void sendProfileUpdate(String nickName, String headPicPath) {
        // The local nickname and head icon are written later, in the CID 10052 branch of
        // doCallBack, only when its RC is 1.
        MyMsgData reqMsg = new MyMsgData();//请求报文
        reqMsg.setCallback(this);//设置回调函数指向为this

        //设置报文内容
        JSONObject msg = new JSONObject();
        msg.put("NickName", nickName);
        msg.put("Head", headPicPath);
        reqMsg.setReqMsg(app.obtainCloudMsgContent(10051, msg));
        app.getNetService().sendMessage2(reqMsg);
    }

    /**
     * Opens MainActivity only when auto-login is on and a watch list exists, otherwise
     * NoLoginMainActivity; both get FLAG_ACTIVITY_NEW_TASK, and this activity finishes. A
     * non-empty jsonMsg is forwarded and also posts an offline-chat connect event.
     */
    private void goMainActivity_Net() {
        boolean isAutoLogin = app.isAutoLogin();

        boolean isHaveWatchList = app.isHaveWatchList();
        if (isAutoLogin && isHaveWatchList) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(jsonMsg)) {
                intent.putExtra("json_msg", jsonMsg);
                LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.get.offline.chat.msg"));
            }
            LoginActivity.this.startActivity(intent);
            LoginActivity.this.finish();
        } else {
            Intent intent = new Intent(this, NoLoginMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(jsonMsg)) {
                intent.putExtra("json_msg", jsonMsg);
                LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.get.offline.chat.msg"));
            }
            LoginActivity.this.startActivity(intent);
            LoginActivity.this.finish();
        }
    }

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
        final int CID = CloudBridgeUtil.getCloudMsgCID(respMsg);
        int RC = 0;
        switch (CID) {
            case 20092://返回好友信息列表
                RC = CloudBridgeUtil.getCloudMsgRC(respMsg);
                app.sdcardLog( "LoginActivity CID_QUERY_MYGROUPS_RESP rc:"+RC);
                switch (RC) {
                    case 1:
                        LogUtil.e( "- resp RC_SUCCESS -");
                        // Groups are parsed into the app here, before any of the watch-list checks
                        // below read them.
                        JSONArray jsonGroups = CloudBridgeUtil.getCloudMsgPLArray(respMsg);

                        app.parseJSONObjectGroups(jsonGroups);

                        app.setIsNeedInvalidFamilyDialog(false);
                        app.refrshAllWatchSimCertiStatus();
                        app.saveLoginOKResult(259);

                        if(loginType == 1) {
                            app.setLoginXiaomiId(thirdUser.getUnionId());
                            app.getCurUser().setCellNum(thirdUser.getCellNum());
                            reportXiaomiId();
                        }

                        String originAccount = app.getCurUser().getUid();
                        app.setValue("current_user_reflect_id", originAccount);

                        app.initMapType();

                        RedDotUtils.getInstance(app).checkNeedGetRedDot(app.getNetService().aesKey, app.getToken());
                        app.getNetService().queryWatchList(null);

                        // First-set mode takes priority over all other routing and, unlike the
                        // other branches, does not finish this activity.
                        if(getMyApp().getFirstSetFlag()){
                            // the first set of the watch bound last (it took the focus) goes on
                            WatchData firstSetWatch = app.getCurUser().getFocusWatch();
                            startActivity(new Intent(LoginActivity.this,FirstSetActivity.class)
                                    .putExtra("EID", firstSetWatch == null ? null : firstSetWatch.getEid()));
                        }else {
                            // With a store URL, channel "channel_main" navigates and sets the
                            // store-login marker "2"; any other channel navigates directly.
                            if (!TextUtils.isEmpty(storeUrl)) {
                                if (channel.equals("channel_main")) {
                                    prepareUserAndProceed();
                                    app.setIsLoginToStore("2");

                                } else {
                                    goMainActivity_Net();
                                    finish();
                                }

                            } else {
                                // With watches and jumpWhere "goBindNewActivity", the scanner
                                // opens unless 10 or more watches are bound. Example: 9 watches
                                // open CaptureActivity in bind mode; 10 show the limit toast and
                                // navigate normally.
                                if ((getMyApp().getCurUser().getWatchList() != null) && (getMyApp().getCurUser().getWatchList().size() != 0)) {

                                    if (!TextUtils.isEmpty(jumpWhere)) {
                                        if (jumpWhere.equals("goBindNewActivity")) {
                                            if (app.getCurUser().getWatchList() != null && app.getCurUser().getWatchList().size() >= 10) {
                                                ToastUtil2.showDurationToast(LoginActivity.this, getString(R.string.max_watch_num_prompt_msg), Toast.LENGTH_SHORT);
                                                prepareUserAndProceed();
                                            } else {
                                                LogUtil.e("loginActivity:myApp.getCurUser().getWatchList().size()=" + app.getCurUser().getWatchList().size());
                                                Intent intent = new Intent(LoginActivity.this, CaptureActivity.class);
                                                intent.putExtra("goBind", "goBind");
                                                intent.putExtra(CaptureActivity.typeExtra, "bind");
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            prepareUserAndProceed();
                                            app.sdcardLog( "WelcomeActivity open MainActivity");
                                        }
                                    } else {
                                        prepareUserAndProceed();
                                        app.sdcardLog( "WelcomeActivity open MainActivity");
                                    }
                                } else {
                                    // With no watches, "goBindNewActivity" opens the scanner
                                    // without a limit check; anything else navigates, and
                                    // goMainActivity_Net then decides by isHaveWatchList.
                                    if (!TextUtils.isEmpty(jumpWhere)) {
                                        if (jumpWhere.equals("goBindNewActivity")) {
                                            Intent intent = new Intent(LoginActivity.this, CaptureActivity.class);
                                            intent.putExtra("goBind", "goBind");
                                            intent.putExtra(CaptureActivity.typeExtra, "bind");
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            prepareUserAndProceed();
                                        }
                                    } else {
                                        prepareUserAndProceed();
                                    }
                                }
                            }
                        }
                        break;
                    // -14 changes nothing, so the in-progress UI stays until something else, such
                    // as the countdown, resets it.
                    case -14:
                        break;
                    case -200:
                    case -201:
                        applyLoginUiState(0);
                        ToastUtil2.showDurationToast(this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
                        break;
                    default:
                        applyLoginUiState(0);
                        ToastUtil2.showDurationToast(this, getString(R.string.login_timeout_tips), Toast.LENGTH_SHORT);
                        LogUtil.e( "resp rc error:"+RC);
                        LogUtil.e( "resp error rn"+ CloudBridgeUtil.getCloudMsgRN(respMsg));
                        break;
                }
                break;
            case 10012://登录回传
                RC = CloudBridgeUtil.getCloudMsgRC(respMsg);
                LogUtil.e( "LoginActivity CID_USER_LOGIN_RESP rc:"+RC);
                app.sdcardLogNoEncrypt( "LoginActivity CID_USER_LOGIN_RESP rc:"+RC);
                // Set for every login reply whatever its RC, so the countdown's timeout toast is
                // suppressed even after a failure reply.
                loginResponded = true;
                switch (RC) {
                    case 1:
                        // The top-level SID becomes the session token that later requests, such as
                        // the privacy upload, send.
                        String SID = (String) respMsg.get("SID");
                        app.setToken(SID);
                        app.checkSignFromNetwork();
                        JSONObject plObject = CloudBridgeUtil.getCloudMsgPL(respMsg);
                        String eid = (String) plObject.get("EID");
                        app.getCurUser().setEid(eid);
                        app.setValue("login_eid", eid);
                        app.saveLoginOKResult(259);
                        if (app.getNetService() != null) {
                            app.getNetService().setSuspended(true);
                        }
                        if (app.getMiPushRegister()) {
                            app.setMiPushAlias();
                        }

                        //登录上传隐私协议
                        JSONObject paramInfo = new JSONObject();
                        // Uploads state 1 for the new eid with empty file and device arrays; only
                        // an RC 1 reply continues to the profile update, group queries and config
                        // check, while other codes show the network alert without resetting the
                        // selector.
                        paramInfo.put("state", 1);
                        paramInfo.put("uid", eid);
                        paramInfo.put("loginstate", 0);
                        paramInfo.put("file", new JSONArray());
                        paramInfo.put("devices", new JSONArray());
                        LogUtil.e("mainActivity PersonAlAuth"+paramInfo.toJSONString());
                        new CloudApiClient.Builder().build2().getPrivacyState(paramInfo.toJSONString(),this.app.getNetService().generateAesKey(),
                                this.app.getToken(),new ResponseCallback() {
                                    @Override
                                    public void onResult(Object response) {
                                        handleResponse((BaseRcResponse) response);
                                    }

                                    public void handleResponse(BaseRcResponse response) {
                                        if (response.getRC() == 1) {//上传成功
                                            /*更新头像、昵称*/
                                            sendProfileUpdate(thirdUser.getNickname(), thirdUser.getHeadIcon());
                                            requestCloudConfig();
                                            app.sdcardLogNoEncrypt("LogInActivity checkCfgUpdate.");
                                            app.checkCfgUpdate();
                                        } else {
                                            ToastUtil.showMyToast(LoginActivity.this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                        break;
                    case -200:
                    case -201:
                        applyLoginUiState(0);
                        ToastUtil2.showDurationToast(LoginActivity.this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
                        break;
                    case -202:
                        //延迟重新登录，登录选择页不可见时才发起
                        if(retryCount>0){
                            // Posting on a view runs the retry on the main thread after 3000 ms;
                            // the visibility check skips it when the selector has come back
                            // meanwhile, e.g. through the countdown.
                            xiaomiLoginButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(loginSelectorLayer.getVisibility() != View.VISIBLE){
                                        performLogin();
                                    }
                                }
                            }, 3000);
                            retryCount--;
                        }else{
                            applyLoginUiState(0);
                            ToastUtil2.showDurationToast(LoginActivity.this, getText(R.string.net_check_alert).toString(), Toast.LENGTH_SHORT);
                        }
                        break;
                    // -103 leads to account registration through requestFullLogin.
                    case -103:
                        requestFullLogin();
                        break;
                    default:
                        applyLoginUiState(0);
                        // The RC is appended to the error text, so RC -5 shows login_error
                        // followed by -5.
                        ToastUtil2.showDurationToast(LoginActivity.this, getText(R.string.login_error).toString() + RC, Toast.LENGTH_SHORT);
                        break;
                }
                break;
            // Register reply: RC 1 sends the login again; any other code shows "error:" plus the
            // code, e.g. "error:-3".
            case 10082:
                RC = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if(RC==1){
                    performLogin();
                }else{
                    applyLoginUiState(0);
                    ToastUtil2.showDurationToast(LoginActivity.this, "error:"+RC, Toast.LENGTH_SHORT);
                }
                break;
            // On RC 1 the nickname and head icon are taken from thirdUser, not from the reply.
            case 10052:
                RC = CloudBridgeUtil.getCloudMsgRC(respMsg);
                if (RC == 1) {
                    app.getCurUser().setNickname(thirdUser.getNickname());

                    app.setStringValueNoEncrypt("nick_name", thirdUser.getNickname());
                    app.setStringValueNoEncrypt("share_pref_auth_headicon", thirdUser.getHeadIcon());
                }
                break;
            case 10192://注册认证回复
                RC = CloudBridgeUtil.getCloudMsgRC(respMsg);//获取返回码
                if(RC == 1){
                    //保存授权码
                    try {
                        // PL.data is Base64 without line wraps; after AES-CBC decryption with the
                        // key NetService generates, the plaintext is JSON holding result and
                        // either accessKey or code.
                        byte[] response = AESUtil.decryptAESCBC(Base64.decode(
                                (String)CloudBridgeUtil.getCloudMsgPL(respMsg).get("data"), Base64.NO_WRAP),
                                app.getNetService().generateAesKey(),app.getNetService().generateAesKey());
                        String dataJson = new String(response);
                        JSONObject json = (JSONObject) JSONValue.parse(dataJson);
                        // "ok" stores the access key that performLogin needs for the credential;
                        // otherwise the code is shown (alipay gets its own text) and the selector
                        // returns.
                        if("ok".equals(json.get("result"))){
                            String accessKey= (String)json.get("accessKey");
                            app.setAccessKey(accessKey);
                            performLogin();
                        }else{
                            String code= (String)json.get("code");
                            if(loginType == 5){
                                ToastUtil2.showToast(LoginActivity.this, getString(R.string.alipay_account_login_failed_tips));
                            }else {
                                ToastUtil2.showDurationToast(LoginActivity.this, getText(R.string.verify_login_error).toString() + code, Toast.LENGTH_SHORT);
                            }
                            applyLoginUiState(0);
                        }
                    }catch (Exception e){
                        // Any decode, decrypt or parse failure returns to the selector without a
                        // toast.
                        applyLoginUiState(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if((requestCode == 11101 || requestCode == 10102) && null!=thirdLoginHandler){
            applyLoginUiState(1);
            thirdLoginHandler.handleActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        if(2001==requestCode){
            applyLoginUiState(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_xiaomi_login:
                if (!checkPrivacyAgreed()) return;
                reportAppVersion();
                if (lastUsedQqIcon.getVisibility() == View.VISIBLE ||
                        lastUsedWeixinIcon.getVisibility() == View.VISIBLE ||
                        lastUsedAlipayIcon.getVisibility() == View.VISIBLE) {
                    showDifferentAccountDialog(0);
                } else {
                    // Xiaomi login is refused with the permission-denied toast while the service
                    // reports ready.
                    if(app.getNetService()!=null&&app.getNetService().isReady()){
                        ToastUtil2.showResToast(LoginActivity.this, R.string.permission_denied_toast);
                        return;
                    }
                    try {
                        startXiaomiLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.btn_wexin_login:
                if (!checkPrivacyAgreed()) return;
                reportAppVersion();
                if (lastUsedXiaomiIcon.getVisibility() == View.VISIBLE ||
                        lastUsedQqIcon.getVisibility() == View.VISIBLE ||
                        lastUsedAlipayIcon.getVisibility() == View.VISIBLE) {
                    showDifferentAccountDialog(1);
                } else {
                    startWeixinLogin();
                }
                break;

            case R.id.btn_qq_login:
                if (!checkPrivacyAgreed()) return;
                reportAppVersion();
                if (lastUsedXiaomiIcon.getVisibility() == View.VISIBLE ||
                        lastUsedWeixinIcon.getVisibility() == View.VISIBLE ||
                        lastUsedAlipayIcon.getVisibility() == View.VISIBLE) {
                    showDifferentAccountDialog(2);
                } else {
                    if(isPackageInstalled(this, "com.tencent.mobileqq")){
                        startQqLogin();
                    }else{
                        ToastUtil2.showToast(LoginActivity.this, getString(R.string.qq_not_installed));
                    }
                }
                break;

            case R.id.btn_alipay_login:
                if (!checkPrivacyAgreed()) return;
                reportAppVersion();
                if (lastUsedXiaomiIcon.getVisibility() == View.VISIBLE ||
                        lastUsedWeixinIcon.getVisibility() == View.VISIBLE ||
                        lastUsedQqIcon.getVisibility() == View.VISIBLE) {
                    showDifferentAccountDialog(3);
                } else {
                    applyLoginUiState(1);
                    startAlipayLogin();
                }
                break;

            // Toggles the stored flag between 0 and 1 and swaps the checkbox image; falling
            // through into default does nothing more.
            case R.id.btn_agreement_privacy:
                if(app.getIntValue("share_pref_privacy_agree", 0)==0){
                    app.setValue("share_pref_privacy_agree", 1);
                    agreementCheckBox.setBackgroundResource(R.drawable.icon_agreement_privacy_agree);
                }else{
                    app.setValue("share_pref_privacy_agree", 0);
                    agreementCheckBox.setBackgroundResource(R.drawable.icon_agreement_privacy_unagree);
                }
            default:
                break;
        }
    }

    /**
     * The parameter is onClick's button code, not a loginType value, and shadows the field. The
     * first listener does nothing; the second runs the same start steps onClick uses when no other
     * badge is visible.
     */
    private void showDifferentAccountDialog(int loginType) {
        DialogUtil.CustomNormalDialog(LoginActivity.this,
                getString(R.string.prompt),
                getString(R.string.different_count_longin_tips_content),
                new DialogClickListener2() {

                    @Override
                    public void onClick(View view) {
                    }
                },
                getString(R.string.change_count_longin),
                new DialogClickListener2() {

                    @Override
                    public void onClick(View view) {
                        if (loginType == 0) {
                            if (app.getNetService() != null && app.getNetService().isReady()) {
                                ToastUtil2.showResToast(LoginActivity.this, R.string.permission_denied_toast);
                                return;
                            }
                            try {
                                startXiaomiLogin();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (loginType == 1) {
                            startWeixinLogin();
                        } else if (loginType == 2) {
                            if (isPackageInstalled(LoginActivity.this, "com.tencent.mobileqq")) {
                                startQqLogin();
                            } else {
                                ToastUtil2.showToast(LoginActivity.this, getString(R.string.qq_not_installed));
                            }
                        } else {
                            applyLoginUiState(1);
                            startAlipayLogin();
                        }
                    }
                },
                getString(R.string.keep_login)).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.sdcardLog( "LoginActivity onDestroy ");
        XiaomiLogin.shutdownAsync();
        unbindService(conn);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        app.isCurrentRunningForeground = true;
        super.onResume();
        if(flag!=null && flag.length()>0 && flag.equals("kickoff")){
            flag="";
            // cpParam loses all spaces, e.g. "a b c" becomes "abc"; only one button is shown and
            // outside taps do not dismiss it.
            new MiCustomDialog.Builder(LoginActivity.this).setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                    .setTitle(getText(R.string.prompt).toString())
                    .setTvContent(cpParam.replace(" ", ""))
                    .setOnlyBotton(true)
                    .setLeftText(getText(R.string.confirm).toString())
                    .setTouchOutsideCancel(false)
                    .setClickListener(new MiCustomDialog.OnClickListener() {
                        @Override
                        public void onRightClick() {
                            flag = null;
                        }

                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onItemClick(Object transData) {

                        }
                    }).create().show();
        }
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.check.websocket.state"));

    }

}
