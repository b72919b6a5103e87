package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;

/**
 * "Add watch friend" entry: watch friends are found by the watch's SIM number in SearchWatchListActivity, so this
 * screen opens that search (with no number yet: the user types it there) and closes.
 */
public class AddNewFriendActivity extends NormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SearchWatchListActivity.class).putExtra("SimNo", ""));
        finish();
    }
}
