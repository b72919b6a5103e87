package com.evdevan.xun.login.activity;

import com.evdevan.xun.activitys.NormalActivity;

/**
 * Base activity of the sign-in and account screens: NormalActivity's base (getMyApp(), quit event).
 */
public class LoginNormalActivity extends NormalActivity {
}
