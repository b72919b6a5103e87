/*
 * A screen for searching offline city maps: typing in the keyword field drives KeywordWatcher, the
 * clear button empties the field, and the city list starts hidden. A receiver for
 * action.select.offline stays registered from onCreate to onDestroy. The back button sends that
 * same broadcast instead of closing the activity itself, so leaving is handled by
 * OfflineSelectReceiver2.
 */
package com.bralalor.client.activitys;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.adapter.CityListAdapter;

public class SearchOfflineCityMapActivity extends NormalActivity implements
		View.OnClickListener {
	BralalorApp app;
	ListView cityList;
	private ImageButton backButton;
	ImageButton clearButton;
	CityListAdapter cityAdapter;
	private EditText keywordInput;
	private BroadcastReceiver selectReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_offlinemap);
		app = (BralalorApp) getApplication();
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		clearButton = (ImageButton) findViewById(R.id.delete_keyword);
		// The clear button and the list start invisible; this class never shows them again.
		clearButton.setVisibility(View.INVISIBLE);
		clearButton.setOnClickListener(this);
		cityList = (ListView) findViewById(R.id.city_list);
		cityList.setVisibility(View.INVISIBLE);
		keywordInput = (EditText) findViewById(R.id.keyWord);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.offline_city_search);
		keywordInput.addTextChangedListener(new KeywordWatcher(this));
		selectReceiver = new OfflineSelectReceiver2(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("action.select.offline");
		registerReceiver(selectReceiver, intentfilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and the catch stops that from breaking teardown.
		try {
			unregisterReceiver(selectReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_back:
			sendBroadcast(new Intent("action.select.offline"));
			break;
		case R.id.delete_keyword:
			keywordInput.setText("");
			break;
		}
	}
}
