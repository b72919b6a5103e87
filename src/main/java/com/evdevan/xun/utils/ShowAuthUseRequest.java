package com.evdevan.xun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * The note at the top of the screen telling what a system permission prompt shown at the same time
 * is used for. Made while the prompt is asked for, dismissed when its answer comes.
 */
public class ShowAuthUseRequest {

    /** Makes the note (not shown yet); null when the screen is going away. */
    public static Dialog createDialogUseInfo(Context context, String info) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(info).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setDimAmount(0f);
        }
        return dialog;
    }

    /** Makes and shows the note. */
    public static Dialog showCurDialogUseInfo(Context context, String info) {
        Dialog dialog = createDialogUseInfo(context, info);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialogUseInfo(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
