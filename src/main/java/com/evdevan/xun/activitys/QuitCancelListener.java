package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

/** "Quit without saving" of AddCallMemberActivity's unsaved-changes prompt: closes the screen. */
class QuitCancelListener implements DialogClickListener2 {
    private final AddCallMemberActivity activity;

    QuitCancelListener(AddCallMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
