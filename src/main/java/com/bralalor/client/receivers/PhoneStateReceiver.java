/*
 * Clears two per-watch call flags when a phone-state broadcast carries a number that matches a
 * bound watch's cell number. The incoming number's last ten digits are compared with the watch
 * number minus its first character. The first watch that matches gets both flags set to 0, and any
 * broadcast without a user, watch list or long enough number changes nothing.
 */
package com.bralalor.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;

import java.util.Iterator;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // 如果是播出电话则不用处理
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // All three states run the same branch, so the number extra alone decides whether
            // anything happens.
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_IDLE:
                    String incomingNumber = intent.getStringExtra("incoming_number");
                    // Broadcasts without the incoming_number extra do nothing.
                    if (incomingNumber != null) {
                        int length = incomingNumber.length();
                        BralalorApp applicationContext = (BralalorApp) context
                                .getApplicationContext();
                        // Returns before the watch list is read when there is no current user or
                        // no list.
                        if (applicationContext == null
                                || applicationContext.getCurUser() == null
                                || applicationContext.getCurUser().getWatchList() == null) {
                            return;
                        }
                        // Numbers of ten or fewer characters are never matched.
                        if (length > 10) {
                            Iterator<WatchData> iterator = applicationContext.getCurUser()
                                    .getWatchList().iterator();
                            while (iterator.hasNext()) {
                                WatchData watch = iterator.next();
                                // Null and empty numbers are skipped.
                                if (watch.getCellNum() == null || watch.getCellNum().isEmpty()) {
                                    continue;
                                }
                                // 比较号码的后10位
                                if (incomingNumber.substring(length - 10)
                                        .equals(watch.getCellNum().substring(1))) {// 去除+号
                                    // 设置手机为非响应通话状态
                                    applicationContext.setIntValue(watch.getEid()
                                            + "call_back_state", 0);
                                    // 设置为尚未触发
                                    applicationContext.setIntValue(watch.getEid()
                                            + "listen_state", 0);
                                    // Stops at the first match, so if two watches share the
                                    // number, only the first in list order is cleared.
                                    break;
                                }
                            }
                        }

                    }
                    break;
            }

        }
    }
}
