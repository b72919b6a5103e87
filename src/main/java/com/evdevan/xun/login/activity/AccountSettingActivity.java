/*
 * Shows the account security screen: whether a phone number is bound, entries for changing the
 * password, changing the phone and cancelling the account, and on/off switches for five
 * third-party account types. onCreate reads the stored phone number and country code, then
 * loadBindState fills the five bound flags. It takes them from the login id prefix when no phone
 * is stored, and from the server's bind list otherwise. Network results reach the main thread as
 * MessageHandler messages that hide the loading dialog and, on success, repaint through
 * refreshSwitches. A tap on a switch either starts a bind (bindThirdAccount, then bindThirdRemote)
 * or, when that type is already bound, asks for confirmation and calls unbindThirdRemote.
 */
package com.evdevan.xun.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.AccountApi;
import com.welderex.wear.AccountCancellationHelper;
import com.welderex.wear.BindListener;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.CloudRequests;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.DownloadCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ThirdBindLauncher;
import com.welderex.wear.ThirdLoginHelper;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.utils.DialogUtil;

import java.lang.ref.WeakReference;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Acts as its own click listener for the back button, the three entry rows and all five switches.
 * The bound flags and boundThirdUuid/boundThirdType are shared by the network callbacks,
 * refreshSwitches and the unbind request.
 */
