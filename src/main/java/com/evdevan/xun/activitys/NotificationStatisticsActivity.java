package com.evdevan.xun.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.evdevan.xun.BralalorApp;

/**
 * The middle step of the back stack a chat notification opens (MainActivity, this, the chat): reached when the user
 * leaves the chat, it notes the click on the notification of "eid_notify_click" and gives way to MainActivity.
 */
public class NotificationStatisticsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String eid = getIntent().getStringExtra("eid_notify_click");
		((BralalorApp) getApplication()).sdcardLog("notification opened, watch " + eid);
		finish();
	}
}
