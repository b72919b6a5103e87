/*
 * Shows the result screen after a landscape game: the score and play time from the intent, plus
 * average heart rate and calories when the watch can supply them. onCreate reads the extras and
 * builds the views. It then either shows "--" for both health values or requests them from the
 * watch through loadSettlementData. The rest button closes the screen; the again button reopens
 * AiCountainLandActivity with the same game URL and then closes this one.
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

public class SettlementLandActivity extends NormalActivity {

    /**
     * score, countdown and gameUrl are read from the intent in onCreate before initViews displays
     * them.
     */
    private int score;
    private int countdown;
    private String gameUrl;
    private TextView scoreView;
    private TextView durationView;
    private TextView heartRateView;
    private TextView calorieView;
    private Button restButton;
    private Button againButton;
    private ProgressBar progressBar;
    /**
     * Filled from the watch response only when the request reports success.
     */
    private int avgHeartRate;
    private int calorie;
    private BralalorApp app;

    /**
     * Formats seconds as two-digit minutes and seconds: 125 gives "02:05" and 600 gives "10:00".
     * Minutes are not capped, so 6000 gives "100:00".
     */
    private String formatTime(int time) {
        int m = time / 60;
        int s = time % 60;
        String hh = m >= 10 ? String.valueOf(m) : ("0" + m);
        String mm = s >= 10 ? String.valueOf(s) : ("0" + s);
        return hh + ":" + mm;
    }

    /**
     * SYSTEM_UI_FLAG_FULLSCREEN hides the status bar; the platform action bar is hidden too when
     * the theme provides one.
     */
    private void hideActionBar() {
        View mDecorView = getWindow().getDecorView();
        int options = View.SYSTEM_UI_FLAG_FULLSCREEN;
        mDecorView.setSystemUiVisibility(options);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Needs setContentView and the intent values from onCreate, because it writes the score and
     * the formatted countdown immediately.
     */
    private void initViews() {
        scoreView = findViewById(R.id.tv_score);
        scoreView.setText(String.valueOf(score));
        durationView = findViewById(R.id.tv_dura);
        durationView.setText(formatTime(countdown));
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
     * Shows the progress bar first. With isRetry true, the watch is queried only when heart-rate
     * data is authorised for the focus watch; otherwise both fields show "--" at once.
     */
    public void loadSettlementData(Boolean isRetry) {
        LogUtil.e("getSettlementData isRetry = " + isRetry);
        progressBar.setVisibility(View.VISIBLE);
        if (isRetry) {
            if (PersonalAuth.isHeartRateAuthorised(app,
                    app.getCurUser().getFocusWatch().getEid())) {
                HeartRateHelper.requestHeartRate(app, 0, 120, new HeartRateHelper.Callback() {
                    @Override
                    public void onResult(int error, String data) {
                        LogUtil.e("sendStartMsgToDevice result = " + isRetry);
                        // A result of 1 counts as success, and data is JSON with string values;
                        // for example, {"avgHeatRate":"96","calorie":"35"} stores 96 and 35 and
                        // shows the strings as given.
                        if (error == 1) {
                            net.minidev.json.JSONObject obj = (net.minidev.json.JSONObject)
                                    net.minidev.json.JSONValue.parse(data);
                            String heartRateStr = (String) obj.get("avgHeatRate");
                            String calorieStr = (String) obj.get("calorie");
                            avgHeartRate = Integer.parseInt(heartRateStr);
                            calorie = Integer.parseInt(calorieStr);
                            heartRateView.setText(heartRateStr);
                            calorieView.setText(calorieStr);
                        } else {
                            heartRateView.setText("--");
                            calorieView.setText("--");
                        }
                        // Hidden after either outcome of the request.
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                heartRateView.setText("--");
                calorieView.setText("--");
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Finishing returns to whichever activity is below this one in the back stack.
     */
    public void backToMainPage() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_land);
        hideActionBar();
        app = (BralalorApp) getApplication();
        score = getIntent().getIntExtra("score", 0);
        // Missing extras fall back to a score of 0 and 120 seconds, which displays as "02:00".
        countdown = getIntent().getIntExtra("countdown", 120);
        gameUrl = getIntent().getStringExtra("game_url");
        initViews();

        WatchData w = app.getCurUser().getFocusWatch();
        // When the device config turns this switch on, the health values stay "--" and the watch
        // is not asked; otherwise they are requested.
        if (app.getConfigFormDeviceType(w.getDeviceType(), w.getVerCur(),
                w.getMachSn()).getSwitch_health_v2_heartrate()) {
            heartRateView.setText("--");
            calorieView.setText("--");
        } else {
            loadSettlementData(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts a new landscape game with the stored URL and finishes this screen, so pressing back
     * in the new game does not return here.
     */
    public void playAgain() {
        Intent intent = new Intent(this, AiCountainLandActivity.class);
        intent.putExtra("game_url", gameUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
