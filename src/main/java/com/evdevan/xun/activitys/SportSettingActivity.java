package com.evdevan.xun.activitys;

/**
 * The sport screen's settings (SportActivity's title menu): the steps settings of the watch (steps notice,
 * steps target), the same screen StepsSettingActivity is.
 */
public class SportSettingActivity extends StepsSettingActivity {
}
