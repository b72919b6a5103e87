/*
 * Settings screen that sends taps on its rows to other screens. initViews looks up the rows, makes
 * this activity the one click listener for all of them, and shows the developer-options row and
 * its divider only when the stored "has_open_dev" value is 1. onClick matches the tapped view
 * against the stored fields and starts the matching activity, or finishes on back. onResume
 * re-checks the update badge each time the screen returns, so counts changed elsewhere appear.
 */
package com.bralalor.client.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.DevOptActivity;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.activitys.OffLineMapMainActivity;
import com.evdevan.xun.activitys.SystemUpdateActivity;

public class AboutSettingActivity extends NormalActivity implements
		View.OnClickListener {
	private View backButton;
	private View userInfoView;
	private View devOptView;
	private ImageView devDivider;
	private View checkUpdateView;
	private View faqView;
	private ImageView updateBadge;
	
	private View offlineMapView;
	private View openDevView;

	private int defaultState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_setting);

		defaultState = 0;
		initViews();
	}

	private void initViews() {
		backButton = findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getText(R.string.setting_watch_about));

		userInfoView = findViewById(R.id.setting_user_info);
		userInfoView.setOnClickListener(this);
		
		offlineMapView = findViewById(R.id.offline_map_download);
		offlineMapView.setOnClickListener(this);
		
		devOptView = findViewById(R.id.dev_opt_settings);
		devOptView.setOnClickListener(this);
		devDivider = (ImageView) findViewById(R.id.dev_divide);
		checkUpdateView = findViewById(R.id.setting_check_update);
		checkUpdateView.setOnClickListener(this);

		updateBadge = (ImageView) findViewById(R.id.iv_have_update);
		openDevView = findViewById(R.id.open_dev_view);
		openDevView.setOnClickListener(this);
		// developer options are shown once developer mode has been enabled
		if (getMyApp().getIntValue("has_open_dev", 0) == 1) {
			devOptView.setVisibility(View.VISIBLE);
			devDivider.setVisibility(View.VISIBLE);
		}
		
		faqView = findViewById(R.id.setting_faq);
		faqView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference, so each field must be set in initViews before any click
		// arrives; a view matching no field is ignored.
		if (backButton == v) {
			finish();
		} else if (userInfoView == v) {
			Intent intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
		} else if (offlineMapView == v) {
			Intent intent = new Intent(this, OffLineMapMainActivity.class);
			startActivity(intent);
		} else if (devOptView == v) {
			Intent intent = new Intent(this, DevOptActivity.class);
			startActivity(intent);
		} else if (checkUpdateView == v) {
			// The update screen is started with the extras SystemUpdateType -1 and CheckUpdate 1,
			// plus FLAG_ACTIVITY_NEW_TASK.
			Intent intent = new Intent(this, SystemUpdateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("SystemUpdateType", -1);
			intent.putExtra("CheckUpdate", 1);
			startActivity(intent);
		}
		else if(openDevView == v){
			if(getMyApp().getIntValue("has_open_dev", 0) == 0) {
			}
		}
		else if (faqView == v) {
			Intent intent = new Intent(this, HelpWebActivity.class);
			startActivity(intent);
		}
		
	}

	/**
	 * True when either count is above zero; for example, update count 0 and new-notice count 2
	 * give true, while 0 and 0 give false.
	 */
	private boolean hasUpdate() {
		// 升级
		return (getMyApp().getUpdateNoticeCount(this, true,
				true, false) > 0)
				|| (getMyApp().getNewNoticeCount(this, true, false) > 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (updateBadge != null) {
			// INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does
			// not shift when the badge toggles.
			updateBadge.setVisibility(hasUpdate() ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
