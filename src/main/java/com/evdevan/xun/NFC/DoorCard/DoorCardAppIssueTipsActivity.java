/*
 * Shows the explanation page shown before issuing a door card. The "type" extra, defaulting to 1,
 * selects one of two sets of background, title, name, description and support texts: 1 chooses the
 * first set and any other value the second. The issue button starts DoorCardAppIssueActivity with
 * the type and closes this page, while the back button just closes it.
 */
package com.evdevan.xun.NFC.DoorCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
import com.evdevan.xun.utils.StatusBarUtil;

//门禁卡 App发卡 - 下载卡片说明页面，发小米智能门禁卡、空中开锁
public class DoorCardAppIssueTipsActivity extends NfcNormalActivity {
    /**
     * The device callbacks from the base class are left empty, since this page does no card work
     * itself.
     */
    @Override
    public void onDeviceReady() {

    }

    @Override
    public void onDeviceError(String s) {

    }

    @Override
    public void showProtocolError(String s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_card_app_issue_tips);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.card_manager_bg));
        final int type = getIntent().getIntExtra("type", 1);
        ImageView bgImg = findViewById(R.id.ly_bg);
        TextView titleTv = findViewById(R.id.tv_title);
        TextView cardNameTv = findViewById(R.id.tv_card_name);
        TextView cardDesc = findViewById(R.id.tv_card_desc);
        TextView cardSupport = findViewById(R.id.tv_issue_card_support);
        if (type == 1){
            bgImg.setImageResource(R.drawable.doorcard_mi_issue_bg);
            titleTv.setText(getString(R.string.nfc_card_doorcard_title_intelligent));
            cardNameTv.setText(getString(R.string.nfc_card_doorcard_mi_intelligent));
            cardDesc.setText(getString(R.string.nfc_card_doorcard_mi_issue_desc));
            cardSupport.setText(getString(R.string.nfc_card_doorcard_mi_issue_support));
        } else{
            bgImg.setImageResource(R.drawable.doorcard_blank_issue_bg);
            titleTv.setText(getString(R.string.nfc_card_doorcard_blank_issue_title));
            cardNameTv.setText(getString(R.string.nfc_card_doorcard_blank_title));
            cardDesc.setText(getString(R.string.nfc_card_doorcard_blank_issue_desc));
            cardSupport.setText(getString(R.string.nfc_card_doorcard_blank_issue_support));
        }
        Button issueBtn = findViewById(R.id.btn_issue);
        issueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoorCardAppIssueTipsActivity.this, DoorCardAppIssueActivity.class);
                // Normalises the type before passing it on: 1 stays 1 and every other value, for
                // example 0 or 3, becomes 2, which the issue screen treats as its non-1 variant.
                if (type==1){
                    intent.putExtra("type", 1);
                } else{
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
                // Closes the tips page so it does not stay in the back stack beneath the issue
                // flow.
                finish();
            }
        });
        ImageView backBtn = findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
