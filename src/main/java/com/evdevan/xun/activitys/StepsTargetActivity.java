package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bralalor.client.R;

/**
 * Picks the daily steps target, in steps of 1000. "steps_target_level" is the current target (text);
 * confirm returns result code 1 with "targetsteps" (int), as StepsSettingActivity reads it.
 */
public class StepsTargetActivity extends NormalActivity implements View.OnClickListener {
	private static final int STEP = 1000;
	private static final int MIN = 1000;
	private static final int MAX = 30000;
	private NumberPicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_steps_target);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.steps_target_title);
		((ImageButton) findViewById(R.id.iv_title_back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_steps_target_ok)).setOnClickListener(this);
		picker = (NumberPicker) findViewById(R.id.np_steps_target);
		String[] values = new String[(MAX - MIN) / STEP + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(MIN + i * STEP);
		}
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setWrapSelectorWheel(false);
		int current = 8000;
		try {
			current = Integer.parseInt(getIntent().getStringExtra("steps_target_level"));
		} catch (Exception e) {
			// no or no numeric target: keep 8000
		}
		int index = (current - MIN) / STEP;
		picker.setValue(Math.max(0, Math.min(values.length - 1, index)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			finish();
		} else if (v.getId() == R.id.btn_steps_target_ok) {
			Intent data = new Intent();
			data.putExtra("targetsteps", MIN + picker.getValue() * STEP);
			setResult(1, data);
			finish();
		}
	}
}
