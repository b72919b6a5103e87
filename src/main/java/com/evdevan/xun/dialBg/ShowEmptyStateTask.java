/*
 * Runnable posted 200 ms after a watch-side delete event. If the activity's item list is empty by
 * then, it shows the empty-state layout and hides the grid.
 */
package com.evdevan.xun.dialBg;

import android.view.View;

class ShowEmptyStateTask implements Runnable {
    final DialBgActivity activity;

    ShowEmptyStateTask(DialBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (DialBgActivity.getDialBgItems(activity).size() == 0) {
            activity.noDataLayout.setVisibility(View.VISIBLE);
            activity.listLayout.setVisibility(View.GONE);
        }
    }
}
