package com.evdevan.xun.focustime;

import android.os.Bundle;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.StatusBarUtil;

/** Explains the smart (automatic) focus time of the watch. */
public class FocusTimeSmartIntroActivity extends NormalAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_time_smart_intro);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
