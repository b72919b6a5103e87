package com.welderex.wear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A question with two answers (left / right button texts); each answer closes the dialog and runs
 * its callback.
 */
public class ConfirmDialog {

    public interface ConfirmCallback {
        void onClick();
    }

    /** The same question under a title, each callback given after its button text. */
    public ConfirmDialog(Context context, String title, String message, String leftText, final ConfirmCallback left,
                         String rightText, final ConfirmCallback right) {
        this(context, message, leftText, rightText, left, right);
        dialog.setTitle(title);
    }

    /** A button's answer in createConfirmDialog's form; the view passed is the pressed button. */
    public interface ClickListener {
        void onClick(View view);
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

    /** The same question under a title, each listener given with its button text after it. */
    public static ConfirmDialog createConfirmDialog(Context context, String title, String message,
                                                    final ClickListener left, String leftText,
                                                    final ClickListener right, String rightText) {
        final ConfirmDialog[] made = new ConfirmDialog[1];
        made[0] = new ConfirmDialog(context, message, leftText, rightText,
                left == null ? null : () -> left.onClick(made[0].dialog.getButton(DialogInterface.BUTTON_NEGATIVE)),
                right == null ? null : () -> right.onClick(made[0].dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
        made[0].dialog.setTitle(title);
        return made[0];
    }

    public void show() {
        dialog.show();
    }
}
