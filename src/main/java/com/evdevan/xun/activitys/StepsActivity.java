package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;

/**
 * Today's and the month's steps of the focus watch (settings "steps" of watches without ranks, the steps row of
 * stepsRankActivity): SportStepsActivity for the focus watch, with its stored steps target.
 */
public class StepsActivity extends SportStepsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		BralalorApp app = (BralalorApp) getApplication();
		WatchData watch = app.getCurUser().getFocusWatch();
		if (watch != null && intent.getStringExtra("watchEid") == null) {
			intent.putExtra("watchEid", watch.getEid());
			intent.putExtra("steps_target_level", app.getStringValue(watch.getEid() + "steps_target_level", "8000"));
		}
		super.onCreate(savedInstanceState);
	}
}
