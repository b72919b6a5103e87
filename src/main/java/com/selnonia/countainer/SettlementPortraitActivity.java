/*
 * Shows the end-of-game summary in portrait. Score and play time come from the launching Intent,
 * and heart rate and calories are requested from the focused watch. onCreate reads the extras,
 * binds the views, then either writes "--" placeholders or calls fetchSettlementData, depending on
 * a device config switch. fetchSettlementData shares retryCount with its own callback, which calls
 * it again after a failure until three requests have been made. The two buttons either close the
 * page or start a new game with the same game URL.
 */
package com.selnonia.countainer;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welderex.wear.HeartRateHelper;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * description：竖屏结算页
 */
public class SettlementPortraitActivity extends NormalActivity {
	private TextView scoreView;
	private TextView durationView;
	private TextView heartRateView;
	private TextView calorieView;
	private Button restButton;
	private Button againButton;
	private ProgressBar progressBar;

	private int score;
	private int countdown;
	private String gameUrl;
	private int retryCount = 0;
	private int heartRate;
	private int calorie;

	private BralalorApp app;

	/**
	 * Builds an mm:ss string and zero-pads each part below 10, so 125 seconds gives minute 2 and
	 * second 5, shown as "02:05". Minutes have no cap, so 6000 seconds gives "100:00".
	 */
	private String formatDuration(int totalSeconds) {
		final int minute = totalSeconds / 60;
		final int second = totalSeconds % 60;

		final StringBuilder output = new StringBuilder();
		output.append(minute >= 10 ? String.valueOf(minute) + ":" : "0" + minute + ":");
		output.append(second >= 10 ? second : "0" + second);

		return output.toString();
	}

	/**
	 * Hides the status bar with the fullscreen flag, and hides the action bar only when the window
	 * has one.
	 */
	private void hideSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	/**
	 * Must run after score and countdown are read in onCreate, because it writes them straight
	 * into the views; the heart rate and calorie views are filled later.
	 */
	private void bindViews() {
		scoreView = findViewById(R.id.tv_score);
		scoreView.setText(String.valueOf(score));

		durationView = findViewById(R.id.tv_dura);
		durationView.setText(formatDuration(countdown));

		heartRateView = findViewById(R.id.tv_heartrate);
		calorieView = findViewById(R.id.tv_calorie);

		restButton = findViewById(R.id.btn_rest);
		restButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToMainPage();
			}
		});

		againButton = findViewById(R.id.btn_again);
		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAgain();
			}
		});

		progressBar = findViewById(R.id.pb_waiting);
	}

	/**
	 * 获取运动心率相关的健康数据
	 *
	 * @param isRetry 是否在重试模式下请求
	 */
	public void fetchSettlementData(Boolean isRetry) {
		// Counted on every call, the first included. With the check in the callback, three failed
		// requests lead to "--": the counter reaches 1, then 2, then 3, and 3 >= 3 stops the
		// retries.
		retryCount++;
		LogUtil.e("getSettlementData isRetry = " + isRetry);

		progressBar.setVisibility(View.VISIBLE);

		// Only the true branch requests data; every caller shown passes true.
		if (isRetry) {
			// If heart-rate authorisation is missing for the focused watch's eid, no request is
			// sent and placeholders are shown.
			if (!PersonalAuth.isHeartRateAuthorised(app, app.getCurUser().getFocusWatch().getEid())) {
				heartRateView.setText("--");
				calorieView.setText("--");
				progressBar.setVisibility(View.GONE);
				return;
			}

			HeartRateHelper.requestHeartRate(
				app,
				0,
				120,
				new HeartRateHelper.Callback() {
					@Override
					public void onResult(int code, String msg) {
						LogUtil.e("sendStartMsgToDevice result = " + String.valueOf(isRetry));

						// Code 1 counts as success: msg is parsed as JSON whose avgHeatRate and
						// calorie fields hold numbers as strings.
						if (code == 1) {
							final JSONObject jsonObject = (JSONObject)JSONValue.parse(msg);

							final String heatRateStr = (String)jsonObject.get("avgHeatRate");
							final String calorieStr = (String)jsonObject.get("calorie");

							heartRate = Integer.parseInt(heatRateStr);
							calorie = Integer.parseInt(calorieStr);

							heartRateView.setText(String.valueOf(heartRate));
							calorieView.setText(String.valueOf(calorie));
						} else {
							// Any other code retries until retryCount reaches 3.
							if (retryCount >= 3) {
								heartRateView.setText("--");
								calorieView.setText("--");
							} else {
								fetchSettlementData(true);
							}
						}

						progressBar.setVisibility(View.GONE);
					}
				}
			);
		}
	}

	/**
	 * 返回主页
	 */
	public void backToMainPage() {
		// Only closes this page, so whatever activity lies beneath it shows again.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settlement_portrait);

		hideSystemUi();

		// Must be set before fetchSettlementData, which reaches the current user and watch through
		// it.
		app = (BralalorApp)getApplication();

		// The fallbacks are score 0 and a countdown of 120 seconds, which is shown as "02:00".
		score = getIntent().getIntExtra("score", 0);
		countdown = getIntent().getIntExtra("countdown", 2 * 60);
		gameUrl = getIntent().getStringExtra("game_url");

		bindViews();

		//获取心率、卡路里数据
		final WatchData watchData = app.getCurUser().getFocusWatch();

		// If the config for this watch's device type, version and serial has the health v2
		// heart-rate switch on, nothing is fetched.
		if (app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn())
			.getSwitch_health_v2_heartrate()) {
			heartRateView.setText("--");
			calorieView.setText("--");
		} else {
			fetchSettlementData(true);
		}
	}

	/**
	 * 再来一局
	 */
	public void playAgain() {
		// Passes on the game_url received at launch, then finishes this page so Back does not
		// return to the summary.
		Intent intent = new Intent(this, AicountainPortraitActivity.class);
		intent.putExtra("game_url", gameUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
