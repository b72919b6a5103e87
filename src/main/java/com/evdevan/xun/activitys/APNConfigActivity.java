/*
 * Collects a watch's phone number, IMEI, APN type and port, checks them, and after the user
 * confirms a dialog, texts a configuration message to that phone number. onCreate loads the
 * layout, initView finds the widgets, and bindListeners attaches the button handlers. Both action
 * buttons validate their fields and pass the values to launchConfirmDialog, which builds and sends
 * the SMS only from the dialog's confirm callback.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.DialogClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.MD5;
import com.evdevan.xun.utils.SmsUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;

public class APNConfigActivity extends NormalActivity {
    /**
     * Holds this activity so the anonymous listeners can pass it to the toast and SMS helpers.
     */
    private Context context;

    private TextView titleView;
    private ImageButton backButton;
    private Button confirmButton,defaultButton;
    private EditText phoneNumberInput,imeiInput,apnTypeInput,portInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apn_config);
        context = this;
        // initView must run before bindListeners, because the listeners are attached to fields
        // that are null until initView fills them.
        initView();
        bindListeners();
    }

    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim strips edge whitespace such as tabs or newlines, and replace then removes
                // every inner space, so "138 0013 8000" becomes "13800138000".
                String phoneNumberStr = phoneNumberInput.getText().toString().trim().replace(" ","");
                String imeiStr = imeiInput.getText().toString().trim().replace(" ","");
                String typeStr = apnTypeInput.getText().toString().trim().replace(" ","");
                String portStr = portInput.getText().toString().trim().replace(" ","");

                // Checks run in order and only the first failure is reported; the dialog opens in
                // mode 0 only when all four fields pass.
                if (!StrUtil.isMobileNumber(phoneNumberStr, 2)){
                    ToastUtil2.showToast(context, getString(R.string.format_error));
                } else if (!StrUtil.isDeviceImei(imeiStr)){
                    ToastUtil2.showToast(context, getString(R.string.apnconfig_imei_error));
                } else if(TextUtils.isEmpty(typeStr)){
                    ToastUtil2.showToast(context, getString(R.string.apnconfig_type_erroe));
                } else if (TextUtils.isEmpty(portStr)){
                    ToastUtil2.showToast(context, getString(R.string.apnconfig_port_error));
                } else {
                    launchConfirmDialog(imeiStr,typeStr,portStr,phoneNumberStr,0);
                }
            }
        });
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumberStr = phoneNumberInput.getText().toString().trim().replace(" ","");
                String imeiStr = imeiInput.getText().toString().trim().replace(" ","");

                if (!StrUtil.isMobileNumber(phoneNumberStr, 2)){
                    ToastUtil2.showToast(context, getString(R.string.format_error));
                } else if(!StrUtil.isDeviceImei(imeiStr)){
                    ToastUtil2.showToast(context, getString(R.string.apnconfig_imei_error));
                } else {
                    // Mode 1 checks only phone and IMEI, and sends the fixed default type and port
                    // "80", ignoring whatever is typed in the type and port fields.
                    launchConfirmDialog(imeiStr,PrefKeys.DEFAULT_APN_TYPE,"80",phoneNumberStr, 1);
                }
            }
        });
    }

    private void launchConfirmDialog(final String imeiStr, final String typeStr, final String portStr, final String phoneNumberStr, final int mode){
        String title,msg;
        // The mode only picks the dialog texts; any value other than 0 or 1 shows an empty title
        // and message.
        if (mode  == 0){
            title = getString(R.string.apnconfig_confirm);
            msg = getString(R.string.apnconfig_confirm_desc);
        } else if (mode == 1){
            title = getString(R.string.apnconfig_default);
            msg = getString(R.string.apnconfig_default_desc);
        } else {
            title = "";
            msg = "";
        }

        DialogUtil.CustomNormalDialog(
                APNConfigActivity.this,title,msg,
                new DialogClickListener() {
                    // The cancel listener does nothing of its own, so no message is sent on that
                    // path.
                    @Override
                    public void onClick(View v) {
                    }
                },
                getString(R.string.cancel),
                new DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Config SMS: salted IMEI hash, APN type, port, local time (HHmmss part) and terminator field
                        StringBuffer smsBuffer = new StringBuffer();
                        // The IMEI is not sent as typed: the message carries the MD5 of the IMEI
                        // joined with the salt. Every field has its own prefix and ends with a
                        // comma, the last one included.
                        smsBuffer.append(PrefKeys.APN_AUTH_PREFIX + MD5.md5_string(imeiStr + PrefKeys.APN_AUTH_SALT) + ",");
                        smsBuffer.append(PrefKeys.APN_TYPE_PREFIX + typeStr + ",");
                        smsBuffer.append(PrefKeys.APN_PORT_PREFIX + portStr + ",");
                        // substring(8,14) takes characters 8 through 13, so the timestamp string
                        // must have at least 14 characters, or this throws
                        // StringIndexOutOfBoundsException inside the click handler.
                        smsBuffer.append(PrefKeys.APN_TIME_PREFIX + TimeUtil.getTimeStampLocal().substring(8,14) + ",");
                        smsBuffer.append(PrefKeys.APN_SMS_SUFFIX + ",");
                        // The SMS is built and sent only here, after confirm is tapped, so values
                        // stay unsent until then.
                        SmsUtil.sendMsgToWatch(context, phoneNumberStr, smsBuffer.toString());
                    }
                },
                getString(R.string.confirm)
        ).show();
    }

    /**
     * Each widget is looked up once, and the shared title bar's text is set to this screen's
     * title.
     */
    private void initView(){
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.setting_apnconfig));
        backButton = findViewById(R.id.iv_title_back);
        phoneNumberInput = findViewById(R.id.et_apn_phonenumber);
        imeiInput = findViewById(R.id.et_apn_imei);
        apnTypeInput = findViewById(R.id.et_apn_type);
        portInput = findViewById(R.id.et_apn_port);
        confirmButton = findViewById(R.id.btn_apn_confirm);
        defaultButton = findViewById(R.id.btn_apn_default);
    }
}
