package com.welderex.wear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;

/**
 * Tells the admin that the carrier cloud album of the watch eid can be bound (text
 * cmcc_v2_dialog_1). Confirm reports to confirmListener, cancel to cancelListener (may be null);
 * both close the dialog.
 */
public class CmccBindingDialog extends AlertDialog {

    public CmccBindingDialog(Context context, String eid, BralalorApp app, final DialogClickListener2 confirmListener,
                             final DialogClickListener2 cancelListener) {
        super(context);
        setMessage(app.getString(R.string.cmcc_v2_dialog_1));
        setButton(BUTTON_POSITIVE, app.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onClick(getButton(which));
                }
            }
        });
        setButton(BUTTON_NEGATIVE, app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    cancelListener.onClick(getButton(which));
                }
            }
        });
    }
}
