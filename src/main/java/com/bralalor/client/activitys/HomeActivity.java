/*
 * Declares an activity whose onCreate only calls Activity's own and sets no layout.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
import android.os.Bundle;

public class HomeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
