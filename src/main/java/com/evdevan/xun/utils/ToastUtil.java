package com.evdevan.xun.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;

/**
 * Short messages at the bottom of the screen. One toast is kept for showMyToast so a new message
 * replaces the one still shown; the others make a toast each. Safe to call from any thread.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast myToast;

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) return;
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, text, duration).show());
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastById(Context context, int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showInThread(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showWithLength(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    /** The watch's software is too old for the feature named (e.g. "T28"): ask to update it. */
    public static void showNewVerToast(Context context, WatchData watch, String feature) {
        if (context != null) show(context, context.getString(R.string.please_update_new_version), Toast.LENGTH_SHORT);
    }

    /** Replaces the message still shown by an earlier showMyToast. */
    public static void showMyToast(Context context, CharSequence text, int duration) {
        if (context == null || text == null) return;
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MAIN.post(() -> {
            if (myToast != null) myToast.cancel();
            myToast = Toast.makeText(app, text, duration);
            myToast.show();
        });
    }

    public static void cancelMyToast() {
        MAIN.post(() -> {
            if (myToast != null) {
                myToast.cancel();
                myToast = null;
            }
        });
    }

    public static void showDefaultToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /** A points task done: its message and the coins it gave. */
    public static void showXunscoreToast(Context context, String content, int coinNum) {
        if (context != null) show(context, context.getString(R.string.xunscore_toast_coin, content, coinNum), Toast.LENGTH_SHORT);
    }
}
