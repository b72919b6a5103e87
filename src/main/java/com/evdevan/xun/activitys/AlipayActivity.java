/*
 * Lets the parent enter a four-digit Alipay payment password for the focused watch and saves it in
 * two network steps. Pressing confirm shows a loading dialog and calls verifyPayPassword.
 * doCallBack handles the replies: it calls setPayPassword when the verification payload reports
 * success, and on the final success it stores the password under the watch's eid plus
 * "share_pay_pwd", which AlipayBindActivity also reads. The "key_class" extra decides whether
 * AliPayMoneyManageActivity opens before this screen finishes.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.PasswordView;

import net.minidev.json.JSONObject;

public class AlipayActivity extends NormalActivity implements PasswordView.PasswordListener, View.OnClickListener, CloudCallback {
    private ImageButton backButton;
    private TextView titleView;
    private Button confirmButton;
    private String password;
    private LinearLayout errorLayout;
    private TextView warningText;
    private HistoryTraceDialog loadingDialog;
    private PasswordView passwordView;

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends the password as a map-set message with code 60031, a fresh sequence number and the
     * session token, addressed by the watch's family id and eid. Replies reach doCallBack on this
     * activity.
     */
    public void setPayPassword(String password) {
        //设置支付密码
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject msgJson = new JSONObject();
        int SCID = TimeUtil.generateMsgSN();
        msgJson.put("settype", "false");
        msgJson.put("pay_pwd",password);
        msgJson.put("TGID", myApp.getCurUser().getFocusWatch().getFamilyId());
        msgJson.put("TEID", myApp.getCurUser().getFocusWatch().getEid());
        String msgContent = CloudBridgeUtil.CloudMapSetContent(60031, SCID, myApp.getToken(), msgJson);
        myMsgData.setReqMsg(msgContent);
        myApp.getNetService().sendNetMsg(myMsgData);
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.alipay);

        errorLayout = (LinearLayout) findViewById(R.id.lout_alipay_pwderror);
        errorLayout.setVisibility(View.GONE);

        warningText = (TextView) findViewById(R.id.tv_alipay_warning);
        // If a password is already stored for this watch, the hint switches to the change-password
        // text; an empty value shows the first-time description.
        String payPwd= myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid()+ "share_pay_pwd","");
        if(TextUtils.isEmpty(payPwd)){
            warningText.setText(R.string.alipay_describe);
        }else{
            warningText.setText(R.string.alipay_change_pwd);
        }

        confirmButton = (Button) findViewById(R.id.btn_alipay_confirm);
        confirmButton.setOnClickListener(this);
        passwordView = (PasswordView) findViewById(R.id.passwordView);//密码输入框
        passwordView.setPasswordListener(this);
        // Plain-text rectangular boxes of exactly four characters, matching the length checks in
        // onPasswordChanged and onClick.
        passwordView.setMode(PasswordView.Mode.RECT);
        passwordView.setCipherEnable(false);
        passwordView.setPasswordLength(4);

        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
    }

    /**
     * Sends the entered password to the focused watch as an end-to-end message with code 30011 and
     * sub_action 512, before anything is saved.
     */
    public void verifyPayPassword(String password) {
        //为了确定密码是否正确
        MyMsgData myMsgData = new MyMsgData();
        myMsgData.setCallback(this);
        JSONObject plObj = new JSONObject();
        String[] emIDs = {myApp.getCurUser().getFocusWatch().getEid()};
        TimeUtil.getTimeStampGMT();
        plObj.put("sub_action", 512);
        plObj.put("pay_pwd", password);
        String msgContent = CloudBridgeUtil.CloudE2eMsgContent(30011, TimeUtil.generateMsgSN(), myApp.getToken(), null, emIDs, plObj);
        myMsgData.setReqMsg(msgContent);
        myApp.getNetService().sendNetMsg(myMsgData);
    }

    @Override
    public void onInputChanged(String pw, boolean isComplete) {

    }

    @Override
    public void onPasswordChanged(String psw) {
        password = psw;
        // A complete entry leaves the button as it is; an empty or short one gets the
        // btn_alipay_click background.
        if (!TextUtils.isEmpty(password) && password.length() >= 4) {

        } else {
            confirmButton.setBackground(getResources().getDrawable(R.drawable.btn_alipay_click));
        }
    }

    @Override
    public void doCallBack(JSONObject req, JSONObject res) {
        String errorMsg;
        int CID = CloudBridgeUtil.getCloudMsgCID(res);
        int RC = CloudBridgeUtil.getCloudMsgRC(res);
        CloudBridgeUtil.getCloudMsgSN(res);
        // Replies with any CID other than 30012 or 60032 are ignored. For 60032, RC 1 stores the
        // current password and finishes the screen, and the loading dialog is dismissed whatever
        // the RC.
        if (CID != 30012) {
            if (CID == 60032) {
                if (RC == 1) {
                        myApp.setValue(myApp.getCurUser().getFocusWatch().getEid()+ "share_pay_pwd",password);
                        // Without the "key_class" extra the money page opens next; callers that
                        // pass the extra get their own screen back after finish.
                        if(TextUtils.isEmpty(getIntent().getStringExtra("key_class"))) {
                            Intent alipayManageIntent = new Intent(this, AliPayMoneyManageActivity.class);
                            startActivity(alipayManageIntent);
                        }
                    finish();
                }
                dismissLoading();
            }
        } else {
            if (RC == 1) {
                // An outer RC of 1 is not enough: the RC inside the PL payload decides whether
                // setPayPassword runs or the error layout appears.
                JSONObject retPlObj = (JSONObject) res.get("PL");
                if (req != null) {
                    int retRC = CloudBridgeUtil.getCloudMsgRC(retPlObj);
                    if (retRC == 1) {
                        // The loading dialog is left showing here and is dismissed when a 60032
                        // reply arrives.
                        setPayPassword(password);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        dismissLoading();
                    }
                    ToastUtil2.show(this,getString(R.string.migrate_friend_result));
                }
            } else if (RC == -160) {
                errorMsg = PromptUtils.getOfflinePrompt1(myApp,myApp.getCurUser().getFocusWatch().getEid());
                ToastUtil2.show(this, errorMsg);
                dismissLoading();
            } else if (RC == -200) {
                errorMsg = getString(R.string.server_connection_failed);
                ToastUtil2.show(this, errorMsg);
                dismissLoading();
            } else {
                errorMsg = getString(R.string.error_unknown);
                ToastUtil2.show(this,errorMsg);
                dismissLoading();
            }
        }
    }

    @Override
    public void onPasswordIncomplete() {
        confirmButton.setBackground(getResources().getDrawable(R.drawable.btn_alipay_confirm));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_alipay_confirm:
                // Entries shorter than four characters are ignored without feedback.
                if (TextUtils.isEmpty(password) || password.length() < 4) {
                    return;
                } else {
                    errorLayout.setVisibility(View.GONE);
                    // The dialog cannot be cancelled by touching outside, so it stays until
                    // doCallBack dismisses it or the activity is destroyed.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.setTouchOutsideCancelable(false);
                        loadingDialog.setStatus(1, getString(R.string.alipay_wait));
                        loadingDialog.show();
                    }
                    verifyPayPassword(password);
                }
                break;
            case R.id.iv_title_back:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        loadingDialog = null;
    }
}
