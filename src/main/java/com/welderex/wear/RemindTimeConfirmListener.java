/*
 * First step of the one-time reminder picker: on confirm it builds a yyyyMMdd date from the picked
 * year, month and day, then opens a second picker of 24 hour and 60 minute entries preselected
 * from the stored stamp. That picker's confirm is handled by RemindMinuteConfirmListener, which
 * receives this listener and the date. Cancelling leaves info untouched.
 */
package com.welderex.wear;

import android.content.Context;

import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

class RemindTimeConfirmListener implements PickViewSelectDialog.BtnClick {
    final WatchTaskDialogHandler handler;
    final String time;
    final Context context;
    final BaseVPInfo info;

    RemindTimeConfirmListener(WatchTaskDialogHandler handler, String time, Context context, BaseVPInfo info) {
        this.handler = handler;
        this.time = time;
        this.context = context;
        this.info = info;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm(String year, String month, String day) {
        if (month.length() < 2) {
            month = "0" + month;
        }
        if (day.length() < 2) {
            day = "0" + day;
        }
        LogUtil.e("year = " + year + " month = " + month + " day = " + day);
        // Month and day are padded first, so 2030, 1 and 5 become 20300105.
        String dateStr = year + month + day;
        List<String> listH = new ArrayList<>();
        List<String> listM = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Zero-padded so hour 7 reads 07 and matches the two-character preselection taken from
            // time.
            listH.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            listM.add((i < 10 ? "0" : "") + i);
        }
        ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add("时");
        listTitle.add("分");
        ArrayList<String> lischeck = new ArrayList<>();
        // time needs at least 12 characters, with the hour at offsets 8 to 9 and the minute at 10
        // to 11; a shorter string throws StringIndexOutOfBoundsException.
        lischeck.add(time.substring(8, 10));
        lischeck.add(time.substring(10, 12));
        PickViewSelectDialog pickViewSelectDialog2 = new PickViewSelectDialog(context, context.getString(R.string.watch_behavior_task_remind_title), "",
                new IsolateData(listH, listM), listTitle, lischeck, new RemindMinuteConfirmListener(this, dateStr));
        pickViewSelectDialog2.show();
    }
}
