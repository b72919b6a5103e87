/*
 * Issues a door card as soon as the screen opens. onCreate reads the "type" extra and picks the
 * matching background, title and target card id. issueDoorCard then, on a background thread,
 * fetches the supported door-card list, finds the entry whose id equals cardId, issues it and
 * refreshes its content. On success the card is stored on the application object as curIssuedCard,
 * and DoorCardIssueResultActivity is started with the type and the card's AID. Every failure path
 * shows a toast on the UI thread and closes the screen. cardId must be set before issueDoorCard
 * runs, which the order of steps in onCreate ensures.
 */
package com.evdevan.xun.NFC.DoorCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.sesdk.CardCategory;
import com.miui.tsmclient.sesdk.MiPayService;
import com.miui.tsmclient.sesdk.SeCard;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.IOException;
import java.util.List;

/**
 * 创建小米门禁卡App发卡 - 下载小米门禁卡
 */
public class DoorCardAppIssueActivity extends NfcNormalActivity {

    MiPayService payService;
    BralalorApp app;
    /**
     * Value of the "type" extra: 1 selects the first card variant and any other value the second.
     * It is forwarded unchanged to the result screen.
     */
    int issueType;

    /**
     * Id of the supported card to issue. It is chosen in onCreate from issueType and matched by
     * exact string equality against SeCard.getId().
     */
    String cardId;


    /**
     * Runs the whole issue sequence off the UI thread because the service calls block. Toasts go
     * through runOnUiThread since they must be shown on the main thread.
     */
    private void issueDoorCard(){
        runInBackground(new Runnable() {
            @Override
            public void run() {
                List<SeCard> supportDoorCardList = null;
                try {
                    LogUtil.e("doIssueDoorCard : supportDoorCardList");
                    // Reads the service from the application object rather than the payService
                    // field. An AuthApiException here ends the flow before any card is touched.
                    supportDoorCardList = getMyApp().miPayService.getSupportedCardList(CardCategory.DOOR);
                    LogUtil.e("doIssueDoorCard : supportDoorCardList size = " + supportDoorCardList.size());
                } catch (AuthApiException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.show(DoorCardAppIssueActivity.this, getString(R.string.nfc_doorcard_get_data_failed));
                        }
                    });
                    finish();
                    return;
                }
                SeCard doorCard = null;
                // Linear scan that stops at the first id match. If no entry matches, doorCard
                // stays null and the not-found branch runs.
                for(SeCard card : supportDoorCardList){
                    if (card.getId().equals(cardId)) { //找到小米门禁卡
                        doorCard = card;
                        LogUtil.e("doIssueDoorCard : find MI Door Card");
                        break;
                    }
                }

                if (doorCard != null){
                    LogUtil.e("doIssueDoorCard : issue");
                    // The issue call is passed null, and the returned response decides which
                    // branch runs next.
                    BaseResponse response = doorCard.issue(null);
                    if (response.isSuccess()){
                        LogUtil.e("issue doorcard success.");
                        try {
                            // Refreshes the card's content after a successful issue. If this
                            // throws, the user sees the get-data-failed toast and no result screen
                            // is opened.
                            doorCard.updateContent();
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_doorcard_get_data_failed));
                                }
                            });
                            finish();
                            return;
                        }
                        // The issued card is shared with the result screen through the application
                        // object, since only the type and AID travel in the Intent.
                        getMyApp().curIssuedCard = doorCard;
                        Intent intent = new Intent(DoorCardAppIssueActivity.this, DoorCardIssueResultActivity.class);
                        intent.putExtra("type", issueType);
                        intent.putExtra("cardAid", doorCard.getAid());
                        startActivity(intent);
                        finish();

                    }else{
                        LogUtil.e("issue doorcard failed.");
                        // When the response carries a message, it is inserted into the failure
                        // string; otherwise a fixed message without detail is shown.
                        if (response.mMsg != null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_doorcard_issue_failed, response.mMsg));
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_doorcard_issue_failed_without_msg));
                                }
                            });
                        }
                        finish();
                    }

                } else {
                    LogUtil.e("doIssueDoorCard : door card not found");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_doorcard_issue_failed_without_msg));
                        }
                    });
                    finish();
                }

            }
        });
    }


    @Override
    public void onDeviceReady() {

    }

    @Override
    public void onDeviceError(String s) {

    }

    @Override
    public void showProtocolError(String s) {
        // Protocol errors end the flow the same way as issue failures, with the error text placed
        // in the toast.
        ToastUtil2.show(getApplicationContext(), getString(R.string.nfc_doorcard_issue_failed, s));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while issuing: it only shows a toast and never finishes the screen, so
        // the background flow is not left halfway.
        ToastUtil2.show(this, getString(R.string.nfc_card_doorcard_issuing));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_card_app_issue);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.card_manager_bg));
        app = (BralalorApp)getApplication();
        payService = app.miPayService;
        // A missing extra defaults to 1, the first variant.
        issueType = getIntent().getIntExtra("type", 1);
        ImageView bgImg = findViewById(R.id.ly_bg);
        TextView titleTv = findViewById(R.id.tv_title);
        // Example: type 2 from the tips screen selects the blank-card background, the blank-card
        // title and the second card id.
        if (issueType == 1){
            bgImg.setImageResource(R.drawable.doorcard_mi_issue_bg);
            titleTv.setText(R.string.nfc_card_doorcard_title_intelligent);
            cardId = "66666-00211";
        } else{
            bgImg.setImageResource(R.drawable.doorcard_blank_issue_bg);
            titleTv.setText(R.string.nfc_card_doorcard_blank_issue_title);
            cardId = "00000-00001";
        }
        ImageView backBtn = findViewById(R.id.iv_back);
        // The back button is hidden to match onBackPressed, which also blocks leaving.
        backBtn.setVisibility(View.INVISIBLE);
        // Called last so that cardId and issueType are already set when the background task reads
        // them.
        issueDoorCard();
    }
}
