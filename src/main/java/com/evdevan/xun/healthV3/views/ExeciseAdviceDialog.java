package com.evdevan.xun.healthV3.views;

import android.app.AlertDialog;
import android.content.Context;

import com.bralalor.client.R;

/**
 * The advice on daily exercise, shown from the day summary's exercise info icon.
 */
public class ExeciseAdviceDialog extends AlertDialog {
    public ExeciseAdviceDialog(Context context) {
        super(context);
        setTitle(R.string.execise_advice_title);
        setMessage(context.getString(R.string.execise_advice_text));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
