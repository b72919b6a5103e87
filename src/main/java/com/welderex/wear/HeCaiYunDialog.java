package com.welderex.wear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

/**
 * The carrier cloud album (HeCaiYun) notices of a watch: that the album can be used (text
 * cmcc_v2_dialog_1), the same with bind / later buttons, or that the watch named watchName has
 * its album ready (cmcc_v2_dialog_4). Buttons report to their listeners (may be null) and close.
 */
public class HeCaiYunDialog extends AlertDialog {

    public HeCaiYunDialog(Context context, String watchId) {
        super(context);
        setMessage(context.getString(R.string.cmcc_v2_dialog_1));
        addButton(BUTTON_POSITIVE, context.getString(R.string.confirm), null);
    }

    public HeCaiYunDialog(Context context, String watchId, BralalorApp app, DialogClickListener2 confirmListener,
                          DialogClickListener2 cancelListener) {
        super(context);
        setMessage(context.getString(R.string.cmcc_v2_dialog_1));
        addButton(BUTTON_POSITIVE, context.getString(R.string.confirm), confirmListener);
        addButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), cancelListener);
    }

    public HeCaiYunDialog(Context context, String watchName, String watchId, DialogClickListener2 confirmListener) {
        super(context);
        setMessage(context.getString(R.string.cmcc_v2_dialog_4, watchName));
        addButton(BUTTON_POSITIVE, context.getString(R.string.confirm), confirmListener);
    }

    private void addButton(int which, String text, final DialogClickListener2 listener) {
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (listener != null) {
                    listener.onClick(getButton(button));
                }
            }
        });
    }
}
