package com.evdevan.xun.activitys;

/**
 * Base activity of the AppCompat screens (app store, settings ...): the same base as NormalActivity
 * (application in myApp / getMyApp(), quit and unbind events, foreground state).
 */
public class NormalAppCompatActivity extends NormalActivity {
}
