/*
 * Shows the about screen with the app version prefixed by "V", closes on the title back button,
 * and records a count event each time the screen resumes.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.bralalor.client.ScreenUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class AppAboutActivity extends NormalActivity implements View.OnClickListener{
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_about);
		((TextView)findViewById(R.id.tv_title)).setText("关于");
		backButton = (ImageButton)findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		// The version name from ScreenUtil is shown as is after "V", e.g. "1.2" becomes "V1.2".
		String versionName = ScreenUtil.getInstance(getApplicationContext()).getVersionName();
		((TextView)findViewById(R.id.tv_app_about_version)).setText("V"+versionName);
	}

	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from other screens, so the count is per showing,
		// not per open.
		MiStatInterface.recordCountEvent("inputpage", "关于页");
	}
}
