/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.bralalor.client.activitys;

import android.app.Activity;

public class RelationActivity extends Activity {}
