/*
 * Runs the launch screen: it shows a fixed welcome image, then gates all further work on a stored
 * privacy-prompt flag. If the flag is already 1, or once the user taps agree in the bottom dialog,
 * resetSessionState clears per-session app state and calls routeToNextScreen. That method chooses
 * a delayed guide screen, a splash-ad activity, or routeByLoginState. Login routing ends in
 * openMainScreen, which opens MainActivity when the app holds a non-empty watch list and
 * NoLoginMainActivity otherwise; each of these exits forwards the incoming json_msg extra and
 * finishes this activity. A guide result of code 2 re-enters routeToNextScreen.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.AppInitHelper;
import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.ADShowData;
import com.evdevan.xun.miCustomViews.dialog.BottomNormalSpanDialog;
import com.evdevan.xun.utils.AndroidUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PromptUtils;
import com.evdevan.xun.utils.XunOaidUtils;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class WelcomeActivity extends NormalActivity2 {
    private BralalorApp app;
    /**
     * Taken from the launching intent's "json_msg" extra in onCreate and forwarded unchanged to
     * whichever main screen opens; null when the extra is absent.
     */
    private String jsonMsg = null;
    /**
     * Gate the delayed guide screen per package name; while false, routeToNextScreen goes straight
     * to ad or login routing.
     */
    private boolean needGuideForBralalor = false;
    private boolean needGuideForXunXun = false;
    /**
     * Message 0 opens the main screen. Message 1 parses msg.obj as a JSON string, stores "phone"
     * and "isbind" under keys suffixed with the current user's eid, then opens the main screen.
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openMainScreen();
                    break;
                case 1:
                    JSONObject json = (JSONObject) JSONValue.parse((String) msg.obj);

                    // Defaults to 1 when the reply has no "isbind" key; the cast below needs the
                    // parsed value to be an Integer, and the value is stored whether or not the
                    // key was present.
                    Integer isbind = 1;
                    if (json.containsKey("isbind")) {
                        isbind = (Integer) json.get("isbind");
                    }

                    if (json.containsKey("phone")) {
                        String phone = (String) json.get("phone");
                        app.setValue("phone" + app.getCurUser().getEid(), phone);
                    }
                    app.setValue("isbind" + app.getCurUser().getEid(), isbind);

                    if (isbind == 0) {
                        openMainScreen();
                    } else {
                        openMainScreen();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Only the two package names below are handled; for any other package nothing is started and
     * the activity stays on the welcome image.
     */
    private void routeToNextScreen() {
        if (getPackageName().equals("com.bralalor.client")) {
            if (needGuideForBralalor && AndroidUtil.isFristInstall(this)) {
                // The guide opens after a 3000 ms pause on the welcome image; request code 1 pairs
                // with onActivityResult, which resumes routing only when the guide returns result
                // code 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(WelcomeActivity.this, GuideActivity.class);
                        i.putExtra("type", 1);
                        startActivityForResult(i, 1);
                    }
                }, 3000);
            } else {
                app.sdcardLog("WelcomeActivity needAutoLogin");
                if(app.isAdSplashOnOff()) {
                    // "#########" means no splash ad is due
                    String splash = app.startSplashPage();
                    if(!splash.equals("#########")) {
                        ADShowData data = new ADShowData();
                        int num = 0;
                        // Linear search of the ad list for the entry whose adId equals the
                        // returned id. Example: with 3 entries and a match at index 1, num stops
                        // at 1 and the splash activity opens; with no match the loop ends with num
                        // equal to 3 and routing falls back to routeByLoginState.
                        for(num=0;num<app.getAdShowList().size();num++) {
                            data = app.getAdShowList().get(num);
                            if(data.adId.equals(splash)) {
                                break;
                            }
                        }
                        // data is the matching entry only when the search stopped early; otherwise
                        // it holds the last entry examined, so this size check must come before
                        // data is used.
                        if(num != app.getAdShowList().size()) {
                            Intent intent = new Intent(WelcomeActivity.this, SplashAdActivity.class);
                            intent.putExtra("evdevan_spash_info", data);
                            LogUtil.i("ad_num" + data.adId + ":" + data.adShowNum);
                            app.sdcardLog("WelcomeActivity needAutoLogin to splashActivity:ad_num" + data.adId + ":" + data.adShowNum);
                            WelcomeActivity.this.startActivity(intent);
                            finish();
                        }else{
                            routeByLoginState();
                        }
                    }else{
                        routeByLoginState();
                    }
                }else{
                    routeByLoginState();
                }
            }
        } else if (getPackageName().equals("com.evdevan.xun")) {
            // Same flow as the first package, except the guide receives type 2.
            if (needGuideForXunXun && AndroidUtil.isFristInstall(this)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(WelcomeActivity.this, GuideActivity.class);
                        i.putExtra("type", 2);
                        startActivityForResult(i, 1);
                    }
                }, 3000);
            } else {
                app.sdcardLog("WelcomeActivity needAutoLogin");
                if(app.isAdSplashOnOff()) {
                    String splash = app.startSplashPage();
                    if(!splash.equals("#########")) {
                        ADShowData data = new ADShowData();
                        int num = 0;
                        for(num=0;num<app.getAdShowList().size();num++) {
                            data = app.getAdShowList().get(num);
                            if(data.adId.equals(splash)) {
                                break;
                            }
                        }
                        if(num != app.getAdShowList().size()) {
                            Intent intent = new Intent(WelcomeActivity.this, SplashAdActivity.class);
                            intent.putExtra("evdevan_spash_info", data);
                            LogUtil.i("ad_num" + data.adId + ":" + data.adShowNum);
                            app.sdcardLog("WelcomeActivity needAutoLogin to splashActivity:ad_num" + data.adId + ":" + data.adShowNum);
                            WelcomeActivity.this.startActivity(intent);
                            finish();
                        }else{
                            routeByLoginState();
                        }
                    }else{
                        routeByLoginState();
                    }
                }else{
                    routeByLoginState();
                }
            }
        }
    }
    
    /**
     * With auto-login stored, goes through loadLocalThenOpenMain; otherwise opens
     * NoLoginMainActivity at once in a new task and finishes.
     */
    private void routeByLoginState() {
        boolean needAutoLogin = app.isAutoLogin();
        if (needAutoLogin) {
            loadLocalThenOpenMain();
        } else {
            final Intent i = new Intent(WelcomeActivity.this, NoLoginMainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("json_msg", jsonMsg);
            startActivity(i);
            app.sdcardLog("WelcomeActivity open MainActivity BG LOGIN");
            finish();
        }
    }

    /**
     * Key of a stored int: 1 once the user has agreed to the privacy prompt, default 0 before
     * that.
     */
    private static final String SHARE_PREF_PRIVACY_PROMPT = "share_pref_privacy_prompt";

    /**
     * After an earlier agreement, skips the dialog and routes directly. Otherwise it builds a
     * non-cancelable dialog whose text carries two orange clickable spans: the protection-policy
     * phrase opens agreement type "2" and the user-service phrase opens type "1".
     */
    private void showPrivacyPromptIfNeeded() {
        if (app.getIntValue(SHARE_PREF_PRIVACY_PROMPT, 0) == 1) {
            resetSessionState();
            return;
        }

        String allString = getString(R.string.privacy_prompt_desc, getString(R.string.app_name));

        SpannableStringBuilder builder = new SpannableStringBuilder(allString);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementDialog("2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(WelcomeActivity.this.getResources().getColor(R.color.bg_color_orange));
            }
        };
        String span1 = getString(R.string.privacy_prompt_protection_policy1);
        // The phrase must occur inside the formatted description; indexOf gives -1 otherwise and
        // setSpan rejects a negative start.
        int beginIndex = allString.indexOf(span1);
        // Example: a phrase of length 6 found at index 10 gives a span over characters 10 to 15,
        // end 16 exclusive.
        int endIndex = beginIndex + span1.length();
        builder.setSpan(
                clickableSpan,
                beginIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementDialog("1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(WelcomeActivity.this.getResources().getColor(R.color.bg_color_orange));
            }
        };
        span1 = getString(R.string.privacy_prompt_user_service1);
        beginIndex = allString.indexOf(span1);
        endIndex = beginIndex + span1.length();
        builder.setSpan(
                clickableSpan,
                beginIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        Dialog dialog = new BottomNormalSpanDialog(
                WelcomeActivity.this,
                WelcomeActivity.this.getString(R.string.kindly_reminder),
                builder,
                getText(R.string.disagree).toString(),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        // Disagree closes the screen without storing the flag, so the prompt
                        // appears again on the next launch.
                        WelcomeActivity.this.finish();
                    }
                },
                getString(R.string.agree),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        // Stored before routing so later launches skip the dialog. The SDK,
                        // context, network and OAID setup below runs on this first-agreement path;
                        // on later launches onCreate repeats only the OAID fetch.
                        app.setValue(SHARE_PREF_PRIVACY_PROMPT, 1);
                        resetSessionState();

                        AppInitHelper.init(app);
                        app.initThirdSDK();
                        app.initContext();
                        app.initNetStervice();

                        XunOaidUtils.getOaid(app);
                    }
                },
                Gravity.START
        );
        // Neither the back key nor an outside tap can dismiss it, so the user must choose agree or
        // disagree.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Clears the current user, registers this activity under "WelcomeActivity", and resets the
     * group-loaded, bind-auto-login and main-activity-open flags before routing. The net service's
     * login state is reset only when a service is present.
     */
    private void resetSessionState() {
        app.resetCurUser();
        BralalorApp.addDestoryActivity(this, "WelcomeActivity");
        app.setGetAllGroupOK(false);
        app.setBindAutoLogin(false);

        app.sdcardLog("WelcomeActivity onCreate 22:" + this.toString() + "taskid:" + this.getTaskId());
        app.setMainActivityOpen(false);
        if (app.getNetService() != null) {
            app.getNetService().setLoginState(false);
        }

        routeToNextScreen();
    }

    private void loadLocalThenOpenMain() {
        String keyMsg = IntentKeys.h + app.getCurUser().getEid();
        app.getStringValue(keyMsg, "0");
        openMainScreen();
    }

    /**
     * A non-empty watch list sends the user to MainActivity after a 1000 ms delay; otherwise
     * NoLoginMainActivity opens immediately. Both use a new task, carry json_msg and finish this
     * activity.
     */
    private void openMainScreen() {
        boolean isHaveWatchList = hasWatchList();
        LogUtil.e("isHaveWatchList = " + isHaveWatchList);
        if (isHaveWatchList) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("json_msg", jsonMsg);
                    startActivity(intent);
                    app.sdcardLog("WelcomeActivity open MainActivity BG LOGIN");
                    finish();
                }
            }, 1000);
        } else {
            Intent i = new Intent(WelcomeActivity.this, NoLoginMainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("json_msg", jsonMsg);
            startActivity(i);
            app.sdcardLog("WelcomeActivity open MainActivity BG LOGIN");
            finish();
        }
    }

    private boolean hasWatchList() {
        // A null list and an empty list both count as having no watches.
        if (app.getWatchList() == null || app.getWatchList().size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void showAgreementDialog(String type) {
        PromptUtils.showAppAgreementAndPrivacy(app, this, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the guide's request code 1 with result code 2 resumes routing; any other result
        // leaves the activity on the welcome image.
        if (requestCode == 1 && resultCode == 2) {
            routeToNextScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        ImageView welcomeImage = (ImageView) findViewById(R.id.icon_welcom);
        ImageView newWelcomeImage = (ImageView) findViewById(R.id.iv_newwelcom);

        ConstraintLayout welcomePanel = (ConstraintLayout) findViewById(R.id.cl_welcom);
        getPackageName().equals("com.bralalor.client");
        welcomePanel.setVisibility(View.GONE);
        newWelcomeImage.setVisibility(View.VISIBLE);

        // The same drawable serves as placeholder and final image, and dontAnimate stops a
        // cross-fade between them.
        Glide.with(this).load(R.drawable.welcom_mitu)
                .placeholder(R.drawable.welcom_mitu)
                .dontAnimate()
                .fitCenter()
                .into(newWelcomeImage);

        jsonMsg = getIntent().getStringExtra("json_msg");


        // Must be assigned before showPrivacyPromptIfNeeded, which reads app at once.
        app = getMyApp();

        // May route and finish the activity synchronously; the metadata read and OAID check below
        // still run afterwards.
        showPrivacyPromptIfNeeded();

        ApplicationInfo info;
        try {
            info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Read from the manifest meta-data only to be logged; "" when the key is absent.
        String msg = info.metaData.getString("BaiduMobAd_STAT_ID", "");
        LogUtil.e("BaiDuStatCollect  - BaiduMobAd_STAT_ID  " + msg);


        // On launches after agreement the OAID fetch runs here, since the agree handler is not
        // shown again.
        if (app.getIntValue(SHARE_PREF_PRIVACY_PROMPT, 0) == 1) {
            XunOaidUtils.getOaid(app);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.sdcardLog("WelcomeActivity onDestroy ");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the foreground state is marked first.
        app.isCurrentRunningForeground = true;
        super.onResume();
        // This SDK call is gated on "share_pref_privacy_agree", a key separate from
        // SHARE_PREF_PRIVACY_PROMPT; any exception it throws is printed and ignored.
        if (app.getIntValue("share_pref_privacy_agree", 0) == 1) {
            try {
                com.xiaomi.mipush.sdk.c.o(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posted on every resume to the LiveEventBus "connect" channel, carrying the websocket
        // state-check action.
        LiveEventBus.get("connect").postOrderly(new ConnectEvent("com.bralalor.client.action.check.websocket.state"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
