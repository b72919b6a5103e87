package com.evdevan.xun.activitys;

import android.view.View;

import com.evdevan.xun.utils.DialogUtil;

/** Confirm of AddCallMemberActivity's second-number dialog: takes the typed number. */
class SubnumberInputListener implements DialogUtil.InputCallback {
    private final AddCallMemberActivity activity;

    SubnumberInputListener(AddCallMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(View view, String text) {
        activity.subNumber = text;
        activity.tvSubnumber.setText(text);
    }
}
