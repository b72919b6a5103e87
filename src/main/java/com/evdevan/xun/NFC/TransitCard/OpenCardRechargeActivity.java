/*
 * Drives one screen for a transit card held in a secure element: the user picks a top-up amount,
 * agrees to two service terms, may confirm a phone number with a captcha, pays through
 * CashierActivity, and the card is then issued (rechargeMode 1) or recharged (rechargeMode 0).
 * onCreate takes the card from the app object and the mode from the intent; initData loads the fee
 * list and looks for an unfinished order inside runInBackground. The cashier's answer comes back
 * in onActivityResult, which starts issueCard or rechargeCard. Those methods work inside
 * runInBackground, post UI changes with runOnUiThread, and report progress through ResultHandler
 * messages 0 to 4 before opening OrderResultActivity. Fields such as order, selectedFee,
 * issueResult and captchaState are written from both the UI thread and background tasks.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.OpenCardTimer;
import com.welderex.wear.SeCardUtils;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.miui.tsmclient.entity.CardInfoFactory;
import com.miui.tsmclient.entity.RefundInfo;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.OrderData;
import com.miui.tsmclient.sesdk.SeCard;
import com.miui.tsmclient.sesdk.SeCardStatus;
import com.tsmclient.smartcard.Coder;
import com.tsmclient.smartcard.terminal.IScTerminal;
import com.tsmclient.smartcard.terminal.response.ScResponse;
import com.evdevan.xun.NFC.util.GridSpacingItemDecoration;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.pay.activity.CashierActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OpenCardRechargeActivity extends NfcNormalActivity {
    ImageButton backButton;
    TextView titleView;
    CardView payButton;
    ImageView cardImageView;
    TextView severFeeView;
    TextView totalFeeView;
    TextView serverTextView;
    TextView xmServerTextView;
    CheckBox severCheckBox;
    CheckBox xmAgreeCheckBox;
    RecyclerView feeRecyclerView;
    RechargeFeeAdapter feeAdapter;
    Button linkButton;
    TextView issueFeeView;
    RelativeLayout couponLayout;
    TextView couponFeeView;
    LinearLayout captchaLayout;
    EditText phoneEdit;
    EditText captchaEdit;
    Button getCaptchaButton;
    ImageButton deletePhoneButton;
    ImageButton deleteCaptchaButton;
    ImageView arrowView;
    RelativeLayout captchaGetLayout;
    RelativeLayout deviceUnlinkLayout;
    FrameLayout greyLayout;
    RelativeLayout issueLayout;
    /**
     * Coupon row chosen in the coupon dialog, or -1 for none. It outlives each dialog:
     * CouponAdapter starts from it and writes it back on a tap, so reopening the dialog shows the
     * earlier choice.
     */
    private int selectedCouponPos = -1;
    /**
     * Filled once in initData from the card's fee list. Index 0 is the starting choice, which
     * matches RechargeFeeAdapter's starting selectedIndex of 0.
     */
    private List fees = new ArrayList<>();
    /**
     * Fee tier in effect. initData sets it to the first tier and a fee tap replaces it. The total
     * shown, the zero-pay check in showIssueTipsDialog and the coupon total all read it.
     */
    private OrderData.Fee selectedFee;
    /**
     * Recharge amount of selectedFee in hundredths of a yuan. formatYuan turns 5000 into "50.00".
     * startCashier sends this value to the cashier, and the recharge result screen shows it.
     */
    private int selectedFeeAmount = 0;
    /**
     * Order being worked on. initData, rechargeCard and issueCard fill it from the pending order
     * lookups, and showIssueTipsDialog fills it from createOrder. refundOrder and the retry path
     * read its order id.
     */
    private OrderData.Order order;
    /**
     * protocolAgreed and xmAgreed mirror the two agreement check boxes. The pay button does
     * nothing unless both are true.
     */
    private boolean protocolAgreed = false;
    private boolean xmAgreed = false;
    /**
     * From the "hasissuedCard" intent extra. When false, issueCard makes the newly issued card the
     * default one; when true it only updates the card name.
     */
    private boolean hasIssuedCard = false;
    /**
     * Result code returned to the caller: -1 until something succeeds, 1 after a successful issue,
     * 2 after a successful recharge. Every setResult call in this class passes it, except
     * onBackPressed while the device is offline.
     */
    private int issueResult = -1;
    /**
     * 1 means issue the card; any other value goes down the recharge branches. -1 means the intent
     * lacked the extra, and onCreate then calls finish.
     */
    private int rechargeMode = 0;
    private SeCard seCard;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity. Background tasks post messages to it to change dialogs and finish the screen on
     * that thread.
     */
    private ResultHandler resultHandler = new ResultHandler(this);
    /**
     * Captcha button state: 0 means the phone field is empty, 1 means a code may be requested, 2
     * means a code was sent and the countdown is running. Only state 1 lets the get-captcha button
     * send a request.
     */
    private int captchaState = 0;
    /**
     * Seconds left before a new captcha can be requested. It is reset to 60 after each successful
     * request and lowered by message 4.
     */
    private int captchaCountdown = 60;

    /**
     * Turns integer messages into UI steps. 0 dismisses the loading dialog and finishes the
     * screen. 1 only dismisses the dialog. 2 shows the unfinished-order dialog. 3 dismisses the
     * dialog and shows the unfinished-order dialog. 4 advances the captcha countdown.
     */
    private static class ResultHandler extends Handler {
        /**
         * Held weakly, so a queued or delayed message does not keep a closed activity in memory.
         */
        private WeakReference activityRef;

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been garbage collected, the message is dropped without effect.
            OpenCardRechargeActivity activity = (OpenCardRechargeActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (activity.loadingDialog != null
                            && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }

                    activity.finish();
                    break;

                case 1:
                    if (!activity.isFinishing()) {
                        if (activity.loadingDialog != null
                                && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                    }
                    break;

                case 2:
                    if (!activity.isFinishing()) {
                        // Unlike case 3, this leaves the loading dialog in place and only opens
                        // the unfinished-order dialog for the current order.
                        activity.showUnfinishedOrderDialog(activity.order);
                    }
                    break;
                case 3:
                    if (!activity.isFinishing()) {
                        if (activity.loadingDialog != null
                                && activity.loadingDialog.isShowing()) {
                            // The unfinished-order dialog opens only when a loading dialog was
                            // actually showing, because both calls sit inside the same check.
                            activity.loadingDialog.dismiss();
                            activity.showUnfinishedOrderDialog(activity.order);
                        }
                    }
                    break;
                case 4:
                    // One tick per second. After a successful request the countdown is set to 60
                    // and the first message arrives at once, so the button reads 59s right away
                    // and 0s about 59 seconds later. The tick after that restores the resend label
                    // and sets state 1.
                    if (activity.captchaCountdown > 0) {
                        activity.captchaCountdown--;
                        activity.getCaptchaButton.setText(activity.captchaCountdown + "s");
                        this.sendEmptyMessageDelayed(4, 1000);
                    } else {
                        // Countdown done: the resend drawable and label come back, and
                        // captchaState 1 lets the button send again.
                        activity.getCaptchaButton.setBackground(activity.getDrawable(R.drawable.btn_capcha_before_send_bg));
                        activity.getCaptchaButton.setText(activity.getString(R.string.nfc_card_transit_capcha_phonenum_send_capcha_again));
                        activity.captchaState = 1;
                    }
                    break;

            }
        }

        private ResultHandler(Context context) {
            activityRef = new WeakReference<>(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_card);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.nfc_transit_open_card_bg));
        LogUtil.e("OpenCardRechargeActivity : intent Card " + getIntent().getStringExtra("chooseCard"));
        // The card comes from the app object, not from the intent. initViews reads its name and
        // face image at once, so it must be set before this screen opens.
        seCard = getMyApp().curSelectTransCard;
        hasIssuedCard = getIntent().getBooleanExtra("hasissuedCard",false);
        rechargeMode = getIntent().getIntExtra("recharge_mode", -1);
        // finish() does not end onCreate, so initViews and initData still run when the mode extra
        // is missing.
        if (rechargeMode == -1) {
            finish();
        }
        // deviceOnline is inherited. onBackPressed returns -200 instead of issueResult when it is
        // false.
        deviceOnline = true;
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        seCard = null;
        order = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads both check boxes when the screen comes back, so the flags match any state the
        // widgets restored on their own.
        protocolAgreed = severCheckBox.isChecked();
        xmAgreed = xmAgreeCheckBox.isChecked();
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(seCard.getName());

        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the title bar returns the current issueResult: -1, 1 or 2.
                OpenCardRechargeActivity.this.setResult(issueResult);
                finish();
            }
        });

        feeRecyclerView = (RecyclerView) findViewById(R.id.recharge_list);
        feeAdapter = new RechargeFeeAdapter(OpenCardRechargeActivity.this);
        GridLayoutManager glm = new GridLayoutManager(OpenCardRechargeActivity.this, 3);
        feeRecyclerView.setLayoutManager(glm);
        feeRecyclerView.setAdapter(feeAdapter);

        setupFeeDecoration();

        payButton = (CardView) findViewById(R.id.btn_pay);
        // setOnClickListener on the next line makes the view clickable again. The real gate is the
        // agreement check inside the listener.
        payButton.setClickable(false);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In recharge mode both flags are already true from the block further down. In
                // issue mode the user must tick both boxes.
                if (protocolAgreed && xmAgreed) {
                    List payChannelList = seCard.getOrderData().getPayChannelList();
                    if (payChannelList != null)
                        LogUtil.e("nfc paychannels : " + Arrays.toString(new ArrayList[]{(ArrayList) payChannelList}));
                    if (rechargeMode == 1) {
                        // The 11-digit check runs only when the captcha section is visible. When
                        // it is hidden, no phone number is needed.
                        if (captchaLayout.getVisibility() == View.VISIBLE && phoneEdit.getText().toString().length() != 11) {
                            ToastUtil2.showToast(getApplicationContext(), getString(R.string.input_correct_mobile_phone_number));
                        } else {
                            // submitCaptchaInfo stores the phone number, and the captcha too when
                            // one is shown. The tips dialog then opens only if no captcha is
                            // needed or one was entered, the same condition that submitCaptchaInfo
                            // checks.
                            OpenCardRechargeActivity.this.submitCaptchaInfo();
                            if (captchaLayout.getVisibility() != View.VISIBLE || !captchaEdit.getText().toString().equals("")) {
                                showIssueTipsDialog();
                            }
                        }

                    } else {
                        // Recharge mode skips the captcha and tips dialog and goes to
                        // prepareRecharge, which may run the issuer check before the cashier.
                        prepareRecharge();
                    }
                }
            }
        });

        severCheckBox = (CheckBox) findViewById(R.id.sever_checkbox);
        severCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                protocolAgreed = isChecked;
            }
        });

        issueLayout = (RelativeLayout) findViewById(R.id.issue_ly);
        // The issue-fee row is shown only when the card is being issued.
        if (rechargeMode == 1) {
            issueLayout.setVisibility(View.VISIBLE);
        } else {
            issueLayout.setVisibility(View.GONE);
        }

        issueFeeView = (TextView) findViewById(R.id.issueFee);

        severFeeView = (TextView) findViewById(R.id.sever_fee);
        severFeeView.setText(getString(R.string.nfc_card_issue_fee_txt));

        totalFeeView = (TextView) findViewById(R.id.total_fee);

        cardImageView = (ImageView) findViewById(R.id.card_img);
        // Glide shows the bundled card image until the card face from seCard loads, and keeps it
        // if nothing loads.
        Glide.with(this).load(seCard.getCardFace())
                .placeholder(R.drawable.nfc_big_card)
                .into(cardImageView);
        deviceUnlinkLayout = findViewById(R.id.device_unlink_ly);
        greyLayout = findViewById(R.id.grey_ly);
        linkButton = findViewById(R.id.btn_link);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestCplc is inherited. onDeviceReady hides the unlink and grey overlays once
                // the device responds.
                requestCplc();
            }
        });
        serverTextView = (TextView) findViewById(R.id.server_txt);
        setupProtocolText();

        xmServerTextView = (TextView) findViewById(R.id.xm_server_txt);
        setupXmAgreement();

        xmAgreeCheckBox = (CheckBox) findViewById(R.id.xm_sever_checkbox);
        xmAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                xmAgreed = isChecked;
            }
        });

        // Recharge mode needs no agreement step, so both flags and boxes start as agreed.
        // setChecked also fires the listeners above, which set the same values.
        if (rechargeMode == 0) {
            protocolAgreed = true;
            xmAgreed = true;
            xmAgreeCheckBox.setChecked(true);
            severCheckBox.setChecked(true);
        }
        couponLayout = (RelativeLayout) findViewById(R.id.coupon_ly);
        couponFeeView = (TextView) findViewById(R.id.coupon_fee);
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon list is fetched inside runInBackground, and the matching dialog is
                // shown on the UI thread. An AuthApiException goes to onAuthError and opens
                // neither dialog.
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OrderData.CouponList couponList = seCard.getOrderData().getCouponList();
                            // An empty list opens the no-coupon sheet instead of an empty
                            // selection list.
                            if (couponList.isEmpty()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoCouponDialog();
                                    }
                                });
                            } else {
                                // show available coupon list popup.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCouponDialog(couponList);
                                    }
                                });
                            }
                        } catch (AuthApiException e) {
                            onAuthError(e);
                        }
                    }
                });
            }
        });

        // A card that is already issued has its coupon row hidden.
        if (seCard.isIssued()) {
            couponLayout.setVisibility(View.GONE);
        }
        arrowView = (ImageView) findViewById(R.id.iv_arrow);

        initCaptchaViews();

    }

    private void setupProtocolText() {
        String wholeStr = getString(R.string.nfc_server_i_agree_txt) + getString(R.string.nfc_server_txt);
        SpannableStringBuilder lSSB = new SpannableStringBuilder(wholeStr);
        lSSB.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The card id is appended to the page address as its query, so the terms page
                // opened depends on the card.
                Uri content_url = Uri.parse("https://app.vendor.example/nfc?" + seCard.getId());
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.guard_report_barchart_orange));
            }

        }, wholeStr.indexOf(getString(R.string.nfc_server_txt)), wholeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would draw the span but ignore taps on it.
        serverTextView.setMovementMethod(LinkMovementMethod.getInstance());
        serverTextView.setText(lSSB);
    }

    /**
     * Same span set-up as setupProtocolText, for the second agreement. It opens a fixed page that
     * does not depend on the card.
     */
    private void setupXmAgreement() {
        String xmWholeStr = getString(R.string.nfc_xmserver_i_agree_txt) + getString(R.string.nfc_xmserver_txt);
        SpannableStringBuilder xmLssb = new SpannableStringBuilder(xmWholeStr);
        xmLssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.mipay.com/res/doc/eula/miwallet.html");
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.guard_report_barchart_orange));
            }

        }, xmWholeStr.indexOf(getString(R.string.nfc_xmserver_txt)), xmWholeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xmServerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        xmServerTextView.setText(xmLssb);
    }

    private void initData() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Each pay channel is cast to String only for logging. A non-String entry would
                // throw a ClassCastException here.
                List payChannelList = seCard.getOrderData().getPayChannelList();
                if (payChannelList != null) {
                    for (Object channel :
                            payChannelList) {
                        LogUtil.e((String) channel);
                    }
                }
                try {
                    // An AuthApiException from the fee list skips the fee display but still lets
                    // the pending-order lookup below run.
                    OrderData.FeeList lFeeList = seCard.getOrderData().getFeeList();
                    fees.addAll(lFeeList.getList());
                    if (fees != null && fees.size() > 0) {
                        // The first tier is picked by default and stored in the order data at
                        // once, so an order created without any fee tap still uses it.
                        selectedFee = (OrderData.Fee) fees.get(0);
                        seCard.getOrderData().setFee(selectedFee);
                        selectedFeeAmount = selectedFee.getRechargeFee();
                        // The issue service fee comes from the default tier only. A later tier tap
                        // updates the total but not this row.
                        int issueFee = selectedFee.getServiceFee();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getTotalPay is in hundredths of a yuan, so a total of 5000 shows
                                // as 50.00.
                                String ssss = formatYuan(selectedFee.getTotalPay());
                                LogUtil.e("xxxx total = " + ssss);
                                LogUtil.e("xxxx issuefee = " + issueFee);
                                totalFeeView.setText(getString(R.string.yuan_with_num_sign, ssss));
                                issueFeeView.setText(getString(R.string.yuan_with_num_sign, formatYuan(issueFee)));
                                // addFees copies the entries into the adapter's own list and
                                // redraws it. It runs on the UI thread, as the adapter requires.
                                feeAdapter.addFees(fees);
                            }
                        });
                    }
                } catch (AuthApiException e) {
                    onAuthError(e);
                }

                // The mode picks which kind of pending order counts: one with an issue token when
                // issuing, one with a recharge token when recharging. A match opens the
                // retry-or-refund dialog.
                if (rechargeMode == 1) {
                    order = findPendingIssueOrder(seCard);
                } else {
                    order = findPendingRechargeOrder(seCard);
                }
                if (order != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUnfinishedOrderDialog(order);
                        }
                    });
                }
            }
        });
        // Runs at the same time as the background task above, not after it. Outside issue mode the
        // captcha section is hidden at once.
        if(rechargeMode == 1) {
            checkCaptchaRequirement();
        }else{
            captchaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the captcha section's visibility from the card's service protocol data. When no phone
     * is needed the section is hidden. Otherwise verify types 2 and 3 show it, type 1 hides it,
     * and other values leave it as it is.
     */
    private void checkCaptchaRequirement() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!seCard.getServiceProtocolData().isNeedPhone()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                captchaLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        int capChaCheck = seCard.getServiceProtocolData().getCaptchaVerifyType();
                        LogUtil.e("capChaCheck type : " + capChaCheck);
                        switch (capChaCheck) {

                            case 2:
                            case 3:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        captchaLayout.setVisibility(View.VISIBLE);
                                    }
                                });

                                break;
                            case 1:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        captchaLayout.setVisibility(View.GONE);
                                    }
                                });
                                break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initCaptchaViews() {
        captchaLayout = (LinearLayout) findViewById(R.id.capcha_ly);
        phoneEdit = (EditText) findViewById(R.id.et_phonenum);
        deletePhoneButton = (ImageButton) findViewById(R.id.delete_keyword);
        captchaGetLayout = (RelativeLayout) findViewById(R.id.capcha_get_ly);
        captchaEdit = (EditText) findViewById(R.id.et_capcha);
        getCaptchaButton = (Button) findViewById(R.id.btn_get_capcha);
        deleteCaptchaButton = (ImageButton) findViewById(R.id.delete_capcha);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text shows the clear button and switches the send button to its active
                // drawable. Empty text hides the button and greys out the send button.
                if (!charSequence.toString().equals("")) {
                    deletePhoneButton.setVisibility(View.VISIBLE);
                    getCaptchaButton.setBackground(getDrawable(R.drawable.btn_capcha_before_send_bg));
                } else {
                    deletePhoneButton.setVisibility(View.INVISIBLE);
                    getCaptchaButton.setBackground(getDrawable(R.drawable.btn_capcha_no_input_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs on every edit. A phone edit during the countdown sets the state back
                // to 1 or 0, which ends the state 2 block on the send button.
                if (editable.toString().length() != 0) {
                    captchaState = 1;
                } else {
                    captchaState = 0;
                }
            }
        });
        // Rejects the whole inserted chunk if it holds any listed punctuation, any character in
        // the second pattern's ranges, or an ASCII letter. Returning "" drops the chunk and
        // returns null to keep it as typed. Pasting "138abc" is dropped whole, not cut down to
        // "138".
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]";
                String emjoyRex = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
                String engRex = "[a-zA-Z]";
                Pattern p = Pattern.compile(regEx);
                Pattern emjoyPattern = Pattern.compile(emjoyRex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Pattern engPattern = Pattern.compile(engRex);
                Matcher m = p.matcher(charSequence);
                Matcher emjoyMatcher = emjoyPattern.matcher(charSequence);
                Matcher engMatcher = engPattern.matcher(charSequence);
                if (m.find() || emjoyMatcher.find() || engMatcher.find()) {
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.input_correct_mobile_phone_number));
                    return "";
                }
                return null;
            }
        };
        // Filters run in array order: the length cap of 11 comes first, then the character check.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(11), filter};
        phoneEdit.setFilters(filters);

        deletePhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEdit.setText("");
                deletePhoneButton.setVisibility(View.INVISIBLE);
            }
        });

        getCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps in state 0 (no number) or state 2 (countdown running) are ignored.
                if (captchaState == 1) {
                    final String phoneNum = phoneEdit.getText().toString();
                    if (phoneNum.length() != 11) {
                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.input_correct_mobile_phone_number));
                        return;
                    }
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The request runs inside runInBackground. On failure only the
                                // result code and message are logged, and the state stays 1 so the
                                // user can tap again.
                                BaseResponse response = seCard.getServiceProtocolData().requestCaptcha(phoneNum);
                                if (response.isSuccess()) {
                                    // State 2 and the reset countdown are set here, on the request
                                    // thread, before the UI task starts the handler ticks with
                                    // message 4.
                                    captchaState = 2;
                                    captchaCountdown = 60;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getCaptchaButton.setBackground(getDrawable(R.drawable.btn_capcha_wait_bg));
                                            getCaptchaButton.setText(captchaCountdown + "s");
                                            resultHandler.sendEmptyMessage(4);
                                        }
                                    });

                                } else {
                                    LogUtil.e("getCapcha response : " + response.mResultCode + " | " + response.mMsg);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().equals("")) {
                    deleteCaptchaButton.setVisibility(View.VISIBLE);
                } else {
                    deleteCaptchaButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        deleteCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captchaEdit.setText("");
                deleteCaptchaButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void submitCaptchaInfo() {
        final String phoneNum = phoneEdit.getText().toString();
        // The phone number is stored every time, even if empty or if the captcha section is
        // hidden.
        seCard.getOrderData().setPhoneNum(phoneNum);
        if (captchaLayout.getVisibility() == View.VISIBLE) {
            String captcha = captchaEdit.getText().toString();
            // An empty captcha shows a toast and stops storing here. The caller then does not
            // show the issue tips dialog.
            if (captcha.equals("")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.enter_your_verification_code));
                        loadingDialog.dismiss();
                    }
                });
                return;

            }
            // Reached only when the section is visible and the captcha is not empty, so a hidden
            // section never stores a captcha.
            seCard.getOrderData().setCaptcha(captcha);
        }

    }

    /**
     * Refreshes the card and, for cards with one AID, checks the issuer before opening the
     * cashier. Other cards go to the cashier straight after the refresh.
     */
    private void prepareRecharge() {
        // The loading dialog is reused and shown only if it is not already up. The branches below
        // dismiss it before the cashier opens or on the not-issued toast.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setStatus(1, getString(R.string.nfc_recharge_wait_str));
            loadingDialog.show();
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed refresh goes to onIoError, but the method then carries on with the
                    // content it already had.
                    seCard.updateContent();
                } catch (IOException e) {
                    onIoError(e);
                }
                LogUtil.e("update card.");
                SeCardUtils.printCardInfo(seCard);
                // Cards with the Beijing transit AID can only be recharged when issued by Beijing
                if (seCard.getAid().equals("A00000063201010510009156000014A1")) {
                    // The callback runs on this same background thread. If the check throws, the
                    // callback is called with false.
                    checkIssuedByBeijing(new IssuerCheckCallback() {
                        @Override
                        public void onChecked(boolean isIssued, String cplc) {
                            LogUtil.e("isIssuedeByBJ ret : " + isIssued);
                            if (isIssued) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                                startCashier();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_card_is_not_issued_by_beijing));
                                    }
                                });
                            }
                        }
                    });
                } else {
                    startCashier();
                }
            }
        });
    }

    /**
     * Recharges the card once payment succeeds. It needs a card in ACTIVE status. It then finds
     * the pending recharge order and spends its recharge token, reporting the outcome before
     * showing the result screen.
     */
    private void rechargeCard() {
        if (seCard.getContent().getStatus() != SeCardStatus.ACTIVE) {
            // A card that is not ACTIVE gets a status toast and no recharge. getCardStatusMessage
            // returns "" for statuses it does not list.
            if(loadingDialog.isShowing())
                loadingDialog.dismiss();
            ToastUtil2.showToast(getApplicationContext(),getCardStatusMessage(seCard.getContent().getStatus()));
            return;
        }

        // Starts timing and clears earlier report fields, so the uploaded report covers only this
        // recharge.
        OpenCardTimer.beginOpenCard(seCard.getName());
        OpenCardTimer.resetParams();
        OpenCardTimer.putParam("nfc_recharge","recharge");
        runInBackground(new Runnable() {

            @Override
            public void run() {
                    order = findPendingRechargeOrder(seCard);
                    // No pending recharge order: message 1 only dismisses the loading dialog.
                    if (order == null) {
                        resultHandler.sendEmptyMessage(1);
                        return;
                    }
                    LogUtil.e("doRecharge order is paid : " + order.isPaid());
                    // An unpaid order skips the recharge, and message 1 after this block only
                    // dismisses the loading dialog, with no toast.
                    if (order.isPaid()) {
                        final BaseResponse result = seCard.recharge(order.getRechargeToken());
                        if (!result.isSuccess()) {
                            OpenCardTimer.putParam("nfc_recharge_result","0");
                            if(getMyApp().getNetService() != null)
                                getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                            // Message 2 reopens the unfinished-order dialog so the user can retry
                            // the same token or ask for a refund.
                            resultHandler.sendEmptyMessage(2);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    String msg = result.mMsg;
                                    String code = String.valueOf(result.mResultCode);
                                    getMyApp().sdcardLog("normal recharge failed cause: " + msg);
                                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_do_recharge_failed, code) + " " + getString(R.string.nfc_error_msg, msg));
                                }

                            });

                        } else {
                            issueResult = 2;
                            OpenCardTimer.endOpenCard();
                            OpenCardTimer.putParam("nfc_recharge_result","1");
                            if(getMyApp().getNetService() != null)
                                getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                            Intent intent = new Intent(OpenCardRechargeActivity.this, OrderResultActivity.class);
                            String orderId = order.getOrderId();
                            // The result screen gets the recharge amount in hundredths of a yuan
                            // as a string, so 5000 arrives as "5000", not "50.00".
                            String orderBalance = String.valueOf(selectedFeeAmount);
                            String cardBalance = String.valueOf(seCard.getContent().balance);
                            LogUtil.e("cardbalance : " + seCard.getContent().balance + " Recharge : " + selectedFeeAmount);
                            String imgUrl = seCard.getCardFace();
                            intent.putExtra("orderId",orderId);
                            intent.putExtra("orderBalance",orderBalance);
                            intent.putExtra("cardBalance",cardBalance);
                            intent.putExtra("imgUrl",imgUrl);
                            intent.putExtra("type",1);
                            intent.putExtra("cardname",seCard.getId());
                            intent.putExtra("cardNo",seCard.getContent().cardNumber);
                            intent.putExtra("upload_result",1);

                            startActivity(intent);

                            setResult(issueResult);
                            finish();
                        }
                }
                    // Sent on every path that reaches this line, including just after finish(),
                    // where it only dismisses the dialog.
                    resultHandler.sendEmptyMessage(1);
    }
    });
}

    /**
     * Maps a non-active card status to a toast text. Several statuses share a text: DATA_ILLEGAL
     * and START_DATE_INVALID use the invalid-date text, and INVALID, LOCKED and NEGATIVE use the
     * invalid-card text. Any status not listed, ACTIVE included, gives "".
     */
    private String getCardStatusMessage(SeCardStatus status) {
        String str = "";
        if (status == seCard.getContent().getStatus().DATA_ILLEGAL) {
            str = getString(R.string.nfc_card_status_date_invalid);
        } else if (status == seCard.getContent().getStatus().START_DATE_INVALID) {
            str = getString(R.string.nfc_card_status_date_invalid);
        } else if (status == seCard.getContent().getStatus().END_DATE_INVALID) {
            str = getString(R.string.nfc_card_status_date_outtime);
        } else if (status == seCard.getContent().getStatus().IN_BLACKLIST) {
            str = getString(R.string.nfc_card_status_in_blacklist);
        } else if (status == seCard.getContent().getStatus().INVALID) {
            str = getString(R.string.nfc_card_status_invalid);
        } else if (status == seCard.getContent().getStatus().LOCKED) {
            str = getString(R.string.nfc_card_status_invalid);
        } else if (status == seCard.getContent().getStatus().NEGATIVE) {
            str = getString(R.string.nfc_card_status_invalid);
        }
        return str;
    }

    /**
     * Issues the card for the paid pending issue order. If that order also has a recharge token,
     * it then loads the first top-up, refreshes the card, handles making it the default card, and
     * opens the result screen with type 0. Every step runs inside one runInBackground task.
     */
    private void issueCard() {
        OpenCardTimer.beginOpenCard(seCard.getName());
        OpenCardTimer.resetParams();
        OpenCardTimer.putParam("nfc_open_card","open_card");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // The order is looked up again here, not taken from the dialog that started the
                // retry. It is the first pending order that has an issue token.
                order = findPendingIssueOrder(seCard);
                if (order.isPaid()) {
                    BaseResponse result = seCard.issue(order.getIssueToken());
                    if (!result.isSuccess()) {
                        getMyApp().sdcardLog("doIssue,issue result failed.");
                        OpenCardTimer.putParam("nfc_open_card_result","0");
                        if(getMyApp().getNetService() != null)
                            getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                        // Message 2 leaves the loading dialog up and opens the unfinished-order
                        // dialog for a retry or a refund.
                        resultHandler.sendEmptyMessage(2);

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String msg = result.mMsg;
                                String code = String.valueOf(result.mResultCode);
                                getMyApp().sdcardLog("normal recharge failed cause: " + msg);
                                ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_do_issue_failed, code) + " " + getString(R.string.nfc_error_msg, msg));
                            }

                        });
                        return;
                    }
                    // From here on the card counts as issued: issueResult stays 1 even if the
                    // top-up below fails.
                    issueResult = 1;
                    OpenCardTimer.endOpenCard();
                    OpenCardTimer.buildReport();

                    LogUtil.e("issue result success.");
                    OpenCardTimer.putParam("nfc_open_card_result","1");
                    // An empty or null recharge token means the order paid only for issuing, so
                    // the top-up step is skipped.
                    if (!TextUtils.isEmpty(order.getRechargeToken())) {
                        BaseResponse rechargeRet = seCard.recharge(order.getRechargeToken());
                        if (!rechargeRet.isSuccess()) {
                            LogUtil.e("issue recharge failed.");
                            // Message 3 dismisses the loading dialog and offers the retry dialog.
                            // The screen stays open, so the recharge token can be tried again.
                            resultHandler.sendEmptyMessage(3);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.showToast(OpenCardRechargeActivity.this, getString(R.string.nfc_card_issue_recharge_failed_tips));
                                }
                            });

                            return;


                        }
                    }

                    try {
                        // Refreshes content so the balance and card number sent to the result
                        // screen reflect the issue and top-up. A failure goes to onIoError and the
                        // old content is used.
                        seCard.updateContent();
                    } catch (IOException e) {
                        onIoError(e);
                    }
                    // The door-card switch picks how the default card is handled. With it on, the
                    // list of issued cards goes through fetchDefaultCard. With it off, the card is
                    // activated directly on the device.
                    boolean bSupportDoorCard = getMyApp().getCurWatchConfigData().getSwitch_nfc_doorcard();
                    if (bSupportDoorCard) {
                        JSONArray jsonArray = getLocalIssuedList();
                        // Merges the locally stored issued-card ids with this card's id, adding
                        // the id only if it is missing. A card issued twice therefore appears
                        // once.
                        List cardList = new LinkedList();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                cardList.add((String) jsonArray.get(i));
                            }
                        }
                        if (!cardList.contains(seCard.getId()))
                            cardList.add(seCard.getId());
                        fetchDefaultCard(cardList, new CloudCallback() {
                            @Override
                            public void doCallBack(JSONObject request, JSONObject response) {
                                // Reply code 1 means the cloud call worked. Any other code still
                                // opens the result screen, but with upload_result 0.
                                if (CloudBridgeUtil.getCloudMsgRC(response) == 1) {

                                    if (!hasIssuedCard) {
                                        // For the user's first card, the result screen waits for
                                        // the reply to this request. It opens whether the reply
                                        // succeeds or fails.
                                        sendCardOperation(seCard, 0, true, new CloudCallback() {
                                            @Override
                                            public void doCallBack(JSONObject request, JSONObject response) {
                                                if (CloudBridgeUtil.getCloudMsgRC(response) == 1) {
                                                    LogUtil.e("device set default successfully.");
                                                } else {
                                                    LogUtil.e("device set default failed.");
                                                }
                                                if (getMyApp().getNetService() != null) {
                                                    getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                                                }
                                                resultHandler.sendEmptyMessage(1);

                                                String orderId = order.getOrderId();
                                                String orderBalance = String.valueOf(order.getPayFee());
                                                String cardBalance = String.valueOf(seCard.getContent().balance);
                                                String imgUrl = seCard.getCardFace();
                                                Intent intent = new Intent(OpenCardRechargeActivity.this, OrderResultActivity.class);
                                                intent.putExtra("orderId",orderId);
                                                intent.putExtra("orderBalance",orderBalance);
                                                intent.putExtra("cardBalance",cardBalance);
                                                intent.putExtra("imgUrl",imgUrl);
                                                intent.putExtra("type",0);
                                                intent.putExtra("cardname",seCard.getId());
                                                intent.putExtra("cardNo",seCard.getContent().cardNumber);
                                                intent.putExtra("upload_result",1);
                                                startActivity(intent);
                                                setResult(issueResult);
                                                finish();
                                            }
                                        });
                                    } else {
                                        // The user already had a card, so this card is not made
                                        // the default. Only its name is updated under index 0.
                                        updateCardName(0, seCard.getId());
                                        if (getMyApp().getNetService() != null) {
                                            getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                                        }
                                        resultHandler.sendEmptyMessage(1);

                                        String orderId = order.getOrderId();
                                        String orderBalance = String.valueOf(order.getPayFee());
                                        String cardBalance = String.valueOf(seCard.getContent().balance);
                                        String imgUrl = seCard.getCardFace();
                                        Intent intent = new Intent(OpenCardRechargeActivity.this, OrderResultActivity.class);
                                        intent.putExtra("orderId",orderId);
                                        intent.putExtra("orderBalance",orderBalance);
                                        intent.putExtra("cardBalance",cardBalance);
                                        intent.putExtra("imgUrl",imgUrl);
                                        intent.putExtra("type",0);
                                        intent.putExtra("cardname",seCard.getId());
                                        intent.putExtra("cardNo",seCard.getContent().cardNumber);
                                        intent.putExtra("upload_result",1);
                                        startActivity(intent);
                                        setResult(issueResult);
                                        finish();
                                    }

                                } else {
                                    if (getMyApp().getNetService() != null) {
                                        getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                                    }
                                    resultHandler.sendEmptyMessage(1);

                                    String orderId = order.getOrderId();
                                    String orderBalance = String.valueOf(order.getPayFee());
                                    String cardBalance = String.valueOf(seCard.getContent().balance);
                                    String imgUrl = seCard.getCardFace();
                                    Intent intent = new Intent(OpenCardRechargeActivity.this, OrderResultActivity.class);
                                    intent.putExtra("orderId",orderId);
                                    intent.putExtra("orderBalance",orderBalance);
                                    intent.putExtra("cardBalance",cardBalance);
                                    intent.putExtra("imgUrl",imgUrl);
                                    intent.putExtra("type",0);
                                    intent.putExtra("cardname",seCard.getId());
                                    intent.putExtra("cardNo",seCard.getContent().cardNumber);
                                    intent.putExtra("upload_result",0);
                                    startActivity(intent);
                                    setResult(issueResult);
                                    finish();
                                }
                            }
                        });
                    } else {
                        // Without the door-card switch, only a first card is activated as the
                        // default. The id is stored under the current CPLC plus "defaultCard", and
                        // only when a CPLC is saved.
                        if (!hasIssuedCard) {
                            OpenCardTimer.putParam("nfc_set_default","set default.");
                            boolean activate = seCard.activate();
                            if (activate) {
                                String curCplc = getMyApp().getStringValue("curCplc", "");
                                if (!curCplc.equals(""))
                                    getMyApp().setValue(curCplc + "defaultCard", seCard.getId());
                                LogUtil.e("open Card setDefault success.");
                                OpenCardTimer.putParam("nfc_set_default_result","1");
                            } else {
                                OpenCardTimer.putParam("nfc_set_default_result","0");
                                LogUtil.e("open Card setDefault failed.");
                            }
                        }
                        if (getMyApp().getNetService() != null) {
                            getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                        }
                        resultHandler.sendEmptyMessage(1);

                        String orderId = order.getOrderId();
                        // Unlike the recharge result, the amount shown here is the order's pay
                        // fee, not selectedFeeAmount.
                        String orderBalance = String.valueOf(order.getPayFee());
                        String cardBalance = String.valueOf(seCard.getContent().balance);
                        String imgUrl = seCard.getCardFace();
                        Intent intent = new Intent(OpenCardRechargeActivity.this, OrderResultActivity.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("orderBalance",orderBalance);
                        intent.putExtra("cardBalance",cardBalance);
                        intent.putExtra("imgUrl",imgUrl);
                        intent.putExtra("type",0);
                        intent.putExtra("cardname",seCard.getId());
                        intent.putExtra("cardNo",seCard.getContent().cardNumber);
                        intent.putExtra("upload_result",1);
                        startActivity(intent);
                        setResult(issueResult);
                        finish();
                    }

                } else {
                    // An unpaid issue order gets a toast and message 1. The order stays pending
                    // for a later retry.
                    LogUtil.e("OpenCardRechargeActivity : order is not payd.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_card_order_is_not_paid));
                        }
                    });

                    resultHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Opens a bottom sheet listing the coupons. Confirm stores the chosen valid coupon in the
     * order data, or clears it when nothing is chosen. The "no use" box and the adapter clear each
     * other's selection.
     */
    private void showCouponDialog(final OrderData.CouponList couponList) {
        final Dialog mCameraDialog = new Dialog(this, R.style.Theme_DataSheet);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.dlg_nfc_coupon_ly, null);
        RecyclerView couponRecyclerView = root.findViewById(R.id.coupon_list);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final CouponAdapter adapter = new CouponAdapter(couponList.getList());
        couponRecyclerView.setAdapter(adapter);

        Button confirm = root.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedPosition = adapter.getSelectedPosition();
                // The bounds check guards against a stale selectedCouponPos from an earlier,
                // longer list, which would otherwise pick a wrong row or throw.
                if (selectedPosition != -1 && selectedPosition < couponList.getList().size()) {
                    OrderData.Coupon coupon = (OrderData.Coupon) couponList.getList().get(selectedPosition);
                    seCard.getOrderData().setCoupon(coupon);
                    couponFeeView.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.GONE);
                    couponFeeView.setText(coupon.getDiscountAmount());
                    LogUtil.e("confirm coupon : " + coupon.getTitle() + " | " + coupon.getDiscountAmount() + " | " + coupon.getDiscountDesc());

                    // The total is read again from selectedFee after the coupon is set, so the
                    // text shows whatever getTotalPay returns now.
                    totalFeeView.setText(getString(R.string.yuan_with_num_sign, formatYuan(selectedFee.getTotalPay())));
                    LogUtil.e("Total fee after coupon : " + selectedFee.getTotalPay());
                } else {
                    // Confirming with no choice removes any earlier coupon from the order data and
                    // shows the arrow again.
                    couponFeeView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.VISIBLE);
                    seCard.getOrderData().setCoupon(null);
                }
                mCameraDialog.dismiss();

            }
        });

        final CheckBox noUseCheck = root.findViewById(R.id.no_use_check);
        noUseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Ticking "no use" clears the adapter's choice and the stored position, so
                    // Confirm then takes the clear branch.
                    adapter.clearSelection();
                    selectedCouponPos = -1;
                }
            }
        });

        // Picking a coupon calls onCouponCleared, which unticks "no use". Despite its name, the
        // callback fires on a new selection.
        adapter.setListener(new CouponSelectListener() {
            @Override
            public void onCouponCleared() {
                noUseCheck.setChecked(false);
            }
        });


        Window window = mCameraDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        // The sheet sits at the bottom of the screen, and a width of -1 is MATCH_PARENT, so it
        // spans the full width.
        layoutParams.gravity = Gravity.BOTTOM;

        layoutParams.width = -1;

        // onWindowAttributesChanged pushes the edited params to the dialog window before the
        // content is set.
        mCameraDialog.onWindowAttributesChanged(layoutParams);

        mCameraDialog.setContentView(root);
        mCameraDialog.show();
    }

    /**
     * Bottom sheet shown when the coupon list is empty. Its window set-up is the same as
     * showCouponDialog, and its only button closes it.
     */
    private void showNoCouponDialog() {
        final Dialog mCameraDialog = new Dialog(this, R.style.Theme_DataSheet);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.dlg_no_coupon_ly, null);
        Button confirm = root.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });

        Window window = mCameraDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;

        layoutParams.width = -1;

        mCameraDialog.onWindowAttributesChanged(layoutParams);

        mCameraDialog.setContentView(root);
        mCameraDialog.show();
    }

    /**
     * Offers refund (left) or retry (right) for an order that was paid but not finished. Touching
     * outside cannot dismiss it, so the user must choose.
     */
    private void showUnfinishedOrderDialog(final OrderData.Order unfinishedOrder) {
        new MiCustomDialog.Builder(this)
                .setTitle(getString(R.string.nfc_unfinish_order_dlg_title))
                .setTvContent(getString(R.string.nfc_unfinish_order_dlg_content))
                .setLeftText(getString(R.string.nfc_unfinish_order_dlg_refund))
                .setRightText(getString(R.string.retry))
                .setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        // The refund runs inside runInBackground. refundOrder ends with message 0
                        // (finish) on success or message 1 otherwise.
                        loadingDialog.setStatus(1, getString(R.string.nfc_card_order_refund_waiting_txt));
                        loadingDialog.show();
                        runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                refundOrder();
                            }
                        });
                    }

                    @Override
                    public void onRightClick() {
                        // An issue token wins over a recharge token. issueCard looks up its own
                        // pending issue order and does not use unfinishedOrder. An order with
                        // neither token does nothing in this listener.
                        if (unfinishedOrder.getIssueToken() != null) {
                            loadingDialog.setStatus(1, getString(R.string.nfc_open_card_wait_str));
                            loadingDialog.show();
                            issueCard();
                        } else if (unfinishedOrder.getRechargeToken() != null) {
                            loadingDialog.setStatus(1, getString(R.string.nfc_recharge_wait_str));
                            loadingDialog.show();
                            runInBackground(new Runnable() {

                                @Override
                                public void run() {
                                    OpenCardTimer.beginOpenCard(seCard.getName());
                                    OpenCardTimer.resetParams();
                                    OpenCardTimer.putParam("nfc_recharge","recharge");
                                    // The retry uses the token of the order passed to the dialog,
                                    // but the result screen below reads its id from the order
                                    // field.
                                    BaseResponse result = seCard.recharge(unfinishedOrder.getRechargeToken());
                                    if (!result.isSuccess()) {
                                        LogUtil.e("retry recharge failed.");
                                        getMyApp().sdcardLog("retry,recharge failed.");
                                        resultHandler.sendEmptyMessage(2);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String msg = result.mMsg;
                                                String code = String.valueOf(result.mResultCode);

                                                // The error part of the toast is left out when the
                                                // response carries no message.
                                                if (msg != null) {
                                                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_do_recharge_failed, code) + " " + getString(R.string.nfc_error_msg, msg));
                                                } else {
                                                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_do_recharge_failed, code));
                                                }
                                            }
                                        });

                                    } else {
                                        issueResult = 2;
                                        OpenCardTimer.putParam("nfc_recharge_result","1");
                                        if(getMyApp().getNetService() != null)
                                            getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                                        Intent intent = new Intent(OpenCardRechargeActivity.this, OrderResultActivity.class);
                                        String orderId = order.getOrderId();
                                        // As in rechargeCard, the amount is selectedFeeAmount in
                                        // hundredths of a yuan. No upload_result extra is sent on
                                        // this path.
                                        String orderBalance = String.valueOf(selectedFeeAmount);
                                        String cardBalance = String.valueOf(seCard.getContent().balance);
                                        String imgUrl = seCard.getCardFace();
                                        intent.putExtra("orderId",orderId);
                                        intent.putExtra("orderBalance",orderBalance);
                                        intent.putExtra("cardBalance",cardBalance);
                                        intent.putExtra("imgUrl",imgUrl);
                                        intent.putExtra("type",1);
                                        intent.putExtra("cardname",seCard.getId());
                                        intent.putExtra("cardNo",seCard.getContent().cardNumber);
                                        startActivity(intent);
                                        setResult(issueResult);
                                        finish();
                                    }
                                    // Sent after both outcomes, so the loading dialog is dismissed
                                    // even after a failure has already sent message 2.
                                    resultHandler.sendEmptyMessage(1);
                                }
                            });

                        }
                    }

                    @Override
                    public void onItemClick(Object object) {

                    }
                })
                .create().show();
    }

    /**
     * Returns the first pending order with an issue token, refreshed by update() first so its paid
     * flag is current. Returns null when none match or an AuthApiException is passed to
     * onAuthError.
     */
    protected OrderData.Order findPendingIssueOrder(SeCard card) {
        try {
            List<OrderData.Order> unfinishedOrders = card.getOrderData().getPendingOrderList().getList();
            for (OrderData.Order order : unfinishedOrders) {
                if (order.getIssueToken() != null) {
                    order.update();
                    return order;
                }
            }
        } catch (AuthApiException ex) {
            onAuthError(ex);
        }
        return null;
    }

    /**
     * Same search as findPendingIssueOrder, but matches on the recharge token. It also logs
     * whether the refreshed order is paid.
     */
    protected OrderData.Order findPendingRechargeOrder(SeCard card) {
        try {
            List unfinishedList = card.getOrderData().getPendingOrderList().getList();
            Iterator iterator = unfinishedList.iterator();
            while (iterator.hasNext()) {
                final OrderData.Order order = (OrderData.Order) iterator.next();
                if (order.getRechargeToken() != null) {
                    order.update();
                    LogUtil.e("unfinishorder status : " + order.isPaid());
                    return order;
                }
            }
        } catch (AuthApiException ex) {
            onAuthError(ex);
        }
        return null;
    }

    /**
     * Refunds the order in the order field. It finds the matching record in the card's order
     * history, refreshes its detail, then asks for the refund. Message 0 closes the screen after
     * success, and message 1 dismisses the loading dialog otherwise.
     */
    private void refundOrder() {
        OrderData.OrderRecord mOrder = null;

        try {
            List orderList = seCard.getOrderData().getOrderRecordList().getList();
            Iterator iterator = orderList.iterator();

            while (iterator.hasNext()) {
                OrderData.OrderRecord order = (OrderData.OrderRecord) iterator.next();
                // Matches on order id. The order field must be set first, which the
                // unfinished-order dialog ensures by opening for the order it holds.
                if (order.getOrderId().equals(this.order.getOrderId())) {
                    mOrder = order;
                    break;
                }
            }
        } catch (AuthApiException ex) {
            onAuthError(ex);
        }

        // If no matching record is found, message 1 only dismisses the loading dialog.
        if (mOrder != null) {
            try {
                // The detail is refreshed before refunding so the refund request works on current
                // order state.
                mOrder.getDetail().update();
                final RefundInfo refundInfo = mOrder.getDetail().refund();
                if (refundInfo.isSuccess()) {
                    OpenCardTimer.putParam("nfc_refund_result","1");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_card_refund_success));
                        }

                    });
                    if(getMyApp().getNetService() != null)
                        getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                    resultHandler.sendEmptyMessage(0);
                } else {
                    getMyApp().sdcardLog("refund,refund failed.");
                    OpenCardTimer.putParam("nfc_refund_result","0");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // On failure the toast shows the response code and description as
                            // returned.
                            ToastUtil2.showToast(getApplicationContext(), refundInfo.getResponseCode() + " / " + refundInfo.getResponseDesc());
                        }

                    });
                    if(getMyApp().getNetService() != null)
                        getMyApp().getNetService().uploadNfcReport(OpenCardTimer.getParams(), seCard.getId());
                    resultHandler.sendEmptyMessage(1);
                }
            } catch (AuthApiException ex) {
                onAuthError(ex);
            }

        } else {
            resultHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 810 follows the standard RESULT_OK contract. Both codes lead to issueCard
        // in issue mode and to rechargeCard otherwise.
        if (requestCode == 810) {
            if (resultCode == Activity.RESULT_OK) {
                if (rechargeMode == 1) {
                    // The loading dialog is shown only if not already up. The next step's messages
                    // dismiss it.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.setStatus(1, getString(R.string.nfc_open_card_wait_str));
                        loadingDialog.show();
                    }
                    issueCard();
                } else {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.setStatus(1, getString(R.string.nfc_recharge_wait_str));
                        loadingDialog.show();
                    }
                    rechargeCard();
                }
            } else {
                if (data != null) {
                    LogUtil.e("pay failed");
                } else {
                    LogUtil.e("pay failed,cause : intent data null.");
                }
                ToastUtil2.showToast(this, "支付失败");
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        }
        // Request code 821 is the one startCashier uses. The cashier returns 1 for paid, 0 for
        // cancelled, and any other value for failure.
        if (requestCode == 821) {
            if (resultCode == 1) {
                if (rechargeMode == 1) {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.setStatus(1, getString(R.string.nfc_open_card_wait_str));
                        loadingDialog.show();
                    }
                    issueCard();
                } else {
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.setStatus(1, getString(R.string.nfc_recharge_wait_str));
                        loadingDialog.show();
                    }
                    rechargeCard();
                }
            } else if (resultCode == 0) {
                ToastUtil2.showToast(this, "支付取消");
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

            } else {
                if (data != null) {
                    LogUtil.e("pay failed");
                } else {
                    LogUtil.e("pay failed,cause : intent data null.");
                }
                ToastUtil2.showToast(this, "支付失败");
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void showProtocolError(String err) {
        ToastUtil2.showToast(getApplicationContext(), err);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        finish();
    }

    @Override
    public void onDeviceReady() {
        deviceUnlinkLayout.setVisibility(View.GONE);
        greyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // -200 tells the caller the device was offline. Otherwise the caller gets -1, 1 or 2 as in
        // issueResult.
        if (!deviceOnline)
            setResult(-200);
        else
            setResult(issueResult);
        finish();
    }

    /**
     * The four spacing values are handed to GridSpacingItemDecoration under fixed keys. It sets
     * the gaps between the fee tiles in the three-column grid.
     */
    private void setupFeeDecoration() {
        HashMap<String, Integer> configMap = new HashMap<>();
        configMap.put("top_space", 5);
        configMap.put("bottom_space", 5);
        configMap.put("left_space", 20);
        configMap.put("right_space", 20);

        feeRecyclerView.addItemDecoration(new GridSpacingItemDecoration(configMap));
    }

    /**
     * Turns hundredths of a yuan into a two-decimal string: 1234 gives "12.34", 5 gives "0.05", 0
     * gives "0.00".
     */
    private String formatYuan(int value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value / 100.0);
    }

    /**
     * Opens the cashier with request code 821. The amount sent is the recharge amount from
     * selectedFeeAmount, not getTotalPay: 5000 is sent as "50.00".
     */
    private void startCashier() {
        Intent Intent0 = new Intent(OpenCardRechargeActivity.this, CashierActivity.class);
        Intent0.putExtra("pay_customer", 1);
        DecimalFormat df = new DecimalFormat("0.00");
        double selecFee = selectedFeeAmount / 100.0;
        LogUtil.e("toCashier selecFee = " + selecFee);
        Intent0.putExtra("pay_balance", df.format(selecFee));
        startActivityForResult(Intent0, 821);
    }

    @Override
    public void onDeviceError(String s) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        finish();
    }

    /**
     * Shows the fee tiers as selectable tiles. It keeps its own copy of the list and a selected
     * index that starts at 0, which matches the tier initData picks. Taps update the activity's
     * fee state directly.
     */
    class RechargeFeeAdapter extends RecyclerView.Adapter {
        Activity activity;
        int selectedIndex = 0;
        List fees;

        public RechargeFeeAdapter(Activity activity) {
            this.activity = activity;
            fees = new ArrayList();
        }

        /**
         * Copies the entries into the adapter's own list, so a later change to the activity's list
         * does not affect it. Calling it twice would add duplicate tiles.
         */
        public void addFees(List addedFees) {
            fees.addAll(addedFees);
            LogUtil.e("xxxx refreshList = " + getItemCount());
            notifyDataSetChanged();
        }

        @Override
        public FeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.open_card_charge_list_item, parent, false);
            return new FeeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FeeViewHolder baseViewHolder = (FeeViewHolder) holder;
            // Each tile shows the tier's recharge amount, not its total pay, formatted as yuan.
            baseViewHolder.feeText.setText(getResources().getString(R.string.yuan_with_num_sign, formatYuan(((OrderData.Fee) fees.get(position)).getRechargeFee())));
            // Only the selected tile gets the filled background and white text. Every other tile
            // is redrawn with the normal style, which clears styles left on recycled holders.
            if (selectedIndex == position) {
                baseViewHolder.feeText.setBackground(getResources().getDrawable(R.drawable.bg_grade_class_item));
                baseViewHolder.feeText.setTextColor(getResources().getColor(R.color.white));
            } else {
                baseViewHolder.feeText.setBackground(getResources().getDrawable(R.drawable.bg_grade_class_item_normal));
                baseViewHolder.feeText.setTextColor(getResources().getColor(R.color.xiaomi_theme_style_color));
            }
        }

        @Override
        public int getItemCount() {
            return fees == null ? 0 : fees.size();
        }

        class FeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView feeText;

            public FeeViewHolder(View itemView) {
                super(itemView);
                feeText = itemView.findViewById(R.id.charge);
                feeText.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition() returns NO_POSITION while the item is being rebound or
                // removed; a tap in that window is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // A tap on a new tier makes it current everywhere: the activity fields, the total
                // text and the order data. It also removes any coupon, because a coupon was chosen
                // against the old total.
                if (selectedIndex != getAdapterPosition()) {
                    selectedIndex = getAdapterPosition();
                    selectedFee = (OrderData.Fee) fees.get(selectedIndex);
                    selectedFeeAmount = selectedFee.getRechargeFee();
                    int payFee = selectedFee.getTotalPay();
                    totalFeeView.setText(getString(R.string.yuan_with_num_sign, formatYuan(payFee)));
                    seCard.getOrderData().setFee(selectedFee);
                    // Only the coupon in the order data and the coupon row are cleared.
                    // selectedCouponPos keeps its value, so the coupon dialog reopens with the old
                    // row ticked.
                    seCard.getOrderData().setCoupon(null);
                    couponFeeView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.VISIBLE);
                }
                // Redraws every tile so the highlight moves. It also runs on a tap of the tile
                // already selected.
                notifyDataSetChanged();
            }

        }

    }


    /**
     * Warns once before issuing. Only the right button is shown. Confirm either issues at once for
     * a free tier or opens the cashier.
     */
    private void showIssueTipsDialog() {
        final BottomSelectorDialog dialog = new MiCustomDialog.Builder(this)
                .setTitle(getString(R.string.nfc_card_issue_tips_title))
                .setTvContent(getString(R.string.nfc_card_issue_tips_content))
                .setRightText(getString(R.string.confirm))
                .setTouchOutsideCancel(false)
                .setOnlyBotton(true)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        loadingDialog.setStatus(1, getString(R.string.nfc_open_card_wait_str));
                        loadingDialog.show();
                        runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                // A total of 0 needs no payment. An order is created directly and
                                // issued without the cashier, and issueCard then finds it among
                                // the pending orders.
                                if (selectedFee.getTotalPay() == 0) {
                                    try {
                                        order = seCard.getOrderData().createOrder();
                                    } catch (AuthApiException e) {
                                        e.printStackTrace();
                                        onAuthError(e);
                                        // If order creation fails, message 1 dismisses the loading
                                        // dialog and the issue is not attempted.
                                        resultHandler.sendEmptyMessage(1);
                                        return;
                                    }
                                    issueCard();
                                } else {
                                    startCashier();
                                }
                            }
                        });
                    }

                    @Override
                    public void onItemClick(Object object) {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Lists coupons in a single-choice list. It starts from selectedCouponPos so an earlier choice
     * is shown again, and it writes every new choice back to that field. Invalid coupons are
     * greyed out and refuse selection.
     */
    class CouponAdapter extends RecyclerView.Adapter {
        List items = new ArrayList();
        private int selectedPos = -1;
        private CouponSelectListener listener;

        public CouponAdapter(List inList) {
            List<OrderData.Coupon> inList1 = (List<OrderData.Coupon>) inList;
            for (Object obj : inList1) {
                OrderData.Coupon coupon = (OrderData.Coupon) obj;
                CouponItem item = new CouponItem(coupon.getTitle(), coupon.getDiscountAmount(), coupon.getDiscountDesc(), coupon.getExpireDesc(), coupon.isValid());
                items.add(item);
            }

            // The stored position may be out of range for this list. The dialog's confirm button
            // checks the bounds before using it.
            selectedPos = selectedCouponPos;
        }

        /**
         * Called when "no use" is ticked. It only clears the adapter's choice; the activity field
         * is reset by the caller.
         */
        public void clearSelection() {
            selectedPos = -1;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPos;
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nfc_coupon_item_ly, parent, false);

            return new CouponViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCouponItem((CouponViewHolder) holder, position);
        }

        public void bindCouponItem(final CouponViewHolder holder, final int position) {
            // The row title joins the coupon title with its discount description, with no
            // separator.
            holder.titleView.setText(((CouponItem) items.get(position)).title + ((CouponItem) items.get(position)).discountDesc);
            if (position == selectedPos) {
                holder.titleView.setTextColor(getResources().getColor(R.color.txt_coupon_focus_color));
            } else {
                holder.titleView.setTextColor(getResources().getColor(R.color.txt_coupon_color));
            }
            // The check box only reflects the selection; it cannot be tapped, so the row listener
            // handles the click.
            holder.checkBox.setChecked(position == selectedPos);
            // This validity colour is set after the selection colour. An invalid coupon is always
            // grey, and a selected valid coupon keeps the focus colour.
            if (!((CouponItem) items.get(position)).valid) {
                holder.titleView.setTextColor(getResources().getColor(R.color.txt_grey));
            } else if (position != selectedPos) {
                holder.titleView.setTextColor(getResources().getColor(R.color.txt_coupon_color));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, not from the bound
                    // position, so it stays right after rows move.
                    if (!((CouponItem) items.get(holder.getAdapterPosition())).valid) {
                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.nfc_coupon_can_not_use));
                        return;
                    }
                    // A tap on the selected row does nothing. Selection can be removed only with
                    // the "no use" box.
                    if (selectedPos == holder.getAdapterPosition())
                        return;
                    holder.checkBox.setChecked(true);
                    holder.titleView.setTextColor(getResources().getColor(R.color.txt_coupon_focus_color));
                    // The listener must be set before any tap; showCouponDialog sets it before
                    // showing the dialog.
                    listener.onCouponCleared();
                    if (selectedPos != -1) {
                        // Only the old row is rebound to remove its tick and colour. The new row
                        // was already updated in place above.
                        notifyItemChanged(selectedPos, 0);
                    }
                    selectedPos = holder.getAdapterPosition();
                    // The position is written to the activity too, so the next dialog and the
                    // confirm button see it.
                    selectedCouponPos = selectedPos;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setListener(CouponSelectListener listener) {
            this.listener = listener;
        }


    }

    interface CouponSelectListener {
        void onCouponCleared();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public CheckBox checkBox;

        public CouponViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.coupon_item_txt);
            checkBox = (CheckBox) itemView.findViewById(R.id.sel);
            // With the box not clickable, taps on it fall through to the row, whose listener
            // enforces the validity and single-choice rules.
            checkBox.setClickable(false);
        }
    }

    /**
     * Snapshot of one coupon's display fields, taken when the adapter is built. Later changes to
     * the coupon object do not show in the list.
     */
    class CouponItem {
        public String title;
        public String discountAmount;
        public String discountDesc;
        public String expireDesc;
        public boolean valid;

        public CouponItem(String title, String discountAmount, String discountDesc, String expireDesc, boolean valid) {
            this.title = title;
            this.discountAmount = discountAmount;
            this.discountDesc = discountDesc;
            this.expireDesc = expireDesc;
            this.valid = valid;
        }
    }

    /**
     * Result of the issuer check in checkIssuedByBeijing, delivered on the thread that ran the
     * check.
     */
    interface IssuerCheckCallback {
        void onChecked(boolean isIssued, String cplc);
    }
    /**
     * Sends two APDUs over a freshly opened terminal and reports, through the callback, whether
     * the second response matches the expected bytes exactly. It runs on the caller's thread, so
     * the callback fires before this method returns. If an IOException or InterruptedException is
     * thrown, it calls the callback with false and returns false. The finally block closes the terminal
     * on every path.
     */
    private boolean checkIssuedByBeijing(IssuerCheckCallback callback) {
        // A terminal of the fixed type is made for this check only. It is opened in the try block
        // and closed in finally.
        IScTerminal terminal = CardInfoFactory.makeCardInfo("BMC_MOT", null).getTerminal();
        ScResponse queryResponse;
        try {
            terminal.open();
            // Select the Beijing transit applet, then read its issuer record
            ScResponse activeResponse = terminal.transmit(Coder.hexStringToBytes("00A4040010A00000063201010510009156000014A1"));
            queryResponse = terminal.transmit(Coder.hexStringToBytes("00B0950008"));
        } catch (IOException e) {
            e.printStackTrace();
            String code = e.getMessage();
            callback.onChecked(false, "");
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            String code = e.getMessage();
            callback.onChecked(false, "");
            return false;
        } finally {
            terminal.close();
        }
        // Hex of the full response, used for the comparison on the next lines.
        String cplc = Coder.bytesToHexString(queryResponse.toBytes());
        boolean ret = false;
        // The status word must match the expected value and the whole response, including that
        // status, must match the expected hex string exactly. Any other reply gives false.
        if (queryResponse.toBytes() != null && Coder.bytesToHexString(queryResponse.getStatus().toBytes()).equals("9000") && Coder.bytesToHexString(queryResponse.toBytes()).equals("01011000FFFFFFFF9000")) {
            ret = true;
        }
        callback.onChecked(ret, "");
        return ret;
    }
}
