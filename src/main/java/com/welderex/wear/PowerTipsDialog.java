package com.welderex.wear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralalor.client.R;

/**
 * Tells what turning a monitor on costs in battery (title and text), then asks: cancel runs the
 * first callback, confirm the second. Either answer closes it.
 */
public class PowerTipsDialog {

    public interface Callback {
        void onClick();
    }

    private final AlertDialog dialog;

    public PowerTipsDialog(Context context, String title, String content, final Callback cancel, final Callback confirm) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (cancel != null) {
                            cancel.onClick();
                        }
                    }
                })
                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (confirm != null) {
                            confirm.onClick();
                        }
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
