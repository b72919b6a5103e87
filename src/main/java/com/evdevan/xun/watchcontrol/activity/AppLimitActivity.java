/*
 * A screen that only inflates activity_app_limit and tints the status bar with the
 * schedule_no_class color. It keeps no state and has no logic beyond setup.
 */
package com.evdevan.xun.watchcontrol.activity;

import android.os.Bundle;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.StatusBarUtil;

public class AppLimitActivity extends NormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_limit);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));
    }
}
