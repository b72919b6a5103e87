/*
 * Declares an empty activity with no behaviour beyond the platform Activity.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;

public class RelationActivity extends Activity {}
