/*
 * Lets the user set the brightness level of the focused watch with a SeekBar. The current level is
 * read from the "light_brightness_level" preference, with 5 as the default. Each user move to a
 * different value shows a waiting overlay and sends a 30011 request carrying that level. The level
 * is committed only when a successful 30012 reply arrives: it is then saved and the bar is set to
 * it. A -12 result shows an error toast and moves the bar back to the last committed level.
 */
package com.bralalor.client.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralalor.client.R;
import com.bralalor.client.callback.ResponseListener;
import com.bralalor.client.beans.NetRequest;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.LogUtil;
import com.bralalor.client.utils.MessageUtil;
import com.bralalor.client.utils.TimeUtil;
import com.bralalor.client.utils.ToastUtil;

import net.minidev.json.JSONObject;

public class LightActivity extends NormalActivity
		implements SeekBar.OnSeekBarChangeListener, ResponseListener {

	private Watch watch;
	private SeekBar seekBar;
	/**
	 * The last confirmed level; it is changed only after a successful reply.
	 */
	private int brightnessLevel;
	private TextView levelText;
	private View waitingLayer;
	/**
	 * The level sent most recently, which is committed when the reply succeeds.
	 */
	private int pendingLevel = 7;
	private int defaultLevel = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		brightnessLevel = AppContext.getInt("light_brightness_level",
				defaultLevel);
		setContentView(R.layout.activity_flash);
		watch = getBralalorApp().getWatchManager().getFocusWatch();
		initViews();
	}

	private void initViews() {
		seekBar = (SeekBar) findViewById(R.id.seek_light_level);
		seekBar.setOnSeekBarChangeListener(this);
		levelText = (TextView) findViewById(R.id.tv_light_level);

		// level n is shown as "n0%"
		StringBuilder text = new StringBuilder().append(brightnessLevel).append("0%");
		levelText.setText(text.toString());
		seekBar.setProgress(brightnessLevel);

		waitingLayer = findViewById(R.id.layer_waiting);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress,
			boolean isUserChanging) {
		// setProgress calls made in onResponse arrive with isUserChanging false, so they do not
		// send another request.
		if (isUserChanging) {
			if (progress != brightnessLevel) {
				// A drag sends one request for each changed step, and pendingLevel keeps only the
				// latest of them.
				pendingLevel = progress;
				waitingLayer.setVisibility(View.VISIBLE);
				sendLightCommand("sub_action", 151, pendingLevel);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void sendLightCommand(String key, int value, int brightness) {
		NetRequest nr = new NetRequest();
		nr.setListener(this);
		JSONObject params = new JSONObject();
		params.put(key, value);
		params.put("Level", brightness);
		String[] idsArray = new String[1];
		idsArray[0] = watch.getId();
		nr.setRequestMessage(MessageUtil.buildMessage(30011,
				Long.valueOf(TimeUtil.getTimestamp()).intValue(),
				AppContext.getSessionId(), null, idsArray, params));
		// When no net service is available, the request is not sent.
		if (AppContext.getNetService() != null) {
			AppContext.getNetService().sendRequest(nr);
		}
	}

	@Override
	public void onResponse(JSONObject mainData, JSONObject data) {
		// The overlay is hidden on every reply, whatever its result code.
		waitingLayer.setVisibility(View.INVISIBLE);
		int rc = MessageUtil.getResultCode(data);
		if (1 == rc) {
			int cid = (Integer) data.get("CID");
			// set value
			switch (cid) {
				case 30012 :
					if (brightnessLevel != pendingLevel) {
						brightnessLevel = pendingLevel;
						AppContext.putInt("light_brightness_level",
								brightnessLevel);
						seekBar.setProgress(brightnessLevel);
					}
					break;
			}
		} else if (-12 == rc) {
			ToastUtil.show(this, getString(R.string.set_light_brightness_error),
					Toast.LENGTH_SHORT);
			// Moving the bar back to brightnessLevel undoes the user's move without sending a
			// request.
			seekBar.setProgress(brightnessLevel);
		}else{
			LogUtil.e("error rc = " + rc);
		}
	}

}
