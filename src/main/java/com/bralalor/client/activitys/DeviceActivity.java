/*
 * Lists the current user's watches by nickname and lets the user pick one, bind a new one or
 * leave. onCreate takes the watch list from the application's current user before initViews builds
 * the adapter around it. Tapping a row stores that watch as the application's focus watch and
 * opens DeviceSettingActivity, which reads the focus watch to decide which watch it edits.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.BindNewActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MessageUtil;

import java.util.List;

import net.minidev.json.JSONObject;

public class DeviceActivity extends NormalActivity implements View.OnClickListener,ResponseListener {

	public BralalorApp app;
	/**
	 * Raw list of WatchData from the current user. It must be set before initViews, because the
	 * adapter keeps the reference it is given when it is built.
	 */
	private List devices;

	private ListView listView;
	private DeviceListAdapter adapter;

	private ImageButton backButton;
	private ImageButton addButton;

	@Override
	public void onResponse(JSONObject reqMsg, JSONObject respMsg) {
		MessageUtil.getResultCode(respMsg);
		MessageUtil.getCid(respMsg);
	}

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		addButton = (ImageButton) findViewById(R.id.iv_title_menu);
		addButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.family_list);
		adapter = new DeviceListAdapter(this.devices, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DeviceItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		// The title's menu button opens binding of a new watch, and the back button closes this
		// screen.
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
        devices = app.getCurUser().getWatchList();

		// Runs only after devices is assigned, so the adapter is built around the loaded list
		// rather than null.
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

	/** One row per watch: its name. */
	static class DeviceListAdapter extends BaseAdapter {
		private final List devices;
		private final Context context;

		DeviceListAdapter(List devices, Context context) {
			this.devices = devices;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, so the list view never asks getItem or getView for a
			// position.
			return devices == null ? 0 : devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row can be cast straight to TextView because every row this adapter makes
			// is the single TextView of the platform's simple_list_item_1 layout.
			TextView view = convertView != null ? (TextView) convertView : (TextView) LayoutInflater.from(context)
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			view.setText(((WatchData) devices.get(position)).getNickname());
			return view;
		}
	}

	/** A watch of the list becomes the focus watch and its settings open. */
	static class DeviceItemClickListener implements AdapterView.OnItemClickListener {
		private final DeviceActivity activity;

		DeviceItemClickListener(DeviceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The focus watch is set before the settings screen starts, because
			// DeviceSettingActivity.onCreate reads it to choose its watch. The position travels
			// only as the watch_index extra.
			activity.app.setFocusWatch((WatchData) activity.devices.get(position));
			Intent intent = new Intent(activity, DeviceSettingActivity.class);
			intent.putExtra("watch_index", position);
			activity.startActivity(intent);
		}
	}
}
