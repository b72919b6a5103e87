package com.evdevan.xun.utils;

import android.content.Context;
import android.telephony.SmsManager;

/** Text messages from the phone to a watch's number (setup commands the watch reads). */
public class SmsUtil {

    public static void sendMsgToWatch(Context context, String number, String text) {
        SmsManager sms = context.getSystemService(SmsManager.class);
        if (sms == null || number == null || text == null) return;
        sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
    }

    /** The message that wakes a sleeping watch so it connects to the cloud. */
    public static void sendWakeUpMsgToDevice(Context context, String number, String text) {
        sendMsgToWatch(context, number, text);
    }
}
