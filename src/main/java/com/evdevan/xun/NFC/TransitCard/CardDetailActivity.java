/*
 * Shows one secure-element transit card, taken from the application's currently selected card: its
 * face, number, balance and whether it is the default card. Order history, recharge and
 * set-as-default are allowed only while the card's content reports ACTIVE; otherwise the balance
 * resets to "--.--" and a status message appears. Work that touches the card (activation, content
 * refresh) runs in the background and posts UI changes back with runOnUiThread, with loadingDialog
 * shown before and dismissed after. Recharge returns through onActivityResult, which either
 * refreshes the card or ends the screen on the -200 result.
 */
package com.evdevan.xun.NFC.TransitCard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welderex.wear.OpenCardTimer;
import com.welderex.wear.SeCardUtils;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.miui.tsmclient.sesdk.SeCard;
import com.miui.tsmclient.sesdk.SeCardStatus;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;

public class CardDetailActivity extends NfcNormalActivity {

    ImageView cardImage;
    TextView balanceText;
    TextView cardNumberText;
    RelativeLayout orderListLayout;
    RelativeLayout rechargeLayout;
    RelativeLayout helpLayout;
    RelativeLayout guideLayout;
    RelativeLayout deviceUnlinkLayout;
    FrameLayout greyLayout;
    Button linkButton;
    Button defaultCardButton;
    ImageView defaultSignImage;
    ImageButton backButton;
    private SeCard card;
    /**
     * Id of the default card for the current CPLC, read from stored values keyed by curCplc +
     * "defaultCard"; stays empty when no curCplc is stored, so no card matches it.
     */
    private String defaultCardId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_class_bg));
        // Only logs the chooseCard extra; the card shown comes from the application's
        // curSelectTransCard, not from this extra.
        LogUtil.e("OpenCardRechargeActivity : intent Card " + getIntent().getStringExtra("chooseCard"));

        card = getMyApp().curSelectTransCard;
        String curCPlc = getMyApp().getStringValue("curCplc", "");
        if (!(curCPlc.equals(""))) {
            defaultCardId = getMyApp().getStringValue(curCPlc + "defaultCard", "");
        }

        // Treated as online on entry; the back handlers return -200 to the caller only when this
        // flag is false.
        deviceOnline = true;

        cardImage = findViewById(R.id.card_detail_img);
        Glide.with(this).load(card.getCardFace()).placeholder(R.drawable.nfc_big_card).into(cardImage);

        defaultSignImage = findViewById(R.id.default_sign);
        // The default-card badge and button are used only while the door-card switch is off; with
        // it on, no default is shown or offered.
        if (!getMyApp().getCurWatchConfigData().getSwitch_nfc_doorcard()) { //新配置打开，就不设置默认。默认标也不再显示
            if (card.getId().equals(defaultCardId)) {
                defaultSignImage.setVisibility(View.VISIBLE);
            }
        }

        cardNumberText = findViewById(R.id.card_no);
        // Target cards get their number through formatCardNumber; other cards show the raw number,
        // or "--" when the content or number is missing.
        if (SeCardUtils.isTargetCard(card)) {
            cardNumberText.setText(getString(R.string.nfc_card_number_string, SeCardUtils.formatCardNumber(card.getContent().cardNumber)));
        } else {
            if ((card.getContent() == null) || (card.getContent().cardNumber == null)) {
                cardNumberText.setText(getString(R.string.nfc_card_number_string, "--"));
            } else {
                cardNumberText.setText(getString(R.string.nfc_card_number_string, card.getContent().cardNumber));
            }
        }

        balanceText = findViewById(R.id.card_balance);
        // A balance is shown only for ACTIVE content, converted from hundredths by formatBalance.
        if ((card.getContent() == null) || card.getContent().getStatus() != SeCardStatus.ACTIVE) {
            balanceText.setText("--.--");
        } else {
            balanceText.setText(getString(R.string.yuan_with_num_sign, formatBalance(card.getContent().balance)));
        }

        orderListLayout = findViewById(R.id.order_list_ly);
        orderListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order history and recharge both require ACTIVE content; otherwise the balance is
                // blanked and describeStatus gives the reason, which is an empty string for
                // unlisted statuses.
                if (card.getContent() != null && card.getContent().getStatus() == SeCardStatus.ACTIVE) {
                    Intent it = new Intent(CardDetailActivity.this, RechargeOrderActivity.class);
                    it.putExtra("chooseCard", card.getId());
                    startActivity(it);
                } else {
                    balanceText.setText("--.--");
                    Toast.makeText(getApplicationContext(), describeStatus(card.getContent() == null ? null : card.getContent().getStatus()), Toast.LENGTH_LONG).show();
                }
            }
        });

        rechargeLayout = findViewById(R.id.recharge_ly);
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card.getContent() != null && card.getContent().getStatus() == SeCardStatus.ACTIVE) {
                    Intent it = new Intent(CardDetailActivity.this, OpenCardRechargeActivity.class);
                    it.putExtra("chooseCard", card.getId());
                    it.putExtra("recharge_mode", 0);
                    // Request code 101 routes the recharge result to onActivityResult, which
                    // refreshes the card or ends this screen on -200.
                    startActivityForResult(it, 101);
                } else {
                    balanceText.setText("--.--");
                    Toast.makeText(getApplicationContext(), describeStatus(card.getContent() == null ? null : card.getContent().getStatus()), Toast.LENGTH_LONG).show();
                }
            }
        });

        helpLayout = findViewById(R.id.help_ly);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://app.vendor.example/nfc/faq.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        guideLayout = findViewById(R.id.guid_ly);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://app.vendor.example/nfc/guide.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // The help and guide pages are offered only while the door-card switch is off.
        if (!getMyApp().getCurWatchConfigData().getSwitch_nfc_doorcard()) {
            helpLayout.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            helpLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);
        }

        deviceUnlinkLayout = findViewById(R.id.device_unlink_ly);
        greyLayout = findViewById(R.id.grey_ly);

        linkButton = findViewById(R.id.btn_link);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCplc();
            }
        });
        // Presets the loading dialog's text; the dialog is shown later, before a refresh or a
        // set-default call.
        loadingDialog.setStatus(1, getString(R.string.nfc_device_linking_str));

        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns -200 to the caller only when deviceOnline has been cleared; otherwise no
                // result is set.
                if (!deviceOnline) {
                    setResult(-200);
                }
                finish();
            }
        });

        defaultCardButton = findViewById(R.id.btn_default_card);
        // Hide the button when this card is already the default, and always when the door-card
        // switch is on.
        if (!getMyApp().getCurWatchConfigData().getSwitch_nfc_doorcard()) { //新配置打开，就不设置默认。默认标也不再显示
            if (card.getId().equals(defaultCardId)) {
                defaultCardButton.setVisibility(View.GONE);
            } else {
                defaultCardButton.setVisibility(View.VISIBLE);
            }
        } else {
            defaultCardButton.setVisibility(View.GONE);
        }
        defaultCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (card.getContent() != null && card.getContent().getStatus() == SeCardStatus.ACTIVE) {
                    loadingDialog.show();

                    runInBackground(new Runnable() {
                        @Override
                        public void run() {

                            // Clear parameters from any earlier operation so the report sent at
                            // the end describes only this set-default attempt.
                            OpenCardTimer.resetParams();
                            OpenCardTimer.putParam("nfc_set_default","set default");
                            // A true return from activate() is treated as the card becoming the
                            // default: the id is kept in defaultCardId and, when a curCplc is
                            // stored, persisted under curCplc + "defaultCard".
                            if (card.activate()) {
                                OpenCardTimer.putParam("nfc_set_default_result","1");
                                defaultCardId = card.getId();
                                String curCplc = getMyApp().getStringValue("curCplc", "");
                                if (!curCplc.equals("")) {
                                    getMyApp().setValue(curCplc + "defaultCard", card.getId());
                                }

                                // Copy the locally issued list, casting each entry to String, and
                                // upload it with the new default id, the value 2 and this card's
                                // id.
                                JSONArray array = getLocalIssuedList();
                                List<String> cardList = new LinkedList<>();
                                for (int i = 0; i < array.size(); i++) {
                                    cardList.add((String)array.get(i));
                                }
                                uploadIssuedCards(cardList, defaultCardId, 2, card.getId());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // INVISIBLE rather than GONE keeps the button's space in
                                        // the layout.
                                        defaultCardButton.setVisibility(View.INVISIBLE);
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_set_default_succ));
                                    }
                                });
                            } else {
                                OpenCardTimer.putParam("nfc_set_default_result","0");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_set_default_failed));
                                    }
                                });
                            }
                            // The operation report is sent on success and failure alike, but only
                            // when a net service exists.
                            if (getMyApp().getNetService() != null)
                                getMyApp().getNetService().reportNfcOperation(OpenCardTimer.getParams(), card.getName());
                        }
                    });
                } else {
                    balanceText.setText("--.--");
                    ToastUtil2.show(getApplicationContext(), describeStatus(card.getContent() == null ? null : card.getContent().getStatus()));
                }
            }
        });

        // Target cards are re-read on entry so the balance and number come from the card's current
        // content rather than the values set above.
        if (SeCardUtils.isTargetCard(card)) {
            loadingDialog.show();
            refreshCardInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Balance is in hundredths: 1234 gives "12.34", 5 gives "0.05", and -150 gives "-1.50".
     */
    private String formatBalance(int balance) {
        return new DecimalFormat("0.00").format(balance / 100.0);
    }

    /**
     * Maps non-active statuses to a message: date problems, invalid or locked, negative,
     * blacklisted. ACTIVE, null and any other status give an empty string.
     */
    private String describeStatus(SeCardStatus status) {
        if (status == SeCardStatus.DATA_ILLEGAL || status == SeCardStatus.END_DATE_INVALID || status == SeCardStatus.START_DATE_INVALID) {
            return getString(R.string.nfc_card_status_date_invalid);
        } else if (status == SeCardStatus.INVALID || status == SeCardStatus.LOCKED) {
            return getString(R.string.nfc_card_status_invalid);
        } else if (status == SeCardStatus.NEGATIVE) {
            return getString(R.string.nfc_card_status_negative);
        } else if (status == SeCardStatus.IN_BLACKLIST) {
            return getString(R.string.nfc_card_status_in_blacklist);
        } else {
            return "";
        }
    }

    private void refreshCardInfo() {
        if (card == null) return;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // updateContent reads the card's current data; on IOException onIoError is
                    // called and the UI update below still runs with whatever content the card
                    // then holds.
                    card.updateContent();
                } catch (IOException e) {
                    onIoError(e);
                }
                // Target cards have their status corrected by amendCardStatus after each read,
                // before the UI checks for ACTIVE.
                if (SeCardUtils.isTargetCard(card)) {
                    SeCardUtils.amendCardStatus(card);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (card.getContent().getStatus() == SeCardStatus.ACTIVE) {
                            balanceText.setText(getString(R.string.yuan_with_num_sign, formatBalance(card.getContent().balance)));
                        } else {
                            ToastUtil2.show(getApplicationContext(), describeStatus(card.getContent().getStatus()));
                            balanceText.setText("--.--");
                        }

                        if (SeCardUtils.isTargetCard(card)) {
                            cardNumberText.setText(getString(R.string.nfc_card_number_string, SeCardUtils.formatCardNumber(card.getContent().cardNumber)));
                        } else {
                            cardNumberText.setText(getString(R.string.nfc_card_number_string, card.getContent().cardNumber));
                        }

                        // Dismissed whether or not the refresh succeeded, closing the dialog shown
                        // by the caller.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDeviceError(String error) {
        // Dismiss the dialog before finish() ends the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onDeviceReady() {
        // Once the device is ready, hide the unlinked panel and the grey overlay.
        deviceUnlinkLayout.setVisibility(View.GONE);
        greyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProtocolError(String errMsg) {
        ToastUtil2.show(getApplicationContext(), errMsg);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Protocol errors are shown as a toast, then the screen closes as on a device error.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // -200 from the recharge screen is handled as a device error, closing this screen; any
            // other result refreshes the card to show the new balance.
            if (resultCode == -200) {
                onDeviceError(String.valueOf(-200));
            } else {
                loadingDialog.show();
                refreshCardInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title back button: -200 is returned only when deviceOnline is false.
        if (!deviceOnline) {
            setResult(-200);
        }
        finish();
    }

}
