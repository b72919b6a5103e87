/*
 * Starts watch binding: the next button opens the code scanner as request 1, and the scanned text
 * decides which BindResultActivity screen follows. Text with the expected prefix yields a serial
 * number. A serial already in the user's watch list opens the result screen with code 0, a new
 * serial opens it with code 1 and the serial, and any other text opens it with code 0 and the
 * wrong-code message. A "bralalor.quit" broadcast, registered in onCreate and unregistered in
 * onDestroy, closes the screen.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.BindResultActivity;
import com.evdevan.xun.activitys.CaptureActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;

import java.util.List;

public class QRActivity extends NormalActivity {

	private BroadcastReceiver quitReceiver;

	private ImageView guideImage;
	private TextView guideTitle;
	private TextView guideDetail;
	private ImageButton nextButton;

	/**
	 * Returns the text after the fixed prefix, or null when the content does not start with it;
	 * e.g. the prefix followed by "A1" gives "A1".
	 */
	private String extractSerial(String content) {
		String sn = null;
		int exStrLength = "http://qr.kidwatch.example/qr?sn=".length();
		if (content.length() >= 20
				&& content.startsWith("http://qr.kidwatch.example/qr?sn=")) {
			sn = content.substring(exStrLength);
		}
		return sn;
	}

	/**
	 * Listens for the "bralalor.quit" broadcast.
	 */
	private void registerQuitReceiver() {
		quitReceiver = new QuitReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("bralalor.quit");

		// 注册BroadcastReceiver
		registerReceiver(quitReceiver, intentFilter); // 注册
	}

	private boolean isAlreadyBound(String serialNo) {
		// True only when a watch in the current user's list has this serial as its machine serial;
		// a null or empty list gives false.
		boolean result = false;
		List<WatchData> watchList = getMyApp().getCurUser().getWatchList();
		if (watchList != null && watchList.size() > 0) {
			for (WatchData watch : watchList) {
				if (serialNo.equals(watch.getMachSn())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:

			// 处理扫描结果
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				String sn = extractSerial(scanResult);
				if (sn != null) {
					if (isAlreadyBound(sn)) {
						Intent intent = new Intent();
						intent.setClass(QRActivity.this, BindResultActivity.class);
						// CLEAR_TOP clears activities above an existing BindResultActivity in the
						// task and brings that one forward.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("result_code", 0);
						intent.putExtra("msg_content",
								getText(R.string.bind_result_binded));
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(QRActivity.this, BindResultActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("result_code", 1);
						intent.putExtra("SerialNo", sn);
						intent.putExtra("msg_content",
								getText(R.string.bind_result_req_send));
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(QRActivity.this, BindResultActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("result_code", 0);
					intent.putExtra("msg_content",
							getText(R.string.bind_result_wrong));
					startActivity(intent);
				}

			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr);
		registerQuitReceiver();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.bind_watch);
		guideTitle = (TextView) findViewById(R.id.tv_guide_title);
		guideDetail = (TextView) findViewById(R.id.tv_guide_detail);
		guideImage = (ImageView) findViewById(R.id.iv_guide);
		nextButton = (ImageButton) findViewById(R.id.btn_next_step);
		nextButton.setOnClickListener(new NextStepClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate.
		unregisterReceiver(quitReceiver);
	}

	static class QuitReceiver extends BroadcastReceiver {
		private final QRActivity activity;

		QuitReceiver(QRActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/** The next step scans the watch's code; the scan answers as request 1. */
	static class NextStepClickListener implements View.OnClickListener {
		private final QRActivity activity;

		NextStepClickListener(QRActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
		}
	}
}
