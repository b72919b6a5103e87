/*
 * Lets the user set a new four-digit password for a watch by typing it twice, then sends it
 * encrypted through the app's network service. The PasswordView callbacks move the screen from a
 * first entry to a confirming second entry and control whether the confirm button is enabled.
 * onClick compares the two entries and calls resetPassword, and the server's reply comes back
 * through doCallBack. A successful reply opens a dialog that offers a phone call through
 * WatchFunctionUtils, and the permission result for that call is handled in
 * onRequestPermissionsResult under the same request code, 257.
 */
package com.evdevan.xun.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.WatchFunctionUtils;
import com.evdevan.xun.views.PasswordView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minidev.json.JSONObject;

public class WatchPassWordActivity extends NormalActivity implements View.OnClickListener, CloudCallback, PasswordView.PasswordListener  {
    private ImageButton backButton;
    private TextView titleText;
    private TextView warningText;
    private TextView enterAgainText;
    private PasswordView passwordView;
    private AppCompatButton confirmButton;
    /**
     * passwordOnce holds the first entry and password holds the second; onClick compares the two.
     */
    private String passwordOnce;
    private String password;
    private WatchData mData;
    private LoadingDialog loadingDialog;
    /**
     * False during the first entry and set true once the first entry reaches four digits. It is
     * never cleared, so after a mismatch only the second entry can be retyped.
     */
    private boolean isSecond = false;
    private InputMethodManager inputMethodManager;
    private Dialog authInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_password);
        String eid = getIntent().getStringExtra("EID");
        // The watch is looked up by the EID extra, and resetPassword and doCallBack both read its
        // eid, family id and nickname from mData.
        mData =myApp.getCurUser().queryWatchDataByEid(eid);
        initView();
        authInfoDialog = ShowAuthUseRequest.createDialogUseInfo(this, getString(R.string.auth_permission_use,getString(R.string.phont_auth_title_1),getString(R.string.phonecall)));
        // The keyboard is forced open 200 ms later through the view's message queue.
        // inputMethodManager is assigned only here, and onPasswordInput reuses it when it switches
        // to the second entry.
        passwordView.postDelayed(new Runnable() {
            @Override
            public void run() {
               //自动弹出软键盘
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(passwordView, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

    private void initView(){
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.watch_reset_pwd);
        warningText = findViewById(R.id.tv_pass_warning);
        enterAgainText = findViewById(R.id.tv_password_check);
        confirmButton = findViewById(R.id.btn_alipay_confirm);
        confirmButton.setOnClickListener(this);
        passwordView = findViewById(R.id.passwordView);
        passwordView.setPasswordListener(this);
        passwordView.setMode(PasswordView.Mode.RECT);
        passwordView.setCipherEnable(false);
        // The length of 4 matches the length checks in onPasswordInput.
        passwordView.setPasswordLength(4);
        passwordView.requestFocus();
        // Confirm stays disabled until onPasswordFull fires during the second entry.
        confirmButton.setEnabled(false);
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet,null);
    }

    @Override
    public void onPasswordFull() {
       // A full first entry does not enable confirm, because onPasswordInput has already cleared
       // the view and moved to the second entry.
       if( isSecond) {
           confirmButton.setEnabled(true);
       }
    }

    @Override
    public void onInputStateChanged(String inputPassword, boolean isError) {

    }

    @Override
    public void onPasswordInput(String inputPassword) {
        if (!isSecond) {
            passwordOnce = inputPassword;
            // Example: after typing 1, 2, 3, 4, passwordOnce is "1234" and isSecond becomes true.
            // The view is then cleared so the next four digits go into password.
            if (passwordOnce.length() == 4) {
                isSecond = true;
                enterAgainText.setVisibility(View.VISIBLE);
                warningText.setVisibility(View.GONE);
                passwordView.clearPassword();
                inputMethodManager.showSoftInput(passwordView, InputMethodManager.SHOW_FORCED);
            }
        }else {
            password = inputPassword;
        }

        // Deleting any digit of the second entry disables confirm again until onPasswordFull
        // fires.
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.btn_alipay_confirm:
                // Example: a first entry of "1234" and a second of "1243" show the failure toast
                // and send nothing.
                if(!passwordOnce.equals(password)){
                    ToastUtil2.showToast(this,getString(R.string.watch_reset_pwd_fail_tip));
                } else {
                    // The loading dialog is not shown again if it is already visible. Outside
                    // touches cannot cancel it, so it stays up until doCallBack or onDestroy
                    // dismisses it.
                    if(loadingDialog!=null&&!loadingDialog.isShowing()) {
                        loadingDialog.setTouchOutsideCancelable(false);
                        loadingDialog.setStatus(1, getString(R.string.alipay_wait));
                        loadingDialog.show();
                    }
                    resetPassword(password);
                }
                break;

            default:
                break;
        }
    }

    public void resetPassword(String resetPasswordString){
        // When no network service is available, nothing is sent and no callback arrives.
        if (myApp.getNetService() != null) {
            // The first 16 characters of the EID serve as both the AES key and the CBC IV.
            // substring throws if the EID is shorter than 16 characters. The ciphertext is then
            // Base64-encoded without line breaks.
            String wskey = mData.getEid().substring(0, 16);
            byte[] byteContent = AESUtil.encryptAESCBC(resetPasswordString, wskey, wskey);
            String resetPwd= Base64.encodeToString(byteContent,  Base64.NO_WRAP);
            myApp.getNetService().resetWatchPassword(mData.getEid(), mData.getFamilyId(), "reset_password", resetPwd,this);
        }
    }

    @Override
    public void doCallBack(JSONObject result, JSONObject para) {
        int cid = CloudBridgeUtil.getCloudMsgCID(para);
        int RC = CloudBridgeUtil.getCloudMsgRC(para);
        int SN = CloudBridgeUtil.getCloudMsgSN(para);

        // Only cid 60032 is handled. The loading dialog is dismissed for any RC, but the success
        // dialog opens only when RC is 1.
        switch (cid) {
            case 60032: {
                dismissLoadingDialog();
               if(RC==1){
                   BottomSelectorDialog bottomSelectorDialog = new BottomSelectorDialog(WatchPassWordActivity.this, getString(R.string.watch_reset_pwd_success_title), BottomSelectorDialog.TYPE.TYPE_NOR, 0, true, false, getString(R.string.watch_reset_pwd_success_tip,mData.getNickname()), true, false, getString(R.string.make_phonecall), getString(R.string.cmcc_v2_custom_0),16f, false, false);
                   bottomSelectorDialog.setIsClickBtnDissmiss(false);
                   bottomSelectorDialog.setConfirmCallback(new Function0<Unit>() {
                       @Override
                       public Unit invoke() {
                           // Request code 257 ties this call to the permission result handled in
                           // onRequestPermissionsResult.
                           WatchFunctionUtils.call(myApp,WatchPassWordActivity.this, mData,257, authInfoDialog);
                           return null;
                       }
                   });
                   bottomSelectorDialog.setCancelCallback(new Function0<Unit>() {
                       @Override
                       public Unit invoke() {
                           // Cancelling the success dialog closes the screen.
                           finish();
                           return null;
                       }
                   });
                   bottomSelectorDialog.show();
               }
            }
        }

    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Nulling the field makes the null checks in dismissLoadingDialog and onClick skip the
        // dialog if either runs later.
        loadingDialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 257 with exactly one result is handled. The permission explanation dialog
        // is closed first, then the number in WatchFunctionUtils.phoneCallNumber is dialled if
        // CALL_PHONE was granted, and otherwise a toast explains that the permission is needed.
        if (257 == requestCode && grantResults.length==1) {
            ShowAuthUseRequest.dismissDialogUseInfo(authInfoDialog);
            if((permissions[0].equals(Manifest.permission.CALL_PHONE))&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + WatchFunctionUtils.phoneCallNumber));
                startActivity(intent);
            }else{
                ToastUtil2.showToast(WatchPassWordActivity.this, getString(R.string.call_phone_premission_tips));
            }
        }
    }
}
