package com.evdevan.xun.NFC.TransitCard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

/**
 * Shows the result of a transit card order: "type" 1 a top-up, 0 a newly opened card. Extras:
 * orderId, orderBalance (the order's amount) and cardBalance (in cents, as text), imgUrl (card
 * face), cardname, cardNo.
 */
public class OrderResultActivity extends NormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);

        int type = getIntent().getIntExtra("type", 0);
        String orderId = getIntent().getStringExtra("orderId");
        String orderBalance = getIntent().getStringExtra("orderBalance");
        String cardBalance = getIntent().getStringExtra("cardBalance");
        String imgUrl = getIntent().getStringExtra("imgUrl");
        String cardNo = getIntent().getStringExtra("cardNo");

        ((TextView) findViewById(R.id.tv_order_result_title)).setText(
                type == 1 ? R.string.nfc_order_result_recharge : R.string.nfc_order_result_open);
        ((TextView) findViewById(R.id.tv_order_result_card_no)).setText(cardNo == null ? "" : cardNo);
        ((TextView) findViewById(R.id.tv_order_result_amount)).setText(
                getString(R.string.nfc_order_result_amount, formatYuan(orderBalance)));
        ((TextView) findViewById(R.id.tv_order_result_balance)).setText(
                getString(R.string.nfc_order_result_balance, formatYuan(cardBalance)));
        ((TextView) findViewById(R.id.tv_order_result_order_id)).setText(
                getString(R.string.nfc_order_result_order_id, orderId == null ? "" : orderId));
        ImageView cardImage = (ImageView) findViewById(R.id.iv_order_result_card);
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(this).load(imgUrl).into(cardImage);
        }

        Button done = (Button) findViewById(R.id.btn_order_result_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** "1234" cents gives "12.34"; text that is not a number is shown as it is. */
    private static String formatYuan(String cents) {
        if (cents == null) return "";
        try {
            return String.format("%.2f", Long.parseLong(cents.trim()) / 100.0);
        } catch (NumberFormatException e) {
            return cents;
        }
    }
}
