/*
 * Declares an activity that adds nothing to Activity's behaviour.
 */
package com.bralalor.client.activitys;

import android.app.Activity;

public class HandSelActivity extends Activity {
	
}
