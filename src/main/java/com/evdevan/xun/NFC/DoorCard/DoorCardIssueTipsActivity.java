/*
 * Shows a static tips screen for adding a door card: it inflates the layout, tints the status bar,
 * sets the title and closes when the title's back button is tapped. The device callbacks that
 * NfcNormalActivity requires are left empty, so device readiness, device errors and protocol
 * errors have no effect on this screen.
 */
package com.evdevan.xun.NFC.DoorCard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
import com.evdevan.xun.utils.StatusBarUtil;

public class DoorCardIssueTipsActivity extends NfcNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorcard_issuetips_layout);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.card_manager_bg));

        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.nfc_card_manager_card_add_door));

        ImageButton preButton = findViewById(R.id.iv_title_back);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty because nothing on this screen depends on the device being linked.
     */
    @Override
    public void onDeviceReady() {

    }

    @Override
    public void onDeviceError(String error) {

    }

    @Override
    public void showProtocolError(String errMsg) {

    }
}
