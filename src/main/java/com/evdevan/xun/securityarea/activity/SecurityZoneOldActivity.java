package com.evdevan.xun.securityarea.activity;

/**
 * The zone list for watches of efence version 0 (SettingFragment, WatchStatusPanel): the same safe
 * zones (home, school, named zones) as SecurityZoneActivity.
 */
public class SecurityZoneOldActivity extends SecurityZoneActivity {
}
