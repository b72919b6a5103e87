package com.evdevan.xun.health.monitor;

import com.evdevan.xun.healthV3.activitys.HealthSportMainActivity;

/**
 * The health monitor opened from the settings list: the health and sport screen, with its consent check before
 * any data loads.
 */
public class MonitorMainActivity extends HealthSportMainActivity {
}
