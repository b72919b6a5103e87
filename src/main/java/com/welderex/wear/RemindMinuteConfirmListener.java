/*
 * Second step of the one-time reminder picker: on confirm it zero-pads the second and third picker
 * values, appends the first and second to the eight-character date from the first step, stores
 * that in info's third slot and submits it through the handler.
 */
package com.welderex.wear;

import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.LogUtil;

class RemindMinuteConfirmListener implements PickViewSelectDialog.BtnClick {
    final RemindTimeConfirmListener timeListener;
    final String dateTime;

    RemindMinuteConfirmListener(RemindTimeConfirmListener timeListener, String dateTime) {
        this.timeListener = timeListener;
        this.dateTime = dateTime;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(String str, String str1, String str2) {
        if (str1.length() < 2) {
            str1 = "0" + str1;
        }
        if (str2.length() < 2) {
            str2 = "0" + str2;
        }
        LogUtil.e("str = " + str + " str1 = " + str1 + " str2 = " + str2);
        // Only str and the padded str1 are used, so a date 20300105 with 08 and 5 becomes
        // 203001050805.
        String repeattime = str + str1;
        timeListener.info.setmInfo3(dateTime + repeattime);
        timeListener.handler.submitRemindTime(timeListener.info);
    }
}
