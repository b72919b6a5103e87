package com.welderex.wear;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen. The code calls them under many names; each shows the
 * text (or string resource) for the given duration (Toast.LENGTH_SHORT when none is given), from
 * any thread.
 */
public class ToastUtil2 {

    private static void toast(final Context context, final CharSequence text, final int duration, final int gravity, final int x, final int y) {
        if (context == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
                if (gravity != 0) {
                    toast.setGravity(gravity, x, y);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    private static void toast(Context context, CharSequence text, int duration) {
        toast(context, text, duration, 0, 0, 0);
    }

    private static void toast(Context context, int resId, int duration) {
        if (context != null) {
            toast(context, context.getText(resId), duration);
        }
    }

    public static void showToast(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showToast(Context context, CharSequence text, int duration) { toast(context, text, duration); }
    public static void showToast(Context context, int resId) { toast(context, resId, Toast.LENGTH_SHORT); }
    public static void showToast(Context context, int resId, int duration) { toast(context, resId, duration); }

    public static void show(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void show(Context context, CharSequence text, int duration) { toast(context, text, duration); }
    public static void show(Context context, int resId) { toast(context, resId, Toast.LENGTH_SHORT); }
    public static void show(Context context, int resId, int duration) { toast(context, resId, duration); }

    public static void showMessage(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showMessage(Context context, CharSequence text, int duration) { toast(context, text, duration); }
    public static void showText(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showToastText(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showShort(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void showTip(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }

    public static void showDuration(Context context, CharSequence text, int duration) { toast(context, text, duration); }
    public static void showDurationToast(Context context, CharSequence text, int duration) { toast(context, text, duration); }
    public static void showWithDuration(Context context, CharSequence text, int duration) { toast(context, text, duration); }
    public static void showToastWithDuration(Context context, CharSequence text, int duration) { toast(context, text, duration); }
    public static void showTextWithDuration(Context context, CharSequence text, int duration) { toast(context, text, duration); }

    public static void showToastRes(Context context, int resId) { toast(context, resId, Toast.LENGTH_SHORT); }
    public static void showResToast(Context context, int resId) { toast(context, resId, Toast.LENGTH_SHORT); }
    public static void showTextRes(Context context, int resId) { toast(context, resId, Toast.LENGTH_SHORT); }
    public static void showToastById(Context context, int resId) { toast(context, resId, Toast.LENGTH_SHORT); }

    public static void showToastAtGravity(Context context, int resId, int gravity, int x, int y) {
        if (context != null) {
            toast(context, context.getText(resId), Toast.LENGTH_SHORT, gravity, x, y);
        }
    }
}
