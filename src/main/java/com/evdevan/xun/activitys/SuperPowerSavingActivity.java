package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;

/**
 * Super power saving of the focus watch. The watch switches it itself and reports it in its status
 * (super_power_onoff, kept by MainActivity as "<eid>super_power_saving"); this screen tells which state it is in.
 */
public class SuperPowerSavingActivity extends NormalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_super_power_saving);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.super_power_saving);
		((ImageButton) findViewById(R.id.iv_title_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		boolean on = false;
		WatchData watch = getMyApp().getCurUser().getFocusWatch();
		if (watch != null) {
			on = getMyApp().getIntValue(watch.getEid() + "super_power_saving", 0) == 1;
		}
		((TextView) findViewById(R.id.tv_super_power_state))
				.setText(on ? R.string.super_power_saving_on_desc : R.string.super_power_saving_off_desc);
	}
}
