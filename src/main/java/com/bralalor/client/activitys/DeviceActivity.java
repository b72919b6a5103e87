package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.listener.ResponseListener;
import com.bralalor.client.utils.JsonUtils;

import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Lists the current user's watches. Clicks are told apart by comparing view references, so each
 * field must hold the same instance that carries the listener.
 */
public class DeviceActivity extends NormalActivity implements View.OnClickListener,ResponseListener {

	public BralalorApp app;
	private List devices;

	private ListView listView;
	private DeviceListAdapter adapter;

	private ImageButton backButton;
	private ImageButton addButton;

	@Override
	public void onResponse(JSONObject reqMsg, JSONObject respMsg) {
		JsonUtils.getResultCode(respMsg);
		JsonUtils.getCid(respMsg);
	}

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.family_list);
		adapter = new DeviceListAdapter(this.devices, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DeviceItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		if (addButton == v) {
			Intent intent = new Intent(this,BindNewActivity.class);
			startActivity(intent);

		} else if (backButton == v) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);

		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(R.string.device_list);

		app = (BralalorApp) getApplication();
        // Read the watch list before initViews, which hands this field to the adapter. Calling
        // initViews first would build the adapter on null.
        devices = app.getCurUser().getWatchList();

		initViews();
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
}
