/*
 * Shows a small menu for message history: the warning row opens WarningMessageActivity, the trace
 * history row opens HistoryTraceActivity, and the title's back button closes the screen. onCreate
 * sets the layout, the title and the listeners, and onClick picks the target screen by view id.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.HistoryTraceActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.WarningMessageActivity;

public class MessageHistory extends NormalActivity implements View.OnClickListener {

	private BralalorApp app;

	private TextView titleView;

	private RelativeLayout warningLayout;
	private RelativeLayout traceLayout;

	@Override
	public void onClick(View v) {
		// Only the two row ids that onCreate gives this listener are handled; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.warning:
			startActivity(new Intent(this, WarningMessageActivity.class));
			break;
		case R.id.trace_history:
			startActivity(new Intent(this, HistoryTraceActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_history);

		app = (BralalorApp) getApplication();
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.message_history);

		warningLayout = (RelativeLayout) findViewById(R.id.warning);
		warningLayout.setOnClickListener(this);

		traceLayout = (RelativeLayout) findViewById(R.id.trace_history);
		traceLayout.setOnClickListener(this);

		((ImageButton) findViewById(R.id.iv_title_back)).setOnClickListener(new BackClickListener2(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Keeps the activity so that a click on the back button can finish it.
	 */
	static class BackClickListener2 implements View.OnClickListener {
		private final MessageHistory activity;

		BackClickListener2(MessageHistory activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
