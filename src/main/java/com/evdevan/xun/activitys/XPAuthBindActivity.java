/*
 * Shows whether the focused watch is bound to an external account through a cloud service, and
 * lets the user bind or unbind it. On each resume, queryBindState posts the current user and watch
 * ids, decrypts the reply, and sets the state label, the action text, the bound flag, openId and
 * loginUrl. onActionBindAction reads those fields to choose a path. Unbinding asks for
 * confirmation, records authority 0 for the device and map authorisations, and then
 * sendUnbindRequest resets the state and queries again. Binding first shows consent dialogs for
 * each of the two authorisations not yet granted, records each grant, then opens
 * XpBindStateActivity with loginUrl.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.CloudApiClient;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.PickerDialog2;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.SystemUtils;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import okhttp3.ResponseBody;

public class XPAuthBindActivity extends NormalActivity {

    /**
     * Set once in onCreate; it supplies the current user, the session AES key and the token that
     * every request here uses.
     */
    private BralalorApp app;
    /**
     * Cached in onCreate, so the requests below use the watch that was focused when the screen
     * opened. If the user has no focused watch, the later getEid calls throw NullPointerException.
     */
    private WatchData focusWatch;
    /**
     * Changed only by a decrypted reply with code 0 and by a successful unbind. Until then it is
     * false, so an early tap takes the bind path, which shows a failure toast while loginUrl is
     * still empty.
     */
    private boolean bound = false;
    /**
     * Taken from the bind-state reply and sent with the unbind request; the unbind path needs it
     * to be non-empty. It is reset to "" after a successful unbind.
     */
    private String openId;
    /**
     * Handed to XpBindStateActivity under the extra key "XpLoginUrl". A null or empty value stops
     * the bind path with a failure toast.
     */
    private String loginUrl;

    @BindView(R.id.tv_bind_state)
    TextView mTvBindState;
    @BindView(R.id.tv_bind_action)
    TextView mTvBindAction;

    /**
     * The only write to this view here clears it after an unbind.
     */
    @BindView(R.id.tv_bind_debug_info)
    TextView mTvBindDebugInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x_p_auth_bind);
        ButterKnife.bind(this);
        app = getMyApp();
        focusWatch = app.getCurUser().getFocusWatch();

        // Asks the cloud for the device and map authorisation results of the focused watch. The
        // callbacks here take no action.
        fetchAuthResults();
    }

    private void fetchAuthResults(){
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(),"xiaopeng_map",app, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int authority, String authid) {

            }
        });
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(),"xiaopeng_device",app, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int authority, String authid) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is queried here rather than in onCreate, so returning from XpBindStateActivity
        // refreshes the label, the bound flag, openId and loginUrl.
        queryBindState();
    }

    @OnClick(R.id.iv_back)
    public void onActionBack() {
        finish();
    }

    /**
     * Sends the user's eid as "appid", the watch eid and the device info, together with the
     * session AES key and token. The reply is handled in the callback below.
     */
    private void queryBindState() {
        JSONObject cmd =new JSONObject();
        cmd.put("appid",app.getCurUser().getEid());
        cmd.put("eid",focusWatch.getEid());
        cmd.put("ads", SystemUtils.getDeviceInfo(getApplicationContext()));
        CloudApiClient api = new CloudApiClient.Builder().build2();
        api.getXiaoPengBindState(cmd.toJSONString(), app.getNetService().getAesKey(),app.getToken(), new ResponseCallback() {
            @Override
            public void onResult(Object o) {
                handleResponse((ResponseBody)o);
            }

            public void handleResponse(ResponseBody mRespInfo) {
                // A null body leaves every label and field as it was, with no toast.
                if (mRespInfo == null) {
                    return;
                }
                try {
                    // string() consumes the body, so it is read only once and the same text is
                    // logged and then decoded.
                    String mResponseInfo = mRespInfo.string();
                    LogUtil.e("mResponseInfo:" + mResponseInfo);
                    // the response is Base64 text encrypted with AES-CBC, key and IV both being the session key
                    byte[] decBytes = AESUtil.decryptAESCBC(Base64.decode(mResponseInfo,Base64.NO_WRAP),  app.getNetService().getAesKey(),  app.getNetService().getAesKey());
                    // A null or empty decryption result is ignored silently; unlike an exception,
                    // it shows no toast.
                    if(decBytes!=null && decBytes.length>0){
                        String decMesString =  new String(decBytes);
                        net.minidev.json.JSONObject decRespJson = (net.minidev.json.JSONObject) JSONValue.parse(decMesString);
                        // The (int) cast unboxes through Integer. A missing "code" field (null) or
                        // a value of another type throws, and the catch below shows the failure
                        // toast.
                        int code = (int) decRespJson.get("code");
                        // A non-zero code returns without touching the UI or the fields, so the
                        // previous state stays.
                        if(code!=0){
                            return;
                        }
                        // Only isBind == 1 counts as bound; every other integer shows the unbound
                        // label and the "start bind" action.
                        if((int) decRespJson.get("isBind") == 1){
                            mTvBindState.setText(getString(R.string.xiaopeng_bind_bind));
                            mTvBindAction.setText(getString(R.string.unbind));
                            bound = true;
                        } else {
                            mTvBindState.setText(getString(R.string.xiaopeng_bind_nohint));
                            mTvBindAction.setText(getString(R.string.start_bind));
                            bound = false;
                        }
                        // The action view is made visible only here and after an unbind, i.e. once
                        // a reply with code 0 has arrived.
                        mTvBindAction.setVisibility(View.VISIBLE);
                        // A missing key yields null. Later, TextUtils.isEmpty treats null the same
                        // as "", so that path shows the failure toast.
                        openId = (String) decRespJson.get("openId");
                        loginUrl =  (String) decRespJson.get("loginUrl");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show(XPAuthBindActivity.this, getString(R.string.nfc_sync_failed),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Called only from the confirm button of the unbind dialog. It sends the same fields as
     * queryBindState plus the current openId.
     */
    private void sendUnbindRequest(){
        JSONObject cmd =new JSONObject();
        cmd.put("appid",app.getCurUser().getEid());
        cmd.put("eid",focusWatch.getEid());
        cmd.put("openId", openId);
        cmd.put("ads", SystemUtils.getDeviceInfo(getApplicationContext()));
        CloudApiClient api = new CloudApiClient.Builder().build2();
        api.setXiaoPengUnBindInfo(cmd.toJSONString(), app.getNetService().getAesKey(),app.getToken(), new ResponseCallback() {
            @Override
            public void onResult(Object o) {
                handleResponse((ResponseBody)o);
            }

            public void handleResponse(ResponseBody mRespInfo) {
                if (mRespInfo == null) {
                    return;
                }
                try {
                    String mResponseInfo = mRespInfo.string();
                    LogUtil.e("mResponseInfo:" + mResponseInfo);
                    byte[] decBytes = AESUtil.decryptAESCBC(Base64.decode(mResponseInfo,Base64.NO_WRAP),  app.getNetService().getAesKey(),  app.getNetService().getAesKey());
                    if(decBytes!=null && decBytes.length>0){
                        String decMesString =  new String(decBytes);
                        net.minidev.json.JSONObject decRespJson = (net.minidev.json.JSONObject) JSONValue.parse(decMesString);
                        int code = (int) decRespJson.get("code");
                        if(code!=0){
                            return;
                        }
                        // On code 0 the screen switches to unbound at once. The re-query at the
                        // end then replaces this with the server's state and a fresh loginUrl.
                        mTvBindState.setText(getString(R.string.xiaopeng_bind_nohint));
                        mTvBindAction.setText(getString(R.string.bind));
                        bound = false;
                        ToastUtil2.show(XPAuthBindActivity.this,  getString(R.string.xp_unbind_success),Toast.LENGTH_SHORT);
                        mTvBindAction.setVisibility(View.VISIBLE);
                        // Cleared so that a tap before the re-query answers cannot reuse the old
                        // account id or login URL.
                        openId = "";
                        loginUrl = "";
                        mTvBindDebugInfo.setText("");
                        queryBindState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil2.show(XPAuthBindActivity.this, getString(R.string.nfc_sync_failed),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * The path depends on the state from the last query. Bound needs a non-empty openId to offer
     * unbinding; unbound needs a non-empty loginUrl to offer binding. Otherwise only a failure
     * toast is shown.
     */
    @OnClick(R.id.tv_bind_action)
    public void onActionBindAction() {
        if(bound) {
            if(!TextUtils.isEmpty(openId)) {
                new PickerDialog2.Builder(XPAuthBindActivity.this)
                        .setType(4)
                        .setTitle(getString(R.string.unbind))
                        .setContent(getString(R.string.xiaopeng_clout_auth_4))
                        .setCancelListener(new DialogClickListener() {
                            @Override
                            public void onClick(View view, String retData) {
                            }
                        })
                        .setConfirmListener(new DialogClickListener() {
                            @Override
                            public void onClick(View view, String retData) {
                                LogUtil.e("CalendarAddCustom:retData:" + retData);

                                // Records authority 0 for the device, then the map, then fires the
                                // unbind request. Nothing waits on these callbacks, which are
                                // empty.
                                PersonalAuth.sendAuthResultToCloud(app.getCurUser().getEid(), focusWatch.getEid(), "xiaopeng_device", 0, app, new PersonalAuth.AuthResultListener() {
                                    @Override
                                    public void onResult(int authority, String authid) {

                                    }
                                });
                                PersonalAuth.sendAuthResultToCloud(app.getCurUser().getEid(), focusWatch.getEid(), "xiaopeng_map", 0, app, new PersonalAuth.AuthResultListener() {
                                    @Override
                                    public void onResult(int authority, String authid) {

                                    }
                                });
                                sendUnbindRequest();
                            }
                        })
                        .build().show();
            }else {
                ToastUtil2.show(XPAuthBindActivity.this, getString(R.string.nfc_sync_failed),Toast.LENGTH_SHORT);
            }
        } else {
            if(!TextUtils.isEmpty(loginUrl)) {
                // When the device authorisation is missing, the device consent dialog is shown and
                // then the map consent dialog. Refusing either one closes this screen through
                // finish().
                if (!PersonalAuth.isCommontAuthorised(app, "xiaopeng_device", focusWatch.getEid())) {
                    new PickerDialog2.Builder(XPAuthBindActivity.this)
                            .setType(4).setCancelText(getString(R.string.wechat_notice_bind_dialog_refuse))
                            .setTitle(getString(R.string.xiaopeng_clout_auth_0))
                            .setContent(getString(R.string.xiaopeng_clout_auth_1, getString(R.string.personal_auth_main_body), getString(R.string.app_name)))
                            .setCancelListener(new DialogClickListener() {
                                @Override
                                public void onClick(View view, String retData) {
                                    finish();
                                }
                            })
                            .setConfirmListener(new DialogClickListener() {
                                @Override
                                public void onClick(View view, String retData) {
                                    LogUtil.e("CalendarAddCustom:retData:" + retData);

                                    // The device grant is recorded before the map dialog appears,
                                    // so it stays even if the map consent is then refused.
                                    PersonalAuth.sendAuthResultToCloud(app.getCurUser().getEid(), focusWatch.getEid(), "xiaopeng_device", 1, app, new PersonalAuth.AuthResultListener() {
                                        @Override
                                        public void onResult(int authority, String authid) {

                                        }
                                    });

                                    new PickerDialog2.Builder(XPAuthBindActivity.this)
                                            .setType(4).setCancelText(getString(R.string.wechat_notice_bind_dialog_refuse))
                                            .setTitle(getString(R.string.xiaopeng_clout_auth_2))
                                            .setContent(getString(R.string.xiaopeng_clout_auth_3, getString(R.string.personal_auth_main_body), getString(R.string.app_name)))
                                            .setCancelListener(new DialogClickListener() {
                                                @Override
                                                public void onClick(View view, String retData) {
                                                    finish();
                                                }
                                            })
                                            .setConfirmListener(new DialogClickListener() {
                                                @Override
                                                public void onClick(View view, String retData) {
                                                    LogUtil.e("CalendarAddCustom:retData:" + retData);
                                                    PersonalAuth.sendAuthResultToCloud(app.getCurUser().getEid(), focusWatch.getEid(), "xiaopeng_map", 1, app, new PersonalAuth.AuthResultListener() {
                                                        @Override
                                                        public void onResult(int authority, String authid) {

                                                        }
                                                    });
                                                    // After XpBindStateActivity returns, onResume
                                                    // re-queries, so the bind result shows up on this
                                                    // screen.
                                                    Intent intent = new Intent(XPAuthBindActivity.this, XpBindStateActivity.class);
                                                    intent.putExtra("XpLoginUrl", loginUrl);
                                                    startActivity(intent);
                                                }
                                            }).build().show();
                                }
                            }).build().show();
                } else if (!PersonalAuth.isCommontAuthorised(app, "xiaopeng_map", focusWatch.getEid())) {
                    new PickerDialog2.Builder(XPAuthBindActivity.this)
                            .setType(4).setCancelText(getString(R.string.wechat_notice_bind_dialog_refuse))
                            .setTitle(getString(R.string.xiaopeng_clout_auth_2))
                            .setContent(getString(R.string.xiaopeng_clout_auth_3, getString(R.string.personal_auth_main_body), getString(R.string.app_name)))
                            .setCancelListener(new DialogClickListener() {
                                @Override
                                public void onClick(View view, String retData) {
                                    finish();
                                }
                            })
                            .setConfirmListener(new DialogClickListener() {
                                @Override
                                public void onClick(View view, String retData) {
                                    LogUtil.e("CalendarAddCustom:retData:" + retData);
                                    PersonalAuth.sendAuthResultToCloud(app.getCurUser().getEid(), focusWatch.getEid(), "xiaopeng_map", 1, app, new PersonalAuth.AuthResultListener() {
                                        @Override
                                        public void onResult(int authority, String authid) {

                                        }
                                    });
                                    Intent intent = new Intent(XPAuthBindActivity.this, XpBindStateActivity.class);
                                    intent.putExtra("XpLoginUrl", loginUrl);
                                    startActivity(intent);
                                }
                            }).build().show();
                } else {
                    // Both authorisations are granted, so the login page opens with no dialog.
                    Intent intent = new Intent(this, XpBindStateActivity.class);
                    intent.putExtra("XpLoginUrl", loginUrl);
                    startActivity(intent);
                }
            }else{
                ToastUtil2.show(XPAuthBindActivity.this, getString(R.string.nfc_sync_failed),Toast.LENGTH_SHORT);
            }
        }
    }
}
