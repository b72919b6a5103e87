/*
 * Shows a full-screen splash before the app continues. loadSplashAd reads the "splash_type" extra
 * and checks whether a splash ad should show at all. If so, it records a stat event and looks up a
 * slot id for the configured ad provider, then moves on. The "back2Fore" type just finishes,
 * returning to what was underneath; any other value, including null, starts WelcomeActivity. Back
 * and home key presses are swallowed while the screen is up.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welderex.wear.AdsConfig;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XunAdSplashActivity extends Activity {
    private ExecutorService executor;
    private TextView splashHolder;
    private View appLogo;
    private FrameLayout adsContainer;
    private BralalorApp app;

    /**
     * splashType is set in loadSplashAd, so this depends on loadSplashAd having run first.
     */
    private void goToNextScreen(){
        if ("back2Fore".equals(splashType)){
            finish();
        }else {
            Intent intent = new Intent(XunAdSplashActivity.this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private void loadSplashAd(){
        app = (BralalorApp) getApplication();
        splashType = getIntent().getStringExtra("splash_type");
        // When no splash ad is due, the screen moves on at once and no stat event is recorded.
        if (!AdsConfig.shouldShowSplashAd(app)){
            goToNextScreen();
            return;
        }
        // Uses stat id 109 for a return to the foreground and 108 for any other start.
        if ("back2Fore".equals(splashType)){
            BaiDuStatCollect.onBaiDuStatHandlerById(this,109);
        }else {
            BaiDuStatCollect.onBaiDuStatHandlerById(this,108);
        }
        String provider = AdsConfig.getAdProvider(app);
        LogUtil.e("xunadSplash provider = " + provider);

        // Each provider reads its own stored slot-id preference, with a placeholder default when
        // none is stored.
        if ("baidu".equals(provider)) {
            app.getStringValue("share_pref_ads_baidu_splash_id", "YOUR_BAIDU_SPLASH_ID");
        } else if ("gdt".equals(provider)) {
            app.getStringValue("share_pref_ads_gdt_splash_id", "YOUR_GDT_SPLASH_ID");
        }else if ("bytedance".equals(provider)) {
            int bytedanceSupportState = AdsConfig.getBytedanceSplashSupportState(app);
            // Only support state 2 uses the bytedance slot. Any other state records stat event 104
            // and reads the gdt slot instead.
            if (bytedanceSupportState == 2) {
                app.getStringValue("share_pref_ads_bytedance_splash_id", "YOUR_BYTEDANCE_SPLASH_ID");
            } else {
                BaiDuStatCollect.onBaiDuStatHandlerById(this,104);
                app.getStringValue("share_pref_ads_gdt_splash_id", "YOUR_GDT_SPLASH_ID");
            }
        }else if ("bytedace_tt".equals(provider)){
            app.getStringValue("share_pref_ads_tt_splash_id", "YOUR_TT_SPLASH_ID");
        }
        // no ad network in the app loads the slot: the screen moves on as for a provider without an ad
        goToNextScreen();
    }


    private String splashType;


    private void requestPermissions(){
        PermissionUtils.hasPermissions(this, "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }
    private void initViews(){
        appLogo = findViewById(R.id.appLogo);
        splashHolder = (TextView) findViewById(R.id.splash_holder);
        adsContainer = (FrameLayout) findViewById(R.id.adsRl);
        // Both placeholders stay hidden, leaving only the ads container area.
        appLogo.setVisibility(View.GONE);
        splashHolder.setVisibility(View.GONE);
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Set once the window is attached, so the splash hides the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xun_bdads_splash);
        executor = Executors.newCachedThreadPool();
        initViews();
        // finish() inside loadSplashAd does not end onCreate, so requestPermissions still runs
        // afterward.
        loadSplashAd();
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so pressing back does not close the splash.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default :return super.onKeyDown(keyCode, event);
        }
    }
    private boolean resumed = false;
    private boolean stopped = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen after it has been stopped moves on to the next screen.
        if (stopped){
            goToNextScreen();
        }
        resumed = true;
    }

    @Override
    protected void onStop() {
        // Set before the superclass call, so the next onResume sees it.
        stopped = true;
        super.onStop();
    }



}
