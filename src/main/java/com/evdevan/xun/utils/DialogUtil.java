package com.evdevan.xun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.evdevan.xun.networkv2.beans.PrivacyUpdateV2Info;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.DialogClickListener2;

/**
 * The app's prompt dialogs: a title, a message and up to two buttons, each button with its text and
 * what it does (the dialog closes after a button).
 */
public class DialogUtil {

    /** Answers whether the check item is now checked. */
    public interface OnSelectorDialogLister {
        Boolean onClick(View v);
    }

    private static DialogInterface.OnClickListener click(final DialogClickListener2 listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }

    private static DialogClickListener2 asListener2(final DialogClickListener listener) {
        return listener == null ? null : new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    private static AlertDialog.Builder builder(Context context, String title, CharSequence message,
                                               DialogClickListener2 left, String leftText,
                                               DialogClickListener2 right, String rightText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (leftText != null) {
            builder.setNegativeButton(leftText, click(left));
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, click(right));
        }
        return builder;
    }

    /** A prompt with two buttons; the caller shows it. */
    public static Dialog CustomNormalDialog(Context context, String title, String message,
                                            DialogClickListener2 left, String leftText,
                                            DialogClickListener2 right, String rightText) {
        return builder(context, title, message, left, leftText, right, rightText).create();
    }

    /** A prompt with one button; the caller shows it. */
    public static Dialog CustomNormalDialog(Context context, String title, String message,
                                            DialogClickListener button, String buttonText) {
        return builder(context, title, message, null, null, asListener2(button), buttonText).create();
    }

    /**
     * A prompt shown at once, also from a context that is no activity (then as a window above the
     * app). A button without text is left out.
     */
    public static Dialog ShowCustomSystemDialog(Context context, String title, String message,
                                                DialogClickListener2 left, String leftText,
                                                DialogClickListener2 right, String rightText) {
        AlertDialog dialog = builder(context, title, message, left, leftText, right, rightText).create();
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
        return dialog;
    }

    /** The changed privacy terms of the devices, one line each; the caller shows it. */
    public static Dialog CustomUpdateInfoDialog(Activity activity, String title, PrivacyUpdateV2Info info,
                                                DialogClickListener2 left, String leftText,
                                                DialogClickListener2 right, String rightText) {
        StringBuilder message = new StringBuilder();
        for (PrivacyUpdateV2Info.PrivacyUpdateDetailInfo item : info.getDeviuid()) {
            message.append(item.getUpdate_content()).append('\n');
        }
        for (PrivacyUpdateV2Info.PrivacyUpdateDetailInfo item : info.getDevices()) {
            message.append(item.getUpdate_content()).append('\n');
        }
        return builder(activity, title, message.toString().trim(), left, leftText, right, rightText).create();
    }

    /** A prompt with a check item (checkText) whose state the selector answers when it is tapped. */
    public static Dialog CustomCheckDialog(Context context, String title, String message, String checkText,
                                           DialogClickListener left, String leftText,
                                           DialogClickListener right, String rightText,
                                           final OnSelectorDialogLister selector) {
        final CheckBox check = new CheckBox(context);
        check.setText(checkText);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(Boolean.TRUE.equals(selector.onClick(v)));
            }
        });
        return builder(context, title, message, asListener2(left), leftText, asListener2(right), rightText)
                .setView(check).create();
    }
}
