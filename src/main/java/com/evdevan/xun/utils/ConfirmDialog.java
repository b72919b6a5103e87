package com.evdevan.xun.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welderex.wear.DialogClickListener2;

/**
 * Prompts of the chat screen: a notice with one button and a confirm with two (left: cancel, right:
 * confirm); the dialog closes after a button. The caller shows it.
 */
public class ConfirmDialog {

    /** What a button does when it is pressed. */
    public interface ClickListener {
        void onClick(View v);
    }

    private static DialogClickListener2 wrap(final ClickListener listener) {
        return listener == null ? null : new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    public static Dialog createNoticeDialog(Context context, String title, String message,
                                            ClickListener button, String buttonText) {
        return DialogUtil.CustomNormalDialog(context, title, message, wrap(button), buttonText);
    }

    public static Dialog createConfirmDialog(Context context, String title, String message,
                                             ClickListener left, String leftText,
                                             ClickListener right, String rightText) {
        return DialogUtil.CustomNormalDialog(context, title, message, wrap(left), leftText, wrap(right), rightText);
    }
}
