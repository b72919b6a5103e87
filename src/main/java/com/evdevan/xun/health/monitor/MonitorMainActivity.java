package com.evdevan.xun.health.monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.healthV3.fragments.HealthMonitorFragment;

/**
 * The health monitor opened from the settings list: a screen holding the health monitor panel.
 */
public class MonitorMainActivity extends NormalAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), HealthMonitorFragment.newInstance(null, null))
                    .commit();
        }
    }
}
