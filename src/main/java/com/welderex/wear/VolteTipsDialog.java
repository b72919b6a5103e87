package com.welderex.wear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralalor.client.R;

/**
 * The VoLTE tip: the given text with a confirm button (onConfirm) and a close button (onClose).
 */
public class VolteTipsDialog {

    private final Context context;
    private String tips;
    private DialogCallback listener;

    public VolteTipsDialog(Context context) {
        this.context = context;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setOnDialogClickListener(DialogCallback listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(tips)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                })
                .show();
    }
}
