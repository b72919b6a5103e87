package com.evdevan.xun.activitys;

import android.view.View;

import com.evdevan.xun.utils.DialogUtil;

/**
 * One of the picked contact's numbers chosen (position from 1): it becomes the second number and
 * the second-number dialog opens again with it.
 */
class SubnumberChoiceListener implements DialogUtil.OnItemSelectListener {
    private final AddCallMemberActivity activity;

    SubnumberChoiceListener(AddCallMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int position) {
        activity.subNumber = activity.contactPhones.get(position - 1);
        activity.subnumberLayout.callOnClick();
    }
}
