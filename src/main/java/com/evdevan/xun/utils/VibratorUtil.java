package com.evdevan.xun.utils;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

/**
 * Rings by vibration while a call waits to be answered: the pattern repeats until cancelVibrate.
 */
public class VibratorUtil {
    private static final long[] PATTERN = {1000, 1000};

    public static void startVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(PATTERN, 0);
        }
    }

    public static void cancelVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
