package com.evdevan.xun.views;

import android.app.Activity;

import com.bralalor.client.R;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.utils.MessageUtil;
import com.welderex.wear.ToastUtil2;

import net.minidev.json.JSONObject;

/**
 * The reply to the notices tab's SMS command (30011, sub_action 601): rc 0 or 1 means the watch sent
 * it; anything else is told with its code. Nothing shows once the fragment has left its screen.
 */
class MsgOtherCallback implements ResponseListener {

    private final MsgOtherFragment fragment;

    MsgOtherCallback(MsgOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject request, JSONObject response) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        int rc = MessageUtil.getRc(response);
        if (rc == 0 || rc == 1) {
            ToastUtil2.showToast(activity, activity.getString(R.string.sms_command_send_success));
        } else {
            ToastUtil2.showToast(activity, activity.getString(R.string.enquiry_fee_fail) + " error:" + rc);
        }
    }
}
