package com.welderex.wear;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * An options picker: a dialog with the custom title bar on top of one wheel of texts. returnData
 * hands the option on the wheel to the service; dismiss closes the dialog.
 */
public final class DisplayOptions {
    private final DisplayOptionsParams params;
    private final NumberPicker wheel;
    private Dialog dialog;
    private List<String> options = new ArrayList<>();

    public DisplayOptions(DisplayOptionsParams params) {
        this.params = params;
        this.wheel = new NumberPicker(params.context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOptions(List<String> items) {
        options = items == null ? new ArrayList<>() : new ArrayList<>(items);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, options.size() - 1));
        if (!options.isEmpty()) {
            wheel.setDisplayedValues(options.toArray(new String[0]));
        }
        wheel.setValue(0);
    }

    public void show() {
        if (dialog == null || !params.cacheEnabled) {
            dialog = createDialog();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Hands the option on the wheel to the service; nothing happens while there are no options. */
    public void returnData() {
        if (params.service == null || options.isEmpty()) {
            return;
        }
        int position = wheel.getValue();
        params.service.onOptionSelected(options.get(position), null, position);
    }

    private Dialog createDialog() {
        LinearLayout content = new LinearLayout(params.context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (params.placeholderId != 0) {
            View title = LayoutInflater.from(params.context).inflate(params.placeholderId, content, false);
            if (params.placeholderProvider != null) {
                params.placeholderProvider.customLayout(title);
            }
            content.addView(title);
        }
        if (wheel.getParent() != null) {
            ((LinearLayout) wheel.getParent()).removeView(wheel);
        }
        content.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Dialog d = new Dialog(params.context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(content);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(params.gravity);
            if (!params.fadeEnabled) {
                window.setWindowAnimations(0);
            }
        }
        return d;
    }
}