public class AccountSettingActivity extends NormalActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView passwordStateText; // 密码状态
    private TextView phoneStateText; // 绑定状态
    private TextView phoneValueText; // 手机号码值
    private View passwordLayout; // 修改密码入口
    private View phoneLayout; // 修改手机号入口
    private View cancellationLayout; // 注销账号入口
    private TextView miStateText; //小米账号状态
    private ImageView miSwitch; // 绑定小米
    private TextView wechatStateText; // 微信账号状态
    private ImageView wechatSwitch; // 绑定微信
    private TextView qqStateText; // qq账号状态
    private ImageView qqSwitch; // 绑定QQ
    private TextView alipayStateText; // 支付宝绑定状态
    private ImageView alipaySwitch; // 绑定支付宝
    private TextView appleStateText; // 苹果绑定状态
    private ImageView appleSwitch; // 绑定苹果
    private View appleLayout; // 苹果账号布局
    private String phoneNumber; // 绑定手机
    /**
     * Read in initData and sent together with phoneNumber in every postBind request.
     */
    private int countryCode; // 国家区号
    private boolean miBound; // 绑定小米账号
    private boolean wechatBound; // 绑定微信账号
    private boolean qqBound; // 绑定qq账号
    private boolean alipayBound; // 绑定支付宝账号
    private boolean appleBound; // 绑定苹果账号
    /**
     * Written in two places: by each bind-list entry in loadBindState, and by a successful
     * bindThirdRemote, which stores its thunionid argument here. unbindThirdRemote sends whatever
     * value it holds.
     */
    private String boundThirdUuid; // 绑定的第三方账号uuid(解绑时用)
    /**
     * Same lifecycle as boundThirdUuid: the last bind-list entry or the last successful bind sets
     * it.
     */
    private int boundThirdType; // 绑定的第三方账号类型(解绑时用)
    private BralalorApp app;
    /**
     * Built in initData on the main looper. Every network callback posts to it, so dialog and view
     * changes run on the main thread.
     */
    private MessageHandler handler;
    private LoadingDialog loadingDialog;
    /**
     * Only assigned for type 3 binds. It is kept as a field so onActivityResult can hand results
     * back to it.
     */
    private ThirdLoginHelper thirdLoginHelper;

    // 账号安全页面的handler
    class MessageHandler extends Handler {
        /**
         * Weak so queued messages do not keep a finished activity alive. get() returns null once
         * the activity has been collected.
         */
        WeakReference activityRef;//弱引用 用来 检测 activity 对象释放

        MessageHandler(AccountSettingActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference(activity);//弱引用
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 1 means success and 2 means failure. obj is an optional toast string, and
            // messages sent with sendEmptyMessage show no toast. Both codes hide the loading
            // dialog, but only success repaints the switches.
            switch (msg.what) {
                case 1://加载成功
                    if (msg.obj != null) {
                        ToastUtil2.show((Context) activityRef.get(), (String) msg.obj);
                    }
                    hideLoading();
                    refreshSwitches();
                    break;
                case 2://加载失败
                    if (msg.obj != null) {
                        ToastUtil2.show((Context) activityRef.get(), (String) msg.obj);
                    }
                    hideLoading();
                    break;
                default:
                    break;
            }

        }
    }

    /*
    重置成手机登录
     */
    private void resetToPhoneLogin() {
        // Stored after a successful unbind. loadBindState writes 1, 2, 3 or 5 under the same key,
        // depending on the login id prefix.
        app.setValue("last_login_type", 0);
        // The nickname becomes the login phone number in three places: the in-memory user, the
        // unencrypted preference "nick_name", and the server profile. The empty callback discards
        // the server reply.
        app.getCurUser().setNickname(app.getLoginPhoneNumber());
        app.setStringValueNoEncrypt("nick_name", app.getLoginPhoneNumber());
        CloudRequests.updateProfile(app, app.getLoginPhoneNumber(), "", new CloudCallback() {
            @Override
            public void doCallBack(JSONObject jSONObject, JSONObject jSONObject2) {
            }
        });
    }

    /*
    绑定第三方账号
     */
    private void bindThirdAccount(final int type) {
        // Only one third-party account may be bound at a time. If any flag is set, the tip names
        // the bound account(s) and no bind flow starts.
        if (miBound || wechatBound || qqBound || alipayBound || appleBound) {
            showTipDialog(getString(R.string.cannot_bind_third_desc, AccountCancellationHelper.getThirdPartyAccountName(this, miBound, wechatBound, qqBound, alipayBound, appleBound)));
            return;
        }
        // The helper is stored in a field rather than a local so that onActivityResult can reach
        // it. The type is copied onto the returned user before the remote bind.
        if (type == 3) { // QQ 登录结果需经 onActivityResult 回传
            thirdLoginHelper = new ThirdLoginHelper(this, new BindListener() {
                @Override
                public void onBindError(int errorCode) {
                    handler.sendMessage(Message.obtain(handler, 2, getString(R.string.bind_account_fail)));
                }

                @Override
                public void onBindSuccess(ThirdUser thirdUser) {
                    thirdUser.setThirdType(type);
                    bindThirdRemote(type , thirdUser.getThirdUuid(), thirdUser.getThirdUnionId());
                }
            });
            thirdLoginHelper.startLogin();
        } else {
            // Types other than 3 go through ThirdBindLauncher. On success the returned uuid and
            // union id are passed to bindThirdRemote with the same type the switch requested.
            ThirdBindLauncher.startBind(type, getMyApp(), this, new BindListener() {
                @Override
                public void onBindError(int errorCode) {
                    handler.sendMessage(Message.obtain(handler, 2, getString(R.string.bind_account_fail)));
                }

                @Override
                public void onBindSuccess(ThirdUser eUser) {
                    bindThirdRemote(type, eUser.getThirdUuid(), eUser.getThirdUnionId());
                }
            });
        }
    }

    /*
    解绑第三方账号
     */
    private void showUnbindDialog() {
        // Unbinding needs a bound phone number. The confirmation text lists the bound account
        // names, and only the confirm button sends the request, since the cancel listener is
        // empty.
        if (TextUtils.isEmpty(phoneNumber)) { // 未绑定手机不能解绑
            showTipDialog(getString(R.string.cannot_unbind_third_desc));
            return;
        }
        // 弹出解绑提示框
        Dialog dialog = DialogUtil.CustomALertDialog(this,
                getString(R.string.prompt),
                getString(R.string.cannot_unbind_third_prompt, AccountCancellationHelper.getThirdPartyAccountName(this, miBound, wechatBound, qqBound, alipayBound, appleBound)),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        // 取消
                    }
                },
                getString(R.string.cancel),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        // 确定
                        unbindThirdRemote();
                    }
                },
                getString(R.string.unbind_watch));

        // Touching outside will not dismiss the dialog, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * Builds the bind-screen payload from the login id. It uses the same prefix mapping as
     * loadBindState: "weixin" gives 2, "qq" or "QQ" gives 3, "alipay" gives 5, and anything else,
     * including a null id, gives 1. For example, loginId "QQ_abc" sets third type 3.
     */
    private void gotoBindAccountLogin() {
        // 跳转绑定账号
        ThirdUser eUser = new ThirdUser();
        String loginId = getMyApp().getLoginId();
        eUser.setLoginId(loginId);
        eUser.setLastUnionId(getMyApp().getLastUnionId());
        if (loginId != null && loginId.startsWith("weixin")) { // 微信
            eUser.setThirdType(2);
        } else if (loginId != null && (loginId.startsWith("qq") || loginId.startsWith("QQ"))) { // QQ
            eUser.setThirdType(3);
        } else if (loginId != null && loginId.startsWith("alipay")) { // 支付宝
            eUser.setThirdType(5);
        } else { // 默认小米
            eUser.setThirdType(1);
        }

        // 跳转绑定账号界面
        Intent intent = new Intent(this, BindAccountLoginActivity.class);
        // The bind screen receives the mode string under "type" and the ThirdUser under
        // "userdata".
        intent.putExtra("type", "type_bind_no_login");
        intent.putExtra("userdata", eUser);
        startActivity(intent);
    }


    /**
     * Must run after initView, because every listed field comes from findViewById there.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        cancellationLayout.setOnClickListener(this);
        miSwitch.setOnClickListener(this);
        wechatSwitch.setOnClickListener(this);
        qqSwitch.setOnClickListener(this);
        alipaySwitch.setOnClickListener(this);
        appleSwitch.setOnClickListener(this);
    }


    private void initLoadingDialog() {
        // The confirm listener is empty, so the dialog is only used to show progress through
        // showLoading and hideLoading.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, new LoadingDialog.ConfirmListener() {
            @Override
            public void onConfirm2() {

            }
        });

    }

    /**
     * Sets the bound flags before the UI is refreshed. Both branches finish with exactly one
     * handler message, which also closes the loading dialog opened here.
     */
    private void loadBindState() {
        //获取第三方账号绑定情况：未绑定手机时按登录ID判断登录方式
        showLoading(getString(R.string.reqing));

        // With no phone number no request is made. The login id prefix alone picks one flag and
        // persists last_login_type. For example, "alipay_x" sets alipayBound and stores 5.
        if(TextUtils.isEmpty(app.getLoginPhoneNumber())) {
            String loginId = app.getLoginId();
            if (loginId == null) {
                // A null login id counts as failure. An empty message carries no text, so the
                // loading dialog just closes and no flag changes.
                handler.sendEmptyMessage(2);
                return;
            }
            if (loginId.startsWith("weixin")) {
                getMyApp().setValue("last_login_type", 2);
                wechatBound = true;
            } else if (loginId.startsWith("qq") || loginId.startsWith("QQ")) {
                getMyApp().setValue("last_login_type", 3);
                qqBound = true;
            } else if(loginId.startsWith("alipay")) {
                getMyApp().setValue("last_login_type", 5);
                alipayBound = true;
            } else {
                getMyApp().setValue("last_login_type", 1);
                miBound = true;
            }
            handler.sendEmptyMessage(1);
            return;
        }

        // With a phone number the server's bind list is fetched using the account's last union id.
        AccountApi.postShBind(app, app.getLastUnionId(), new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // Any onProgress call is handled as a failure here, the same as onFailure.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(String s) {
                // Expects a "bindlist" array whose entries carry an integer "thtype" and a string
                // "thuuid". Type codes 1, 2, 3, 5 and 7 map to the five flags, and other codes set
                // none.
                JSONObject json = (JSONObject) JSONValue.parse(s);
                JSONArray array = (JSONArray) json.get("bindlist");
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    // Both fields are overwritten for every entry, so after the loop they describe
                    // the last entry. For example, with entries of types 2 then 9, wechatBound is
                    // true but boundThirdType ends as 9.
                    boundThirdType = (Integer) item.get("thtype");
                    boundThirdUuid = (String) item.get("thuuid");
                    switch (boundThirdType) {
                        case 1:
                            miBound = true;
                            break;
                        case 2:
                            wechatBound = true;
                            break;
                        case 3:
                            qqBound = true;
                            break;
                        case 5:
                            alipayBound = true;
                            break;
                        case 7:
                            appleBound = true;
                            break;
                        default:
                            break;
                    }
                }
                // One success message is sent after the whole list, so the switches repaint once.
                handler.sendEmptyMessage(1);

            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        });


    }

    /*
    绑定第三方账号
     */
    private void bindThirdRemote(final int thtype, final String thuuid, final String thunionid) {
        // Wrapped in runOnUiThread so the dialog is shown on the main thread whichever thread
        // reaches bindThirdRemote.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(getString(R.string.binding));
            }
        });
        // Sends the third-party uuid, its union id and type, plus this account's last union id,
        // phone number and country code.
        AccountApi.postBind(app, thuuid, thunionid, thtype, app.getLastUnionId(), phoneNumber, countryCode, new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                // onProgress carries an error code here. -152 gets the account_third_used text,
                // and every other code gets the generic failure text.
                if (progress == -152) { // 已经被其他账号绑定
                    handler.sendMessage(Message.obtain(handler, 2, getString(R.string.account_third_used)));
                } else {
                    handler.sendMessage(Message.obtain(handler, 2, getString(R.string.bind_account_fail)));
                }
            }

            @Override
            public void onSuccess(String result) {
                JSONObject json = (JSONObject) JSONValue.parse(result);
                // The reply's "bind" value decides the outcome: 1 is success, 2 shows
                // account_third_used, and any other value is the generic failure.
                int bind = (Integer) json.get("bind");
                if (bind == 1) {
                    // Only types 1, 2, 3 and 5 set a flag here. Any other type still updates
                    // boundThirdUuid and boundThirdType below.
                    switch (thtype) {
                        case 2:
                            wechatBound = true;
                            break;
                        case 1:
                            miBound = true;
                            break;
                        case 3:
                            qqBound = true;
                            break;
                        case 5:
                            alipayBound = true;
                            break;
                        default:
                            break;
                    }
                    // The union id is what gets stored, so a later unbind sends it as the uuid.
                    boundThirdUuid = thunionid;
                    boundThirdType = thtype;
                    handler.sendEmptyMessage(1);
                } else if (bind == 2) { // 已经被其他账号绑定
                    handler.sendMessage(Message.obtain(handler, 2, getString(R.string.account_third_used)));
                } else {
                    handler.sendMessage(Message.obtain(handler, 2, getString(R.string.bind_account_fail)));
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendMessage(Message.obtain(handler, 2, getString(R.string.bind_account_fail)));
            }
        });

    }

    /*
    解绑第三方账号
     */
    private void unbindThirdRemote() {
        // Called from the dialog's confirm button, so the loading dialog is shown directly without
        // runOnUiThread.
        showLoading(getString(R.string.unbinding));
        // Unbinds the account recorded in boundThirdUuid and boundThirdType, not the one whose
        // switch was tapped. Because bindThirdAccount allows only one binding, these are expected
        // to match.
        AccountApi.postUnbind(app, boundThirdUuid, boundThirdType, app.getLastUnionId(), new DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                handler.sendMessage(Message.obtain(handler, 2, getString(R.string.unbind_account_fail)));
            }

            @Override
            public void onSuccess(String s) {
                JSONObject jsons = (JSONObject) JSONValue.parse(s);
                // An "ok" result clears all five flags at once. The success message is queued
                // before resetToPhoneLogin runs, so the handler repaints after the login type and
                // nickname have been reset.
                if ("ok".equals((String)jsons.get("result"))) {
                    appleBound = false;
                    alipayBound = false;
                    qqBound = false;
                    wechatBound = false;
                    miBound = false;
                    handler.sendMessage(Message.obtain(handler, 1, getString(R.string.account_unbind_success)));
                    // 重置成手机登录
                    resetToPhoneLogin();
                } else {
                    handler.sendMessage(Message.obtain(handler, 2, getString(R.string.unbind_account_fail)));
                }

            }

            @Override
            public void onFailure(Exception e) {
                handler.sendMessage(Message.obtain(handler, 2, getString(R.string.unbind_account_fail)));
            }
        });


    }


    /*
    提示对话框
     */
    private void showTipDialog(String msg) {
        // A single-button prompt whose listener is empty, used for the bind and unbind refusals.
        Dialog dialog = DialogUtil.CustomNormalDialog2(this,
                getString(R.string.prompt),
                msg,
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                getText(R.string.donothing_text).toString());

        // Touching outside the prompt does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Repaints every switch and label from phoneNumber and the five flags. The apple row stays
     * hidden unless appleBound is set, so its switch can only be tapped when there is something to
     * unbind.
     */
    private void refreshSwitches(){
        // 刷新界面状态
        passwordStateText.setText(TextUtils.isEmpty(phoneNumber) ? getString(R.string.goto_permission_set) : getString(R.string.modify));
        phoneStateText.setText(TextUtils.isEmpty(phoneNumber) ? getString(R.string.go_to_bind) : getString(R.string.modify));
        miSwitch.setBackgroundResource(miBound ? R.drawable.switch_on : R.drawable.switch_off);
        miStateText.setText(miBound ? getString(R.string.account_third_bind_yes) : getString(R.string.account_third_bind_no));
        wechatSwitch.setBackgroundResource(wechatBound ? R.drawable.switch_on : R.drawable.switch_off);
        wechatStateText.setText(wechatBound ? getString(R.string.account_third_bind_yes) : getString(R.string.account_third_bind_no));
        qqSwitch.setBackgroundResource(qqBound ? R.drawable.switch_on : R.drawable.switch_off);
        qqStateText.setText(qqBound ? getString(R.string.account_third_bind_yes) : getString(R.string.account_third_bind_no));
        alipaySwitch.setBackgroundResource(alipayBound ? R.drawable.switch_on : R.drawable.switch_off);
        alipayStateText.setText(alipayBound ? getString(R.string.account_third_bind_yes) : getString(R.string.account_third_bind_no));
        appleLayout.setVisibility(appleBound ? View.VISIBLE : View.GONE);
        appleSwitch.setBackgroundResource(appleBound ? R.drawable.switch_on : R.drawable.switch_off);
        appleStateText.setText(appleBound ? getString(R.string.account_third_bind_yes) : getString(R.string.account_third_bind_no));
    }

    /**
     * Must run before loadBindState, which needs app and handler.
     */
    private void initData() {
        app = getMyApp();
        handler = new MessageHandler(this, getMainLooper()); // 消息处理器
        phoneNumber = app.getLoginPhoneNumber();
        // Falls back to 86 when no country code has been stored.
        countryCode = app.getIntValue("login_evdevan_country_code", 86);
    }

    private void initView() {
        backButton = findViewById(R.id.iv_title_back); // 返回箭头
        passwordStateText = findViewById(R.id.tv_pwd_state); // 修改密码: 是否有修改密码权限
        phoneStateText = findViewById(R.id.tv_phone_number_state); // 绑定状态： 绑定状态
        phoneValueText = findViewById(R.id.tv_phone_number_value); // 手机号码值
        passwordLayout = findViewById(R.id.layout_pwd); // 点击修改密码布局
        phoneLayout = findViewById(R.id.layout_phone_number); // 绑定手机布局
        cancellationLayout = findViewById(R.id.layout_account_cancellation); // 注销账号布局
        miStateText = findViewById(R.id.tv_third_mi_state); // 绑定小米账号
        miSwitch = findViewById(R.id.btn_third_mi_state); // 切换
        wechatStateText = findViewById(R.id.tv_third_wechat_state); // 绑定微信账号
        wechatSwitch = findViewById(R.id.btn_third_wechat_state); // 切换
        qqStateText = findViewById(R.id.tv_third_qq_state); // 绑定qq账号
        qqSwitch = findViewById(R.id.btn_third_qq_state); // 切换
        alipayStateText = findViewById(R.id.tv_third_alipay_state); // 绑定支付宝账号
        alipaySwitch = findViewById(R.id.btn_third_alipay_state); // 切换
        appleStateText = findViewById(R.id.tv_third_apple_state); // 绑定苹果账号
        appleSwitch = findViewById(R.id.btn_third_apple_state);
        appleLayout = findViewById(R.id.layout_account_apple);
    }


    /**
     * initView must come before setClickListeners. initData and initLoadingDialog must come before
     * loadBindState, because it uses app, handler and the loading dialog. The refreshSwitches call
     * here paints the state known so far, and the queued handler message repaints again once
     * loading ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.account_setting));
        initView();
        setClickListeners();

        initData();
        initLoadingDialog();
        loadBindState();
        refreshSwitches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the phone number each time the screen returns to the foreground, so a number
        // stored while another screen was on top changes the labels. This also runs right after
        // onCreate.
        phoneNumber = app.getLoginPhoneNumber();
        refreshSwitches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a loading dialog that may still be open if the screen closes while a request is
        // pending.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Each third-party switch unbinds when its flag is set and otherwise binds with its type
        // code: 1, 2, 3 or 5. The apple switch has no bind path.
        switch (v.getId()) {
            case R.id.iv_title_back: // 返回
                finish();
                break;
            case R.id.layout_pwd: // 修改密码
                // Without a phone number, both the password row and the phone row open the
                // bind-account screen instead of their own pages.
                if (TextUtils.isEmpty(phoneNumber)) { // 未绑定手机，跳转绑定账号界面
                    gotoBindAccountLogin();
                } else {
                    // 修改密码
                    startActivity(new Intent(this, InputOldPasswordActivity.class));
                }
                break;
            case R.id.layout_phone_number: // 修改手机号
                if (TextUtils.isEmpty(phoneNumber)) { // 未绑定手机，跳转绑定账号界面
                    gotoBindAccountLogin();
                } else {
                    // 修改手机号
                    Intent intent = new Intent(this, AccountPhoneCheckActivity.class);
                    intent.putExtra("type", "type_modify_phone");
                    startActivity(intent);
                }
                break;
            case R.id.layout_account_cancellation: // 注销账号
                // Cancellation is handled entirely by AccountCancellationHelper with the app and
                // this activity.
                AccountCancellationHelper.showAccountCancellationDialog(app, this);
                break;
            case R.id.btn_third_mi_state: // 绑定/解绑小米账号
                if(miBound){
                    showUnbindDialog();
                } else {
                    bindThirdAccount(1);
                }
                break;
            case R.id.btn_third_wechat_state: // 绑定/解绑微信账号
                if(wechatBound) {
                    showUnbindDialog();
                } else {
                    bindThirdAccount(2);
                }
                break;
            case R.id.btn_third_qq_state: // 绑定/解绑QQ账号
                if(qqBound) {
                    showUnbindDialog();
                } else {
                    bindThirdAccount(3);
                }
                break;
            case R.id.btn_third_alipay_state: // 绑定/解绑支付宝账号
                if(alipayBound) {
                    showUnbindDialog();
                } else {
                    bindThirdAccount(5);
                }
                break;
            case R.id.btn_third_apple_state: // 解绑苹果账号
                if(appleBound) {
                    showUnbindDialog();
                }
                break;
        }

    }

    protected void showLoading(String msg) {

        // Does nothing if the dialog is missing or already showing, so overlapping requests do not
        // stack dialogs. A second caller's message is then not shown.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            // Status 1 is paired with the message text and outside taps are disabled, so the user
            // cannot dismiss the dialog while a request runs.
            loadingDialog.setStatus(1, msg);
            loadingDialog.show();
        }

    }

    /**
     * Safe to call more than once. Every handler message calls it, whether or not a dialog is
     * showing.
     */
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded, and only after a type 3 bind has created the
        // helper. super still receives every result.
        if (requestCode == 11101 || requestCode == 10102) {
            if (thirdLoginHelper != null) {
                thirdLoginHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
