package com.evdevan.xun.healthV3.views;

import android.app.AlertDialog;
import android.content.Context;

import com.bralalor.client.R;

/**
 * The advice on fatigue (rest the eyes and the mind), shown from the fatigue screens' info icon.
 */
public class FatigueAdviceDialog extends AlertDialog {
    public FatigueAdviceDialog(Context context) {
        super(context);
        setTitle(R.string.fatigue_advice_title);
        setMessage(context.getString(R.string.fatigue_advice_text));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
