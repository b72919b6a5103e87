/*
 * Opens a screen that only shows the activity_test_interfaces layout and has no behavior of its
 * own.
 */
package com.evdevan.xun.WatchAppStore.activitys;

import android.os.Bundle;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity2;

public class TestInterfacesActivity extends NormalActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_interfaces);
    }
}
