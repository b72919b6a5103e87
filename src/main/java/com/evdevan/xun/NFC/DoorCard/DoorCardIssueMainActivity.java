/*
 * Entry screen for adding a door card. It offers two card options, each opening
 * DoorCardAppIssueTipsActivity with an int extra "type": 1 for card_intelligent and 2 for
 * card_blank. The inherited device and protocol callbacks are empty, and back closes the screen.
 */
package com.evdevan.xun.NFC.DoorCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bralalor.client.R;
import com.evdevan.xun.NFC.TransitCard.NfcNormalActivity;
import com.evdevan.xun.utils.StatusBarUtil;

public class DoorCardIssueMainActivity extends NfcNormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorcard_issue_main_layout);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.card_manager_bg));

        TextView title = findViewById(R.id.tv_title);
        title.setText(getString(R.string.nfc_card_manager_card_add_door));

        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final CardView intelligentCard = findViewById(R.id.card_intelligent);

            // The intelligent option gets its listener, and then its card and the tv_intelligent
            // label are both set visible, whatever the layout's initial visibility.
            intelligentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DoorCardIssueMainActivity.this, DoorCardAppIssueTipsActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });
            intelligentCard.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_intelligent)).setVisibility(View.VISIBLE);

        ((CardView) findViewById(R.id.card_blank)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DoorCardIssueMainActivity.this, DoorCardAppIssueTipsActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty; nothing on this screen acts on device readiness, device errors or protocol
     * errors.
     */
    @Override
    public void onDeviceReady() {

    }

    @Override
    public void onDeviceError(String errStr) {

    }

    @Override
    public void showProtocolError(String errStr) {

    }

    /**
     * Adds nothing to the default back handling, which finishes the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
