package com.evdevan.xun.views;

import android.view.View;

import com.bralalor.client.R;
import com.welderex.wear.ToastUtil2;

/**
 * The notices tab's SMS button: has the focused watch send its carrier the credit query command,
 * the one stored for the watch (<eid>sms_number, as the notice screen keeps it), "101" until one is.
 */
class SendSmsClickListener implements View.OnClickListener {

    private final MsgOtherFragment fragment;

    SendSmsClickListener(MsgOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String eid = fragment.app.getCurUser().getFocusWatch().getEid();
        fragment.sendSms(fragment.app.getStringValue(eid + "sms_number", "101"));
        ToastUtil2.showToast(v.getContext(), v.getContext().getString(R.string.send_sms_command));
    }
}
