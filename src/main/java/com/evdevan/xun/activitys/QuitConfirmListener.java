package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

/** "Save" of AddCallMemberActivity's unsaved-changes prompt: saves the contact. */
class QuitConfirmListener implements DialogClickListener2 {
    private final AddCallMemberActivity activity;

    QuitConfirmListener(AddCallMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
