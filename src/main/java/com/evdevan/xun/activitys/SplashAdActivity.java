/*
 * Shows a full-screen splash ad, using ADShowData read from the launching intent. It picks an
 * image variant by screen ratio, records the display time and reports the show. It then counts
 * down and routes to MainActivity or NoLoginMainActivity. A tap on the image stops the countdown,
 * reports a click and opens the ad's target URL, while the close layer skips straight on. The
 * close layer, the image click and the countdown all share one timer field, and each stops that
 * timer before navigating so only one path leaves the screen.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.ScreenUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ADShowData;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.Timer;
import com.evdevan.xun.utils.WebViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashAdActivity extends AppCompatActivity {
    private BralalorApp app;
    private ADShowData adData;
    private ImageView splashAdView;
    private Timer countdownTimer = null;
    private int remainingSeconds = 5;
    private RelativeLayout closeTimeLayer;
    private TextView closeTimerView;
    /**
     * Super is not called, so the back key only logs; the ad is left through the close layer, the
     * image or the countdown.
     */
    @Override
    public void onBackPressed() {
        LogUtil.i("SplashAdActivity onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 允许布局延伸出屏幕边界
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash_ad);
        app = (BralalorApp) getApplication();
        adData = getIntent().getParcelableExtra("evdevan_spash_info");
        // With no extra or an empty ad id, nothing is shown and the user is routed on at once.
        if (adData == null || adData.adId.isEmpty()) {
            navigateAfterSplash();
            return;
        }
        // adShowTime is in milliseconds and is divided by 1000 below; for example, 3000 gives a
        // 3-tick countdown, and 0 falls back to 5 seconds.
        int countDown = adData.adShowTime;
        String url = adData.adTarUrl;
        //关闭广告按钮
        closeTimeLayer = (RelativeLayout) findViewById(R.id.clost_time_layer);
        closeTimerView = (TextView) findViewById(R.id.closeTimer);
        // The timer is stopped first so a pending tick cannot run navigateAfterSplash a second
        // time.
        closeTimeLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                navigateAfterSplash();
            }
        });
        splashAdView = (ImageView) findViewById(R.id.splashAd);
        //加载广告图片
        String adImgSelect = adData.adImgUrl;
        try {
            // Ratio types 0, 1 and 2 select the 3:2, 16:9 and 39:18 images; any other type, a null
            // variant or an exception keeps adImgUrl.
            int screenOrientation = ScreenUtil2.getInstance(this).getScreenRatioType();
            if (screenOrientation == 0 && adData.adPic3_2 != null) {
                //3：2图片
                adImgSelect = adData.adPic3_2;
            } else if (screenOrientation == 1 && adData.adPic16_9 != null) {
                //16_9图片
                adImgSelect = adData.adPic16_9;
            } else if (screenOrientation == 2 && adData.adPic39_18 != null) {
                //39_18
                adImgSelect = adData.adPic39_18;
            }
        } catch (Exception e) {
            adImgSelect = adData.adImgUrl;
        }
        Glide.with(this).load(adImgSelect).into(splashAdView);
        splashAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                try {
                    // The click report targets the test server when dev_server_flag is above 0; a
                    // failure is only printed and does not block the redirect.
                    CloudApiClient evdevanCloudApiClient = new CloudApiClient.Builder()
                            .setTestMode(app.getIntValue("dev_server_flag", 0) > 0).build2();
                    evdevanCloudApiClient.sendStatsInfo(String.valueOf(new Date().getTime()),
                            app.getCurUser().getEid(), "click", adData.adId,
                            getPackageName(), app.getAES_KEY(), app.getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On success the target page opens and this activity finishes without calling
                // navigateAfterSplash; any exception falls through to the default route below.
                try {
                    BaiDuStatCollect.onBaiDuStatHandlerById(SplashAdActivity.this.getBaseContext(), 61);
                    app.AdState(2, app.getCurUser().getFocusWatch().getEid(), adData.adId);
                    boolean dev = app.getIntValue("dev_server_flag", 0) > 0;
                    String channel = WebViewUtil.onGetChannalByUrl(url, dev, "channel_sub_find");
                    WebViewUtil.onNextPage(SplashAdActivity.this, url, channel);
                    finish();
                    return;
                } catch (Exception e1) {
                    // 跳转失败时走默认流程
                }
                navigateAfterSplash();
            }
        });
        // The pattern gives a 17-digit local timestamp, which is saved under
        // check_ad_interval_time as the last time an ad was shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // 获取当前时间
        String  nowTimeKey = dateFormat.format(new Date());
        //记录本次展示广告的时间
        app.setValue("check_ad_interval_time", nowTimeKey);
        try {
            // State 1 records a show, while the image click sends state 2; an error such as having
            // no current user is only printed.
            app.AdState(1, app.getCurUser().getFocusWatch().getEid(), adData.adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countDown == 0) {
            //为0没有设置倒计时时间，使用默认的5s
            startCountdown(5);
        } else {
            closeTimerView.setText(getString(R.string.adview_cancle_focus));
            startCountdown(countDown / 1000);
        }
        //统计开屏广告的展示
        BaiDuStatCollect.onBaiDuStatHandlerById(this, 60);
        try {
            CloudApiClient evdevanCloudApiClient = new CloudApiClient.Builder()
                    .setTestMode(app.getIntValue("dev_server_flag", 0) > 0).build2();
            evdevanCloudApiClient.sendStatsInfo(String.valueOf(new Date().getTime()),
                    app.getCurUser().getEid(), "show", adData.adId,
                    getPackageName(), app.getAES_KEY(), app.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts MainActivity only when auto-login is on and the watch list is non-empty; otherwise it
     * starts NoLoginMainActivity, and it skips both when the main screen is already open. The
     * activity finishes in every case.
     */
    private void navigateAfterSplash() {
        // 确保只打开主页面一次
        if (!app.getIsMainActivityOpen()) {
            boolean isMainAutoLogin = false;
            boolean isNologinFlowActivity = false;
            if (app.isAutoLogin()) {
                isMainAutoLogin = true;
            }
            if (app.getWatchList() == null || app.getWatchList().size() == 0) {
                isNologinFlowActivity = true;
            }
            if (isMainAutoLogin && !isNologinFlowActivity) {
                Intent main_intent = new Intent(this, MainActivity.class);
                main_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(main_intent);
            } else {
                Intent flow_intent = new Intent(this, NoLoginMainActivity.class);
                flow_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(flow_intent);
            }
        }
        finish();
    }

    /**
     * Any previous timer is stopped so that only one countdown runs. Each tick subtracts one
     * second, and at zero or below it navigates; otherwise it restarts for another second. For
     * example, 3 gives 2, 1, 0, then navigation after about three ticks, while 0 gives -1 and
     * navigation after one tick.
     */
    private void startCountdown(int seconds) {
        stopTimer();
        remainingSeconds = seconds;
        countdownTimer = new Timer(1000, new Runnable() {
            @Override
            public void run() {
                // A tick that arrives after stopTimer cleared the field does nothing.
                if (countdownTimer != null) {
                    remainingSeconds--;
                    //更新倒计时标签
                    closeTimerView.setText(getString(R.string.adview_cancle_focus));
                    closeTimerView.invalidate();
                    if (remainingSeconds <= 0) {
                        stopTimer();
                        navigateAfterSplash();
                    } else {
                        countdownTimer.restart();
                    }
                }
            }
        });
        countdownTimer.start();
    }

    /**
     * Safe to call repeatedly; clearing the field is what the tick guard checks.
     */
    private void stopTimer() {
        if (countdownTimer != null) {
            LogUtil.i("time is stop!");
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here keeps a late tick from launching a screen after this activity is gone.
        stopTimer();
    }
}
