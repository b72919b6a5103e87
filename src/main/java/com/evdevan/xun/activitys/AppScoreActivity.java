/*
 * Shows an app-rating prompt with three buttons. Close, good and bad store the choices "0", "1"
 * and "2" into a JSON record in preferences, then finish. Good also opens the app-market comment
 * page, and bad opens the feedback screen. Back is ignored, so each exit through a button records
 * a choice. On Android 8.0, translucent or floating activities are rejected when they request a
 * fixed orientation, so on that version the orientation is cleared before super.onCreate and later
 * requests are dropped.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.SysStoreCommontUtils;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.TimeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class AppScoreActivity extends NormalActivity {

    /**
     * Uses reflection on the private mActivityInfo field to set screenOrientation to -1, which is
     * SCREEN_ORIENTATION_UNSPECIFIED. Returns false if any reflective step throws.
     */
    private boolean clearFixedOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the internal Window styleable array, resolves it against this activity's theme, and
     * invokes the hidden static ActivityInfo.isTranslucentOrFloating. Any failure is printed and
     * yields false, which skips the workaround.
     */
    private boolean isTranslucentOrFloating() {

        boolean result = false;
        try {
            int[] styleableRes = null;
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            styleableRes = (int[]) windowField.get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * The first save creates the record with whitelist "1". Later saves parse the existing record,
     * keep its other keys, and overwrite timestamp, choice and app version.
     */
    private void saveScoreChoice(String ch) {
        String oldData = myApp.getStringValue("app_score_state" , "");
        JSONObject jStat = null;
        if(TextUtils.isEmpty(oldData)) {
            jStat = new JSONObject();

            jStat.put("whitelist", "1");
        } else {
            jStat = (JSONObject) JSONValue.parse(oldData);
        }

        jStat.put("timestamp", TimeUtil.getTimeStampGMT());
        jStat.put("choice" , ch);
        jStat.put("version", SystemUtils.getAppVersion(getApplicationContext()));

        myApp.setValue("app_score_state" , jStat.toString());

    }

    public void badScore(View v) {

        saveScoreChoice("2");

        Intent it = new Intent(this, AppFeedbackActivity.class);
        startActivity(it);
        finish();
    }

    public void close(View v) {

        saveScoreChoice("0");

        finish();
    }

    public void goodScore(View v) {

        saveScoreChoice("1");

        // Failures while opening the market are ignored, so the choice stays saved and the
        // activity still finishes.
        try {
            SysStoreCommontUtils.openAppMarketComment(this, getPackageName());
        } catch (Exception e) {

        }

        finish();
    }


    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, where the platform checks the requested
        // orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            boolean result = clearFixedOrientation();
            LogUtil.e("onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_score_new);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.halftrans));

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            LogUtil.e("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
