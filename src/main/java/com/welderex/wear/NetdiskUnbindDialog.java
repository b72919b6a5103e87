package com.welderex.wear;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;

/**
 * The netdisk's bottom sheet: "unbind" (unbindListener) and "cancel" (cancelListener); the caller
 * places it and dismisses it in the listeners (the unbind request itself is the caller's).
 */
public class NetdiskUnbindDialog extends Dialog {

    public NetdiskUnbindDialog(Activity activity, String accessToken, View.OnClickListener cancelListener,
                               View.OnClickListener unbindListener) {
        super(activity);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.addView(row(activity, activity.getString(R.string.unbind), Color.RED, unbindListener));
        sheet.addView(row(activity, activity.getString(R.string.cancel), Color.BLACK, cancelListener));
        setContentView(sheet);
    }

    private static TextView row(Activity activity, String text, int color, View.OnClickListener listener) {
        TextView row = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(color);
        row.setText(text);
        row.setOnClickListener(listener);
        return row;
    }
}
