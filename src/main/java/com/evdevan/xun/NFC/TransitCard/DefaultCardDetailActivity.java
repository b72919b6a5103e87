/*
 * Shows the default transit card on a linked device's secure element, with its face image, balance
 * and card number, and offers order history, top-up, set-as-default and help pages. onCreate reads
 * the stored default id for the current CPLC, binds the views, then calls requestCplc. From the
 * onDeviceReady override, the flow makes sure an access token exists and a one-time SYNC has run,
 * then syncDefaultCardFromCloud reconciles the cloud's default and card list with the local ones.
 * Next, refreshCardList loads the issued cards in the background and picks currentCard, and
 * refreshCardInfo reads that card's content and fills the screen on the UI thread. State shared
 * across these steps is defaultCardId, currentCard and an app preference keyed by the CPLC plus
 * "defaultCard".
 */
package com.evdevan.xun.NFC.TransitCard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welderex.wear.SeCardUtils;
import com.welderex.wear.OpenCardTimer;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.SeCard;
import com.miui.tsmclient.sesdk.SeCardStatus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Relies on inherited members such as loadingDialog, miPayService, deviceOnline, runInBackground
 * and the issued-list helpers. onCreate calls initViews before requestCplc, so the device
 * callbacks that touch titleMenuButton, unlinkLayout and greyLayout find them bound.
 */
public class DefaultCardDetailActivity extends NfcNormalActivity {

    RelativeLayout noDefaultCardLayout;
    LinearLayout detailLayout;
    ImageButton titleBackButton;
    ImageButton titleMenuButton;
    TextView titleText;

    ImageView cardImage;
    TextView cardNumberText;
    TextView balanceText;
    RelativeLayout orderListLayout;
    RelativeLayout rechargeLayout;
    RelativeLayout defaultCardLayout;
    Button setDefaultButton;
    RelativeLayout unlinkLayout;
    Button linkButton;
    RelativeLayout helpLayout;
    RelativeLayout guideLayout;
    FrameLayout greyLayout;
    Button addCardsButton;

    /**
     * The card displayed and acted on. It is null until loadCardList chooses one, and the order,
     * top-up and set-default handlers all read it.
     */
    private SeCard currentCard;
    /**
     * Working copy of the default id, with "" meaning none. onCreate sets it from preferences, and
     * syncDefaultCardFromCloud and onActivityResult overwrite it; onBackPressed checks this field,
     * while the title back button checks the stored value.
     */
    private String defaultCardId = "";
    /**
     * True from onResume until onStop. onDeviceError uses it to choose between showing the unlink
     * overlay and finishing.
     */
    private boolean isFront = true;

    /**
     * The default card id stored for the current CPLC, as onActivityResult reads it; "" when none
     * is stored.
     */
    private static String getDefaultCardId(DefaultCardDetailActivity activity) {
        // The key is the CPLC string followed by "defaultCard"; with no CPLC stored, the key is
        // just "defaultCard".
        String curCplc = activity.getMyApp().getStringValue("curCplc", "");
        return activity.getMyApp().getStringValue(curCplc + "defaultCard", "");
    }

