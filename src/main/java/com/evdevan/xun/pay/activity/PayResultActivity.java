/*
 * Shows a success or failure icon and text from the "pay_result" extra: 1 means success, and any
 * other value, including the default of -1 when the extra is missing, means failure. The title
 * bar's back button is hidden. The confirm button sends the same value to CashierActivity as
 * "pay_result", and that activity's onNewIntent turns it into its own result code.
 */
package com.evdevan.xun.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

public class PayResultActivity extends NormalActivity {

    int payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        payResult = getIntent().getIntExtra("pay_result", -1);

        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText(getString(R.string.pay_result));

        ImageButton back = (ImageButton)findViewById(R.id.iv_title_back);
        back.setVisibility(View.GONE);

        ImageView iconView = (ImageView)findViewById(R.id.result_icon);
        TextView resultView = (TextView)findViewById(R.id.result_txt);
        if (payResult == 1) {
            iconView.setImageResource(R.drawable.pay_success);
            resultView.setText(getString(R.string.pay_sucess_txt));
        } else {
            iconView.setImageResource(R.drawable.pay_fail);
            resultView.setText(getString(R.string.nfc_card_pay_failed));
        }

        Button confirm = (Button)findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayResultActivity.this, CashierActivity.class);
                intent.putExtra("pay_result", payResult);
                startActivity(intent);
            }
        });
    }
}
