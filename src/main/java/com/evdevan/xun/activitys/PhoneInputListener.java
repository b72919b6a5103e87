package com.evdevan.xun.activitys;

import android.view.View;

import com.evdevan.xun.utils.DialogUtil;

/** Confirm of AddCallMemberActivity's number dialog: takes the typed number. */
class PhoneInputListener implements DialogUtil.InputCallback {
    private final AddCallMemberActivity activity;

    PhoneInputListener(AddCallMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInput(View view, String text) {
        activity.phoneNumber = text;
        activity.tvPhone.setText(text);
    }
}
