package com.evdevan.xun.activitys;

import android.view.View;

import com.evdevan.xun.utils.DialogUtil;

/**
 * One of the picked contact's numbers chosen (position from 1): it becomes the number and the
 * number dialog opens again with it, as for a contact with a single number.
 */
class PhoneChoiceListener implements DialogUtil.OnItemSelectListener {
    private final AddCallMemberActivity activity;

    PhoneChoiceListener(AddCallMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int position) {
        activity.phoneNumber = activity.contactPhones.get(position - 1);
        activity.phoneLayout.callOnClick();
    }
}
