/*
 * Shows the Alipay binding screen for the focused watch. It has a lock panel styled as on or off,
 * four boxes showing the stored four-digit payment password, and actions to change the password,
 * bind through the Alipay app or unbind through a web page. The digits come from the app's string
 * store under the watch's eid plus "share_pay_pwd" and are refreshed in onResume, so a change
 * saved in AlipayActivity shows on return. doCallBack restyles the panel from a pay_on value and
 * saves that value under "share_pay_ON". Binding needs the Alipay app and, the first time,
 * acceptance of a user-knowledge dialog.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;

import net.minidev.json.JSONObject;

public class AlipayBindActivity extends NormalActivity implements View.OnClickListener, CloudCallback {
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout lockLayout;
    private TextView switchText;
    private ImageView switchView;
    private TextView pwdOne;
    private TextView pwdTwo;
    private TextView pwdThree;
    private TextView pwdFour;
    private RelativeLayout updatePwdLayout;
    private ImageView updatePwdIcon;
    private TextView updatePwdText;
    private Button bindButton;
    private Button untieButton;
    private boolean loaded = false;
    /**
     * Deep link passed to ACTION_VIEW, opened only after isAlipayInstalled returns true.
     */
    private String alipayUrl = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages%2Fwatch%2Findex";

    /**
     * An empty value or "1" selects the on styling with white text and boxes. Any other value, for
     * example "0", selects the off styling with black and grey text and off backgrounds.
     */
    private void updateSwitchState(String pay_on) {
        if (TextUtils.isEmpty(pay_on) || pay_on.equals("1")) {
            lockLayout.setBackgroundResource(R.drawable.rout_alipay_onlock);
            switchText.setTextColor(Color.WHITE);
            switchView.setBackgroundResource(R.drawable.iv_switchon);
            pwdOne.setTextColor(Color.WHITE);
            pwdOne.setBackgroundResource(R.drawable.tv_pwd_boxon);
            pwdTwo.setTextColor(Color.WHITE);
            pwdTwo.setBackgroundResource(R.drawable.tv_pwd_boxon);
            pwdThree.setTextColor(Color.WHITE);
            pwdThree.setBackgroundResource(R.drawable.tv_pwd_boxon);
            pwdFour.setTextColor(Color.WHITE);
            pwdFour.setBackgroundResource(R.drawable.tv_pwd_boxon);
            updatePwdText.setTextColor(Color.WHITE);
            updatePwdIcon.setBackgroundResource(R.drawable.iv_select_updateon);
        } else {
            lockLayout.setBackgroundResource(R.drawable.rout_alipay_offlock);
            switchText.setTextColor(Color.BLACK);
            switchView.setBackgroundResource(R.drawable.iv_switchoff);
            pwdOne.setTextColor(getResources().getColor(R.color.alipay_666666));
            pwdOne.setBackgroundResource(R.drawable.tv_pwd_boxoff);
            pwdTwo.setTextColor(getResources().getColor(R.color.alipay_666666));
            pwdTwo.setBackgroundResource(R.drawable.tv_pwd_boxoff);
            pwdThree.setTextColor(getResources().getColor(R.color.alipay_666666));
            pwdThree.setBackgroundResource(R.drawable.tv_pwd_boxoff);
            pwdFour.setTextColor(getResources().getColor(R.color.alipay_666666));
            pwdFour.setBackgroundResource(R.drawable.tv_pwd_boxoff);
            updatePwdText.setTextColor(getResources().getColor(R.color.alipay_666666));
            updatePwdIcon.setBackgroundResource(R.drawable.iv_select_updateoff);
        }
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.iv_alipaytitle_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_alipay_title);
        titleView.setText(R.string.alipay);

        lockLayout = (LinearLayout) findViewById(R.id.rout_alipay_lock);

        switchText = (TextView) findViewById(R.id.tv_switch_setting);

        switchView = (ImageView) findViewById(R.id.iv_switch_setting);
        switchView.setVisibility(View.GONE);
        switchView.setOnClickListener(this);

        pwdOne = (TextView) findViewById(R.id.tv_pwd_one);
        pwdTwo = (TextView) findViewById(R.id.tv_pwd_two);
        pwdThree = (TextView) findViewById(R.id.tv_pwd_three);
        pwdFour = (TextView) findViewById(R.id.tv_pwd_four);

        updatePwdLayout = (RelativeLayout) findViewById(R.id.rout_updatepwd_on);
        updatePwdLayout.setOnClickListener(this);

        updatePwdIcon = (ImageView) findViewById(R.id.iv_updatepwd_on);
        updatePwdText = (TextView) findViewById(R.id.tv_updatepwd_on);

        bindButton = (Button) findViewById(R.id.btn_alipay_bind);
        untieButton = (Button) findViewById(R.id.btn_alipay_untie);
        bindButton.setOnClickListener(this);
        untieButton.setOnClickListener(this);
    }

    @Override
    public void doCallBack(JSONObject req, JSONObject res) {
        int CID = CloudBridgeUtil.getCloudMsgCID(res);
        int RC = CloudBridgeUtil.getCloudMsgRC(res);
        CloudBridgeUtil.getCloudMsgSN(res);
        // Something changes only for a CID 60022 reply with RC 1, a non-null request and a pay_on
        // key in its payload. The value is saved per watch, and an empty one is shown as on, the
        // same as "1".
        if (CID == 60022) {
            if (RC == 1) {
                String pay_on = "";
                JSONObject PL = (JSONObject) res.get("PL");
                if (req != null) {
                    if(PL.containsKey("pay_on")) {
                        pay_on = (String) PL.get("pay_on");
                        myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "share_pay_ON", pay_on);
                        if (TextUtils.isEmpty(pay_on)) {
                            updateSwitchState("1");
                        } else {
                            updateSwitchState(pay_on);
                        }
                    }
                }
            }
        }
    }

    private void openUnbindPage() {
        String title = getString(R.string.unbind);
        String url = "https://app.vendor.example/cloud/alipay/unbound.html";
        Intent webIntent = new Intent(this, WebViewActivity.class);
        webIntent.putExtra("key.webview.url", url);
        webIntent.putExtra("key.webview.title", title);
        startActivity(webIntent);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent; the exception is
     * caught and the method returns false.
     */
    public static boolean isAlipayInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_alipaytitle_back:
                finish();
                break;
            case R.id.rout_updatepwd_on:
                // The "key_class" extra makes AlipayActivity finish after saving instead of
                // opening AliPayMoneyManageActivity.
                Intent alipayintent = new Intent(this, AlipayActivity.class);
                alipayintent.putExtra("key_class", "true");
                startActivity(alipayintent);
                break;
            case R.id.btn_alipay_bind:
                // The knowledge flag is stored per watch; empty or "false" means the dialog has
                // not been accepted yet.
                String User_Knowledge= myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid()+"share_User_Knowledge","");
                boolean isAliPay = isAlipayInstalled(this);
                if (isAliPay) {
                    if(TextUtils.isEmpty(User_Knowledge) || User_Knowledge.equals("false")) {
                        String title = AlipayBindActivity.this.getString(R.string.user_knowledge);
                        String content = AlipayBindActivity.this.getString(R.string.user_knowledge_details);
                        // Accepting the dialog records "true" before launching, so later taps open
                        // Alipay directly. If no app handles the link, the
                        // ActivityNotFoundException is caught and only printed.
                        DialogUtil.CustomUserKnowledgeDialog(AlipayBindActivity.this, title, content, new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {
                                myApp.setValue(myApp.getCurUser().getFocusWatch().getEid() + "share_User_Knowledge", "true");
                                try {
                                    Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayUrl));
                                    startActivity(aIntent);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).show();

                    }else {
                        // Once the notice has been accepted, the deep link opens with no dialog.
                        try {
                            Intent aIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayUrl));
                            startActivity(aIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Without the Alipay app only a toast is shown and no link is opened.
                    ToastUtil2.show(this, getString(R.string.alipay_not_installed));
                }


                break;
            case R.id.btn_alipay_untie:
                // Unbinding happens in WebViewActivity, which gets the page URL and title through
                // the key.webview extras.
                openUnbindPage();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipaybind);
        initView();
        // Starts with the on styling until a doCallBack reply says otherwise.
        updateSwitchState("1");
        String pwd = myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid()+"share_pay_pwd", "");
        // AlipayActivity writes the stored password only after a four-character entry, so indexes
        // 0 to 3 go straight into the four boxes. An empty value leaves the boxes as they are.
        if (!TextUtils.isEmpty(pwd)) {
            char[] pwds = pwd.toCharArray();
            pwdOne.setText("" + String.valueOf(pwds[0]));
            pwdTwo.setText("" + String.valueOf(pwds[1]));
            pwdThree.setText("" + String.valueOf(pwds[2]));
            pwdFour.setText("" + String.valueOf(pwds[3]));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the fill from onCreate, so a password changed in AlipayActivity appears when
        // this screen returns to the front.
        String pwd = myApp.getStringValue(myApp.getCurUser().getFocusWatch().getEid()+"share_pay_pwd", "");
        if (!TextUtils.isEmpty(pwd)) {
            char[] pwds = pwd.toCharArray();
            pwdOne.setText("" + String.valueOf(pwds[0]));
            pwdTwo.setText("" + String.valueOf(pwds[1]));
            pwdThree.setText("" + String.valueOf(pwds[2]));
            pwdFour.setText("" + String.valueOf(pwds[3]));
        }
    }
}
