/*
 * Shows a QR code and identity details for the watch whose id arrives in the intent extra
 * "watch_id". For T29 devices the QR text is a fixed URL ending in 16 lowercased characters taken
 * from the Base64 form of the device key; other devices use their stored QR string. IMEI and SN
 * labels are hidden when empty. The current user's account number is looked up among the focused
 * watch's family members by matching IMSI, and the account label ends up hidden in every case.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.bralalor.client.beans.GroupMember;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.Base64Util;
import com.bralalor.client.utils.ImageLoader2;

import java.util.ArrayList;

public class DeviceQrActivity extends NormalActivity implements View.OnClickListener {
	private ImageButton backButton;
	ImageView qrImage;
	private String imei;
	private String sn;
	private Watch device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_qr);

		backButton = (ImageButton) this.findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		qrImage = (ImageView) this.findViewById(R.id.iv_device_qr);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.device_qr);

		// The intent must carry extras with "watch_id", and it must resolve to a watch, because
		// device is used without a null check.
		String memberId = this.getIntent().getExtras().getString("watch_id");
		device= AppContext.getCurUser().getWatchById(memberId);
		
		String data;
		if (device.isT29Device()) {
			// substring(8, 24) takes 16 characters, so the encoded key must be at least 24
			// characters long.
			String md5 = Base64Util.encode(device.getDeviceKey());
			data = "http://app.vendor.example/qr?sn=AA."
					+ md5.substring(8, 24).toString().toLowerCase();
		}else{
			data = device.getQrCode();
		}
		
		qrImage.setImageBitmap(ImageLoader2.createQrBitmap(data));

		imei = device.getImei();
		if (imei != null && imei.length() > 0) {
			((TextView) findViewById(R.id.tv_imei)).setText("设备IMEI: " + imei);
		} else {
			((TextView) findViewById(R.id.tv_imei)).setVisibility(View.GONE);
		}
		
		sn = device.getSn();
		if (sn != null && sn.length() > 0) {
			((TextView) findViewById(R.id.tv_machsn)).setText("设备SN: " + sn);
		} else {
			((TextView) findViewById(R.id.tv_machsn)).setVisibility(View.GONE);
		}

		String my_phone_imsi = AppContext.getCurUser().getMyImsi(
				AppContext.getCurUser().getFocusWatch());
		ArrayList<GroupMember> mems = AppContext.getCurUser()
				.getGroupMembers(
						AppContext.getCurUser()
								.getFocusWatch().getFamilyId());
		int i;
		// Stays 0 when no member's IMSI matches this phone; the loop stops at the first match.
		int account = 0;
		for (i = 0; i < mems.size(); i++) {
			if (mems.get(i).getImsi().equals(my_phone_imsi)) {
				account = mems.get(i).getAccount();
				break;
			}
		}
		String account_str = Integer.toString(account);
		TextView account_tv = (TextView) findViewById(R.id.tv_admin_account);
		// A length above 1 rules out one-digit values, so the default 0 is hidden while, for
		// example, 12 would be shown.
		if (account_str != null && account_str.length() > 1) {
			account_tv.setText("管理员小米账号: " + account_str);
		} else {
			account_tv.setVisibility(View.GONE);
		}
		// Runs after the branch above, so the label is hidden whatever the account value.
		account_tv.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Compared by reference, since backButton is the only view given this listener.
		if (backButton == v) {
			finish();
		}
	}

}
