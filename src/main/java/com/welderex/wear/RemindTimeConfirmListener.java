package com.welderex.wear;

import android.content.Context;

import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of a one-time reminder: it takes the picked date, then asks for hour and minute. time
 * needs at least 12 characters, which showRemindTimePicker ensures.
 */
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
    public void onConfirm(String str, String str1, String str2) {
        // Month and day are padded so dateStr is always eight characters of yyyyMMdd.
        if (str1.length() < 2) {
            str1 = "0" + str1;
        }
        if (str2.length() < 2) {
            str2 = "0" + str2;
        }
        LogUtil.e("str = " + str + " str1 = " + str1 + " str2 = " + str2);
        String dateStr = str + str1 + str2;
        List<String> listH = new ArrayList<>();
        List<String> listM = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            listH.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            listM.add((i < 10 ? "0" : "") + i);
        }
        ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add("时");
        listTitle.add("分");
        ArrayList<String> lischeck = new ArrayList<>();
        // Preselects hour and minute from characters 8..12 of the stored timestamp.
        lischeck.add(time.substring(8, 10));
        lischeck.add(time.substring(10, 12));
        PickViewSelectDialog pickViewSelectDialog2 = new PickViewSelectDialog(context, context.getString(R.string.watch_behavior_task_remind_title), "",
                new IsolateData(listH, listM), listTitle, lischeck, new RemindMinuteConfirmListener(this, dateStr));
        pickViewSelectDialog2.show();
    }
}
