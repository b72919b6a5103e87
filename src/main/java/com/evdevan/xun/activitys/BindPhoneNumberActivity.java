/*
 * Runs the screen where the current user binds or changes a phone number with a verification code.
 * The send-code and bind buttons each read the phone field, build a small JSON body and post it
 * AES-encrypted, Base64-encoded and followed by the session token from a worker thread. Each
 * worker hands its result to the main-thread handler as a message: 0 for a null or very short
 * reply, 2 for a send-code reply and 3 for a bind reply. A successful bind stores the bound flag
 * and number under the user's eid and then calls goToNextScreen. The
 * "AbouttoBindPhoneNumberActivity" intent extra decides whether back, skip and the hardware back
 * key are available and where goToNextScreen leads.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.IntentKeys;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.HttpNetUtils;
import com.evdevan.xun.utils.StrUtil;

import java.util.AbstractMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class BindPhoneNumberActivity extends NormalActivity implements View.OnClickListener {
    private ImageButton backButton;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private  Button bindButton;
    /**
     * One shared timer of 60000 ms that ticks every 1000 ms; it locks the send button for a minute
     * after each accepted send click.
     */
    final CodeCountDownTimer countDownTimer = new CodeCountDownTimer(60000, 1000);
    private RelativeLayout jumpLayout;
    private String jsonMsg;
    /**
     * Read from stored values in onCreate before initView; 0 selects the binding tip text and any
     * other value selects the alternative tip.
     */
    private int isBound=0;
    private TextView tipsText;
    /**
     * Intent extra. When it is non-empty, goToNextScreen only finishes this screen. The value
     * "startjump" also shows the back button and lets the hardware back key leave.
     */
    String fromBindJump;

    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates the seconds, so 45500 ms left shows "(45s)". The button stays
         * unclickable until onFinish.
         */
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(getString(R.string.been_sent,"(" + millisUntilFinished / 1000 + "s)"));
        }

        public void onFinish() {
            sendCodeButton.setText(getString(R.string.send_verification_code));
            sendCodeButton.setClickable(true);
        }
    }
    /**
     * Overwritten from the input field on every send or bind click. A successful bind stores
     * whatever value this held at the last click.
     */
    String phoneNumber="";
    /**
     * Created on the main thread during field initialisation, so handleMessage runs there and may
     * touch views and show toasts. The worker threads post only to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null object means the HTTP post returned null. It gets the same
                    // invalid-number toast as code -101.
                    if (msg.obj == null )
                    {
                        Toast.makeText(BindPhoneNumberActivity.this, getString(R.string.input_correct_mobile_phone_number), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Here the reply was 4 characters or fewer and is compared as plain text. Any
                    // short value other than -101, -120 or -104 shows nothing.
                    String responseSring =(String) msg.obj;
                    if (responseSring.equals("-101")) {
                        Toast.makeText(BindPhoneNumberActivity.this, getString(R.string.input_correct_mobile_phone_number), Toast.LENGTH_SHORT).show();
                    }
                    else if (responseSring.equals("-120")){
                        Toast.makeText(BindPhoneNumberActivity.this, getString(R.string.verification_invalid), Toast.LENGTH_SHORT).show();
                    }
                    else if (responseSring.equals("-104")){
                        Toast.makeText(BindPhoneNumberActivity.this, getString(R.string.cant_repeat_operation), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // Send-code reply. It toasts only when "rc" is present and equals 1. Any other
                    // rc, or a missing rc, is silent.
                    JSONObject vJson = (JSONObject) JSONValue.parse((String) msg.obj);
                    if (vJson.containsKey("rc") && (Integer) vJson.get("rc") ==1) {
                        Toast.makeText(BindPhoneNumberActivity.this, getString(R.string.verification_code_sent_successfully), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // Bind reply. On rc 1 it stores "isbind"+eid = 1 and "phone"+eid = the number.
                    // onCreate and initView read those keys the next time this screen opens.
                    JSONObject vJson4 = (JSONObject) JSONValue.parse((String) msg.obj);
                    if (vJson4.containsKey("rc") && (Integer) vJson4.get("rc") ==1) {
                        Toast.makeText(BindPhoneNumberActivity.this, getString(R.string.phone_number_binding_successful), Toast.LENGTH_SHORT).show();
                        myApp.setValue("isbind"+ myApp.getCurUser().getEid(), 1);
                        myApp.setValue("phone"+ myApp.getCurUser().getEid(),phoneNumber);
                         goToNextScreen();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Posts {"phone","code"} to the bind endpoint off the main thread. The result reaches the
     * handler as what 3, or as what 0 for a short or null reply.
     */
    private void bindPhone(final String phone, final String code) {
        // The same net-service value serves as both the AES key and the IV for encrypting the
        // request and decrypting the reply.
        final String key = myApp.getNetService().b;
        String token = myApp.getToken();
        final JSONObject first = new JSONObject();
        first.put("phone",phone);
        first.put("code",code);
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                String url;
                // A stored dev_server_flag above 0 selects the test default base URL. The
                // "bralalor.shop.url" system property, when set, overrides either default.
                if(myApp.getIntValue("dev_server_flag", 0) > 0){
                    url = System.getProperty("bralalor.shop.url", "https://test.shop.example") + "/mobile/bind.htm";
                } else{
                    url = System.getProperty("bralalor.shop.url", "https://shop.example") + "/mobile/bind.htm";
                }
                String postDatas = first.toJSONString();
                byte[] encBufs = AESUtil.encryptAESCBC(postDatas, key, key);

                // The Base64 text is made with NO_WRAP and has no line breaks. The token is
                // appended straight after it with no separator.
                String str = Base64.encodeToString(encBufs, Base64.NO_WRAP);
                str += token;
                String strCipHtml = HttpNetUtils.httpPostJson(str, url, true);

                // Only replies longer than 4 characters are treated as ciphertext. If decryption
                // yields null or no bytes, no message is sent at all and the user sees no
                // feedback.
                if (strCipHtml != null && strCipHtml.length() > 4)
                {
                    byte[] cBuf = Base64.decode(strCipHtml, Base64.NO_WRAP);
                    byte[] mesBuf = AESUtil.decryptAESCBC(cBuf, key, key);
                    if (mesBuf != null && mesBuf.length > 0)
                    {
                        String decMesString = new String(mesBuf);

                        Message msg = new Message();
                        msg.what =  3;
                        msg.obj = decMesString;
                        handler.sendMessage(msg);
                    }
                }
                else
                {
                    Message msg = new Message();
                    msg.what =  0;
                    msg.obj = strCipHtml;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    /**
     * Uses the same encrypt, post and decrypt pipeline as bindPhone, but sends only the phone to
     * the code endpoint and reports success as what 2.
     */
    private void sendVerificationCode(final String phone) {
        final String key = myApp.getNetService().b;
        String token = myApp.getToken();
        final JSONObject first = new JSONObject();
        first.put("phone",phone);
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                String url;
                if(myApp.getIntValue("dev_server_flag", 0) > 0){
                    url = System.getProperty("bralalor.shop.url", "https://test.shop.example") + "/mobile/code.htm";
                } else{
                    url = System.getProperty("bralalor.shop.url", "https://shop.example") + "/mobile/code.htm";
                }
                String postDatas = first.toJSONString();
                byte[] encBufs = AESUtil.encryptAESCBC(postDatas, key, key);

                String str = Base64.encodeToString(encBufs, Base64.NO_WRAP);
                str += token;
                String strCipHtml = HttpNetUtils.httpPostJson(str, url, true);

                if (strCipHtml != null && strCipHtml.length() > 4)
                {
                    byte[] cBuf = Base64.decode(strCipHtml, Base64.NO_WRAP);
                    byte[] mesBuf = AESUtil.decryptAESCBC(cBuf, key, key);
                    if (mesBuf != null && mesBuf.length > 0)
                    {
                        String decMesString = new String(mesBuf);

                        Message msg = new Message();
                        msg.what =  2;
                        msg.obj = decMesString;
                        handler.sendMessage(msg);
                    }
                }
                else
                {
                    Message msg = new Message();
                    msg.what =  0;
                    msg.obj = strCipHtml;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Leaves the screen after a bind, back or skip. With the extra present it returns to the
     * caller. Otherwise it starts a new-task screen and finishes this one.
     */
    private void goToNextScreen() {
        if(this.getIntent() != null) {
            if(!TextUtils.isEmpty(fromBindJump)){
                finish();
            } else {
                Intent i;
                // A user with at least one watch goes to MainActivity. A user with a null or empty
                // watch list goes to NoLoginMainActivity.
                if(myApp.getCurUser().getWatchList() != null && myApp.getCurUser().getWatchList().size() > 0) {
                    i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // A pending json_msg from the launching intent is forwarded, and a connect
                    // event is posted ordered to request offline chat messages.
                    if (!TextUtils.isEmpty(jsonMsg)) {
                        i.putExtra("json_msg", jsonMsg);
                        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.get.offline.chat.msg"));
                    }
                } else {
                    i = new Intent(this, NoLoginMainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(i);
                finish();
            }
        }

    }

    /**
     * Must run after onCreate has set isBound and fromBindJump, because both decide which texts
     * and controls appear.
     */
    private void initView() {
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);
        phoneInput = findViewById(R.id.et_inputphonenumber);
        String pNumber = myApp.getStringValue("phone" + myApp.getCurUser().getEid(), "");
        tipsText=findViewById(R.id.tv_bindnumber_tips);
        if (isBound==0){
            tipsText.setText(R.string.bing_with_phone_tip);
        }else {
            tipsText.setText(R.string.mall_preferential);
        }
        codeInput =  findViewById(R.id.et_verificationcode);
        sendCodeButton = findViewById(R.id.btn_sengcode);
        sendCodeButton.setOnClickListener(this);
        bindButton = findViewById(R.id.btn_bind_phonenumber);
        bindButton.setOnClickListener(this);
        jumpLayout=findViewById(R.id.rout_jump);
        jumpLayout.setOnClickListener(this);

        // "startjump" shows back and hides skip. Any other value, or none, hides back and shows
        // the skip layout.
        if(!TextUtils.isEmpty(fromBindJump)
                && fromBindJump.equals("startjump")){
            backButton.setVisibility(View.VISIBLE);
            jumpLayout.setVisibility(View.GONE);
        } else{
            backButton.setVisibility(View.GONE);
            jumpLayout.setVisibility(View.VISIBLE);
        }

        // With no stored number for this eid, the screen uses bind wording. A stored number
        // switches the hint, button and title to change-number wording.
        if (TextUtils.isEmpty(pNumber)) {
            phoneInput.setHint(R.string.enter_your_mobile_phone_number);
            bindButton.setText(R.string.bind);
            TextView t = findViewById(R.id.tv_title);
            t.setText(getText(R.string.bind_phone_number));
        } else {
            phoneInput.setHint(R.string.enter_your_mobile_phone_newnumber);
            bindButton.setText(R.string.bind_new_phone_number);
            TextView t = findViewById(R.id.tv_title);
            t.setText(getText(R.string.change_phone_number));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton ) {
            goToNextScreen();
        } else if (view == sendCodeButton) {
            phoneNumber=phoneInput.getText().toString();
            // Validated with StrUtil.isMobileNumber in mode 2. The timer starts before the
            // request, so the button stays locked for 60 s even if the request fails.
            if (StrUtil.isMobileNumber(phoneNumber, 2)) {
                countDownTimer.start();
                sendVerificationCode(phoneNumber);
            } else {
                Toast.makeText(this, getString(R.string.input_correct_mobile_phone_number), Toast.LENGTH_SHORT).show();
            }
        }else if (view == bindButton ) {
            // The bind path checks only that the code is non-empty and does not validate the phone
            // here. Server codes come back through handler case 0.
            phoneNumber=phoneInput.getText().toString();
            String enterCode=codeInput.getText().toString();
            if(TextUtils.isEmpty(enterCode)){
                Toast.makeText(this,"验证码错误",Toast.LENGTH_SHORT).show();
                return;
            }
            bindPhone(phoneNumber,enterCode);

        } else if(view == jumpLayout){
            // Skipping stores "1" under the IntentKeys prefix plus eid, but only when a current
            // user exists.
            if(myApp.getCurUser()!= null){
                myApp.setValue(IntentKeys.BIND_PHONE_SKIPPED_PREFIX + myApp.getCurUser().getEid(),"1");
            }
            goToNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_number);
        if(this.getIntent() != null) {
            jsonMsg = this.getIntent().getStringExtra("json_msg");
            fromBindJump = getIntent().getStringExtra("AbouttoBindPhoneNumberActivity");
        }

        // getCurUser() is dereferenced here and in initView without a null check, so a current
        // user must be set before this screen opens.
        isBound = myApp.getIntValue("isbind" + myApp.getCurUser().getEid(), 0);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching the button after the
        // activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Only in "startjump" mode does it leave, through
        // goToNextScreen. In other modes it does nothing, so skip or bind is the way out.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if(!TextUtils.isEmpty(fromBindJump)
                && fromBindJump.equals("startjump")){
            goToNextScreen();
        }
        return true;
    }
}
