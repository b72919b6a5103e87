package com.welderex.wear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with two answers (left / right button texts); each answer closes the dialog and runs
 * its callback.
 */
public class ConfirmDialog {

    public interface ConfirmCallback {
        void onClick();
    }

    private final AlertDialog dialog;

    public ConfirmDialog(Context context, String message, String leftText, String rightText,
                         final ConfirmCallback left, final ConfirmCallback right) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (left != null) {
                            left.onClick();
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (right != null) {
                            right.onClick();
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
