package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.welderex.wear.ToastUtil2;

import java.util.ArrayList;

/**
 * Name and password of one watch Wi-Fi. "ssid" fixes the name (a network from the scan list or one already set),
 * "setted_wifilist" holds the names already set, which cannot be added twice. Confirm returns RESULT_OK with
 * "wifiname" and "wifipwd" (the password as typed; the caller encrypts it).
 */
public class WatchWifiAddActivity extends NormalActivity implements View.OnClickListener {
	private EditText nameEdit;
	private EditText pwdEdit;
	private ArrayList<String> settedSsids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_wifi_add);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.watch_wifi_add_title);
		((ImageButton) findViewById(R.id.iv_title_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_wifi_confirm)).setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.et_wifi_name);
		pwdEdit = (EditText) findViewById(R.id.et_wifi_pwd);
		String ssid = getIntent().getStringExtra("ssid");
		if (ssid != null) {
			nameEdit.setText(ssid);
			nameEdit.setEnabled(false);
		}
		settedSsids = getIntent().getStringArrayListExtra("setted_wifilist");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			finish();
		} else if (v.getId() == R.id.btn_wifi_confirm) {
			String name = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil2.showToast(this, R.string.watch_wifi_name_empty);
				return;
			}
			if (settedSsids != null && settedSsids.contains(name)) {
				ToastUtil2.showToast(this, R.string.watch_wifi_already_set);
				return;
			}
			Intent data = new Intent();
			data.putExtra("wifiname", name);
			data.putExtra("wifipwd", pwdEdit.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
