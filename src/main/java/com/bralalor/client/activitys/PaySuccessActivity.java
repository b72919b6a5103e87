/*
 * Shows a payment-success screen with an order line, a validity line and a next-step button that
 * closes the activity. onCreate sets the layout, then showOrderInfo fills the texts and wires the
 * button.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

public class PaySuccessActivity extends NormalActivity {
	@Override protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_pay_success);
		showOrderInfo();
	}
	public void showOrderInfo() {
		TextView tv = (TextView) findViewById(R.id.tv_content);
		TextView deadline = (TextView) findViewById(R.id.deadline);

		// Both texts are fixed literals, so every launch shows the same order details.
		tv.setText("订单号 1234567897979");
		deadline.setText("有效期值2015年1月1日");

		Button btn = (Button) findViewById(R.id.btn_next_step);

		btn.setOnClickListener(new PaySuccessClickListener(this));
	}
	@Override protected void onResume() {
		super.onResume();
	}
	@Override protected void onPause() {
		super.onPause();
	}
	@Override protected void onDestroy() {
		super.onDestroy();
	}

	/** The next-step button: the order has been seen, the screen closes. */
	static class PaySuccessClickListener implements View.OnClickListener {
		private final PaySuccessActivity activity;

		PaySuccessClickListener(PaySuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