    private String formatBalance(int balance) {
        // Balance arrives in hundredths: 1234 becomes 12.34 and prints as "12.34", 5 prints as
        // "0.05", and -150 prints as "-1.50".
        double num = balance / 100.0;
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    /**
     * Runs on a background thread via refreshCardList. It reads the issued transit cards, caches
     * them on the app, chooses currentCard, switches layouts on the UI thread, then saves the id
     * list locally and hands it to cloud sync.
     */
    private void loadCardList() {
        List<SeCard> localList = null;
        List<String> cloudList = new LinkedList<>();
        try {
            // Blocking call. When it raises an auth error, localList stays null after onAuthError,
            // so the empty layout is shown.
            localList = miPayService.getIssuedCardList(CardCategory.TRANSIT);
            getMyApp().issuedTransCardList = localList;
        }catch (AuthApiException e) {
            onAuthError(e);
        }
        // The loading dialog is dismissed here because refreshCardInfo, which dismisses it on the
        // other branch, is not reached.
        if (localList == null || localList.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDefaultCardLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.GONE);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            // When defaultCardId is non-empty and no card matches it, currentCard keeps whatever
            // it held before; if that is null, the first issued card is used below.
            for (SeCard localCard : localList) {
                // A match is also published as curSelectTransCard for other screens. Every id,
                // matched or not, is appended to cloudList in list order.
                if (localCard.getId().equals(defaultCardId)) {
                    currentCard = localCard;
                    getMyApp().curSelectTransCard = currentCard;
                }
                cloudList.add(localCard.getId());
            }
            // Example: with stored default "" and cards [A, B], currentCard becomes A while
            // defaultCardId stays "", so the set-default row is shown for A.
            if (defaultCardId == null || defaultCardId.equals("") || currentCard == null) {
                currentCard = localList.get(0);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noDefaultCardLayout.setVisibility(View.GONE);
                    unlinkLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.VISIBLE);
                    // Checks the stored preference rather than defaultCardId, so the set-default
                    // row appears only while nothing is stored for this CPLC.
                    if (getDefaultCardId(DefaultCardDetailActivity.this) == null ||
                            getDefaultCardId(DefaultCardDetailActivity.this).equals("")) {
                        defaultCardLayout.setVisibility(View.VISIBLE);
                    } else {
                        defaultCardLayout.setVisibility(View.GONE);
                    }
                    // Loads through the application context; the large card placeholder shows
                    // until the card face arrives.
                    Glide.with(getApplicationContext())
                            .load(currentCard.getCardFace())
                            .placeholder(R.drawable.nfc_big_card)
                            .into(cardImage);
                }
            });
            // Starts its own background read of the card's content, which ends by dismissing the
            // loading dialog.
            refreshCardInfo();
        }
        // Reached on both branches, so with no cards an empty array is saved and an empty list is
        // passed to the cloud sync.
        JSONArray cloudArray = new JSONArray();
        for (String s : cloudList) {
            cloudArray.add(s);
        }
        // The local save comes first, so later getLocalIssuedList calls in the set-default handler
        // and back checks see these ids.
        saveIssuedList(cloudArray);
        syncIssuedCardsFromCloud(cloudList);
    }

    /**
     * Callable from any thread: the dialog update is posted to the UI thread and the load runs in
     * the background. It is called from the cloud callback, from showAuthDialog's path and from
     * onActivityResult.
     */
    private void refreshCardList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setStatus(1, getString(R.string.nfc_card_get_list_waitiing_txt));
                loadingDialog.show();
            }
        });
        runInBackground(new Runnable() {
            @Override
            public void run() {
                loadCardList();
            }
        });
    }

    /**
     * The reply's "PL" object carries "card_list_default", a Base64 string of JSON holding
     * "default_card" and "card_list". These are compared with the locally stored default and the
     * saved issued list.
     */
    private void syncDefaultCardFromCloud() {
        fetchTransitCardList(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject Args, JSONObject RetData) {
                // A return code of 1 is handled as success. Any other code clears defaultCardId,
                // so loadCardList falls back to the first issued card.
                if (CloudBridgeUtil.getCloudMsgRC(RetData) == 1) {
                    JSONObject infoRs = (JSONObject) RetData.get("PL");
                    LogUtil.e("getInfoFromCloud : " + infoRs.toJSONString());
                    String curCplc = getMyApp().getStringValue("curCplc", "");
                    String defaultCard = getMyApp().getStringValue(curCplc + "defaultCard", "");
                    JSONArray localCardArray = getLocalIssuedList();
                    // An empty PL leaves defaultCardId as it was and just reloads the list.
                    if (!infoRs.isEmpty()) {
                        // Decoded without line wrapping; new String uses the platform default
                        // charset to read the JSON text.
                        byte[] encryptList = Base64.decode((String) infoRs.get("card_list_default"), Base64.NO_WRAP);
                        JSONObject cloudListDefault = (JSONObject) JSONValue.parse(new String(encryptList));
                        String cloudCardDefault = (String) cloudListDefault.get("default_card");
                        JSONArray cloudCardArray = (JSONArray) cloudListDefault.get("card_list");
                        // Only a non-empty cloud default can replace the local one. Example: local
                        // "A" with [A, B] against cloud "A" with [A, B] keeps "A"; a cloud list of
                        // [B, A] counts as changed because order matters, and the cloud default is
                        // written under the CPLC key.
                        if (cloudCardDefault != null && !cloudCardDefault.equals("")) {
                            boolean isCardListChanged = isCardListChanged(defaultCard, cloudCardDefault, localCardArray, cloudCardArray);
                            if (isCardListChanged) {
                                LogUtil.e("local is different from cloud.");
                                defaultCardId = cloudCardDefault;
                                getMyApp().setValue(curCplc + "defaultCard", defaultCardId);
                            } else {
                                defaultCardId = defaultCard;
                            }
                        }
                    }
                    // Both outcomes end in a reload, so the screen is refreshed after every cloud
                    // reply.
                    refreshCardList();
                } else {
                    LogUtil.e("get cloud info failed,clear sdk and update from card.");
                    defaultCardId = "";
                    refreshCardList();
                }
            }
        });
    }

    /**
     * Binds every view field and listener. It must run before requestCplc, because the device
     * callbacks use titleMenuButton, unlinkLayout and greyLayout.
     */
    private void initViews() {
        noDefaultCardLayout = findViewById(R.id.no_default_card_ly);

        addCardsButton = findViewById(R.id.btn_add_cards);
        // This button and the title menu both open the card list with request code 40.
        // onActivityResult answers that code by rereading the stored default and reloading the
        // list.
        addCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DefaultCardDetailActivity.this, TransCardListActivity.class);
                startActivityForResult(intent, 40);
            }
        });

        detailLayout = findViewById(R.id.detail_ly);

        titleText = this.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.nfc_default_card_title));
        titleMenuButton = this.findViewById(R.id.iv_title_menu);
        titleMenuButton.setBackgroundResource(R.drawable.menu_add_selector);
        titleMenuButton.setVisibility(View.VISIBLE);
        titleMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_cardlist = new Intent(DefaultCardDetailActivity.this, TransCardListActivity.class);
                startActivityForResult(intent_cardlist, 40);
            }
        });
        titleBackButton = this.findViewById(R.id.iv_title_back);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Warns only when cards are saved locally but no default is stored, and finishes
                // in either case.
                JSONArray localCardArray = getLocalIssuedList();
                if (getDefaultCardId(DefaultCardDetailActivity.this).equals("") && localCardArray != null && localCardArray.size() != 0) {
                    ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_no_default_card_tips));
                }
                finish();
            }
        });

        cardImage = this.findViewById(R.id.card_detail_img);
        cardNumberText = this.findViewById(R.id.card_no);

        balanceText = this.findViewById(R.id.card_balance);
        orderListLayout = this.findViewById(R.id.order_list_ly);
        orderListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an ACTIVE card opens order history. Any other status blanks the balance and
                // toasts the status text.
                if (currentCard.getContent().getStatus() == SeCardStatus.ACTIVE) {
                    getMyApp().curSelectTransCard = currentCard;
                    Intent intent = new Intent(DefaultCardDetailActivity.this, RechargeOrderActivity.class);
                    intent.putExtra("chooseCard",currentCard.getId());
                    startActivity(intent);
                } else {
                    balanceText.setText("--.--");
                    Toast.makeText(getApplicationContext(),
                            getStatusMessage(currentCard.getContent().getStatus()),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        rechargeLayout = this.findViewById(R.id.recharge_ly);
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same status gate as the order row. Request code 101 brings control back to
                // onActivityResult, which shows the loading dialog and rereads the card's content.
                if (currentCard.getContent().getStatus() == SeCardStatus.ACTIVE) {
                    getMyApp().curSelectTransCard = currentCard;
                    Intent intent = new Intent(DefaultCardDetailActivity.this, OpenCardRechargeActivity.class);
                    intent.putExtra("chooseCard", currentCard.getId());
                    intent.putExtra("recharge_mode", 0);
                    startActivityForResult(intent, 101);
                } else {
                    balanceText.setText("--.--");
                    Toast.makeText(getApplicationContext(),
                            getStatusMessage(currentCard.getContent().getStatus()),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        defaultCardLayout = this.findViewById(R.id.default_card_ly);
        setDefaultButton = this.findViewById(R.id.btn_default_card);
        // When the door-card switch is on, both the set-default button and the help and guide rows
        // below are hidden.
        if (getMyApp().getCurWatchConfigData().getSwitch_nfc_doorcard()) {
            setDefaultButton.setVisibility(View.GONE);
        } else {
            setDefaultButton.setVisibility(View.VISIBLE);
        }
        setDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Timer params are reset, then filled with the step and a result of "1" or
                        // "0". Both outcomes are reported at the end with the card name, when a
                        // net service exists.
                        OpenCardTimer.resetParams();
                        OpenCardTimer.putParam("nfc_set_default","set default");
                        // Blocking call on the secure element, kept off the UI thread by
                        // runInBackground.
                        boolean isSuccess = currentCard.activate();
                        if (isSuccess) {
                            OpenCardTimer.putParam("nfc_set_default_result","1");
                            String newDefaultCardId = currentCard.getId();
                            String curCplc = getMyApp().getStringValue("curCplc", "");
                            // The local default is stored only when a CPLC is known, but the cloud
                            // upload below still runs.
                            if (!curCplc.equals("")) {
                                getMyApp().setValue(curCplc + "defaultCard", currentCard.getId());
                            }
                            // The upload uses the id list that loadCardList saved, with the new
                            // default passed twice and the value 2 passed through unchanged.
                            JSONArray localCardArray = getLocalIssuedList();
                            List<String> cloudList = new LinkedList<>();
                            for (int i = 0; i < localCardArray.size(); i++) {
                                cloudList.add((String) localCardArray.get(i));
                            }
                            uploadIssuedCards(cloudList, newDefaultCardId, 2, currentCard.getId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // INVISIBLE hides the button but keeps its layout space.
                                    setDefaultButton.setVisibility(View.INVISIBLE);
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
                        if (getMyApp().getNetService() != null) {
                            getMyApp().getNetService().reportNfcOperation(OpenCardTimer.getParams(),currentCard.getName());
                        }
                    }
                });
            }
        });
        helpLayout = this.findViewById(R.id.help);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help page in whatever app handles ACTION_VIEW for that URI.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app.watchvendor.example/nfc/faq.html"));
                startActivity(intent);
            }
        });
        guideLayout = this.findViewById(R.id.guid);
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same external-view pattern as the help row, for the guide page.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://app.watchvendor.example/nfc/guide.html"));
                startActivity(intent);
            }
        });
        if (!getMyApp().getCurWatchConfigData().getSwitch_nfc_doorcard()) {
            helpLayout.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            helpLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);
        }

        unlinkLayout = this.findViewById(R.id.device_unlink_ly);
        greyLayout = this.findViewById(R.id.grey_ly);
        linkButton = this.findViewById(R.id.btn_link);
        // Retries the same CPLC request that onCreate makes, so a reconnect goes through
        // onDeviceReady again.
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCplc();
            }
        });

        // Sets the text for the initial fetch; refreshCardList later replaces it with the
        // list-loading message.
        loadingDialog.setStatus(1, getString(R.string.repair_get_data));
    }

    /**
     * The dialog cannot be dismissed by an outside touch. Left leaves the screen; right requests a
     * token, runs SYNC in the background, marks nfc_sync as 1 and continues to the cloud sync, the
     * same path onDeviceReady takes once a token exists.
     */
    private void showAuthDialog() {
        MiCustomDialog.Builder text = new MiCustomDialog.Builder(this).setTitle(getString(R.string.nfc_card_xiaomi_auth_title)).setTvContent(getString(R.string.nfc_card_xiaomi_auth_content));
        BottomSelectorDialog dialog = text.setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }

                    @Override
                    public void onRightClick() {
                        requestAccessToken(new TokenCallback() {
                            @Override
                            public void onSuccess() {
                                runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A network call, run inside runInBackground.
                                        BaseResponse baseResponse = getMyApp().miPayService.invoke("SYNC", null);
                                        LogUtil.e("nfc transitCard sync result : " + baseResponse.isSuccess());
                                        if (baseResponse.isSuccess()) {
                                            getMyApp().setValue("nfc_sync", 1);
                                            syncDefaultCardFromCloud();
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_sync_failed));
                                                    finish();
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil2.show(getApplicationContext(), getString(R.string.login_error));
                                    }
                                });
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onItemClick(Object o) {

                    }
                }).create();
        dialog.show();
    }

    /**
     * Several statuses share one message, for example INVALID, LOCKED and NEGATIVE. ACTIVE and any
     * unlisted status return "".
     */
    private String getStatusMessage(SeCardStatus status) {
        String msg = "";
        if (status == SeCardStatus.DATA_ILLEGAL || status == SeCardStatus.START_DATE_INVALID) {
            msg = getString(R.string.nfc_card_status_date_invalid);
        } else if (status == SeCardStatus.END_DATE_INVALID) {
            msg = getString(R.string.nfc_card_status_date_outtime);
        } else if (status == SeCardStatus.IN_BLACKLIST) {
            msg = getString(R.string.nfc_card_status_in_blacklist);
        } else if (status == SeCardStatus.INVALID || status == SeCardStatus.LOCKED) {
            msg = getString(R.string.nfc_card_status_invalid);
        } else if (status == SeCardStatus.NEGATIVE) {
            msg = getString(R.string.nfc_card_status_invalid);
        }
        return msg;
    }

    /**
     * Skips when no card is chosen or it is not issued. Otherwise it rereads the content in the
     * background and updates the balance, number and tips on the UI thread.
     */
    private void refreshCardInfo() {
        if (currentCard == null || !currentCard.isIssued()) {
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // On an IOException, onIoError is called and the UI update below still runs
                    // with whatever content the card holds.
                    currentCard.updateContent();
                } catch (IOException e) {
                    onIoError(e);
                }
                // For cards SeCardUtils recognises, the status is amended before the UI reads it,
                // and the number is formatted by SeCardUtils too.
                if (SeCardUtils.isTargetCard(currentCard)) {
                    SeCardUtils.amendCardStatus(currentCard);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentCard.getContent().getStatus() == SeCardStatus.ACTIVE) {
                            balanceText.setText(getString(R.string.yuan_with_num_sign,
                                    formatBalance(currentCard.getContent().balance)));
                        } else {
                            ToastUtil2.show(getApplicationContext(),
                                    getStatusMessage(currentCard.getContent().getStatus()));
                            balanceText.setText("--.--");
                        }
                        if (SeCardUtils.isTargetCard(currentCard)) {
                            cardNumberText.setText(getString(R.string.nfc_card_number_string) +
                                    SeCardUtils.formatCardNumber(currentCard.getContent().cardNumber));
                        } else {
                            cardNumberText.setText(getString(R.string.nfc_card_number_string) +
                                    currentCard.getContent().cardNumber);
                        }
                        // The no-default tip repeats on each refresh while nothing is stored for
                        // this CPLC.
                        if (getDefaultCardId(DefaultCardDetailActivity.this).equals("")) {
                            ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_no_default_card_tips));
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    // Returns true when the default card or the card list differs between local and cloud.
    private boolean isCardListChanged(String localDefaultCard, String cloudDefaultCard, JSONArray localCardList, JSONArray cloudCardList) {
        // Equal defaults, a non-null local list, equal sizes and equal ids at every index are all
        // needed for false. Example: "A" with [A, B] against "A" with [A, C] returns true at index
        // 1.
        if (localDefaultCard.equals(cloudDefaultCard) && localCardList != null) {
            int localCardSize = localCardList.size();
            int cloudCardSize = cloudCardList.size();
            if (localCardSize == cloudCardSize) {
                for (int i = 0; i < cloudCardSize; i++) {
                    if (!((String) localCardList.get(i)).equals((String) cloudCardList.get(i))) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    // implement base methods.
    @Override
    public void onDeviceError(String errorMessage) {
        // The message is compared as the string "-101" for the switch-off tip; any other message
        // gets the offline tip.
        if (errorMessage.equals(String.valueOf(-101))) {
            ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_device_switch_is_off));
        } else {
            ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_offline_tips));
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // In the foreground, it hides the menu and shows the unlink panel over a grey overlay
        // marked not clickable. In the background, the activity finishes instead.
        if (isFront) {
            titleMenuButton.setVisibility(View.INVISIBLE);
            unlinkLayout.setVisibility(View.VISIBLE);
            greyLayout.setVisibility(View.VISIBLE);
            greyLayout.setClickable(false);
        } else {
            finish();
        }
    }

    @Override
    public void onDeviceReady() {
        // Undoes the overlay that onDeviceError shows.
        titleMenuButton.setVisibility(View.VISIBLE);
        unlinkLayout.setVisibility(View.GONE);
        greyLayout.setVisibility(View.GONE);
        // With no token, the auth dialog is shown. With a token but nfc_sync still 0, SYNC runs
        // once and the flag is stored app-wide. Otherwise the cloud sync starts directly.
        if (getMyApp().getStringValue("accessToken", null) == null) {
            showAuthDialog();
        } else if (getMyApp().getIntValue("nfc_sync", 0) == 0) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("xxxx nfc sync.");
                    boolean isSync = getMyApp().miPayService.invoke("SYNC", null).isSuccess();
                    if (isSync) {
                        getMyApp().setValue("nfc_sync", 1);
                        syncDefaultCardFromCloud();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil2.show(DefaultCardDetailActivity.this, getString(R.string.nfc_sync_failed));
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                        finish();
                    }
                }
            });
        } else {
            syncDefaultCardFromCloud();
        }
    }

    @Override
    public void showProtocolError(String msg) {
        ToastUtil2.show(getApplicationContext(), msg);
        finish();
    }

    // override common methods.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the device is offline are ignored.
        if (!deviceOnline) {
            return;
        }
        if (requestCode == 40) {
            String curCplc = getMyApp().getStringValue("curCplc", "");
            // Rereads the stored default, so a value written while the list screen was open is
            // picked up before reloading.
            defaultCardId = getMyApp().getStringValue(curCplc + "defaultCard", "");
            refreshCardList();
        } else if (requestCode == 101) {
            loadingDialog.show();
            refreshCardInfo();
        }
    }

    @Override
    public void onBackPressed() {
        JSONArray localCardArray = getLocalIssuedList();
        // Uses the field, unlike the title back button, which checks the stored preference.
        if (defaultCardId.equals("") && localCardArray != null && localCardArray.size() != 0) {
            ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_card_no_default_card_tips));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_card_detail);
        StatusBarUtil.changeStatusBarColor(this,
                getResources().getColor(R.color.white));
        // Stored in a static field on the application class.
        BralalorApp.mTopActivity = this;
        String curCplc = getMyApp().getStringValue("curCplc", "");
        // Read before initViews and requestCplc, so the first cloud comparison and list load start
        // from the stored value.
        defaultCardId = getMyApp().getStringValue(curCplc + "defaultCard", "");
        initViews();
        requestCplc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores foreground state so device errors show the overlay rather than finishing.
        isFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, a device error finishes the activity.
        isFront = false;
    }
}
