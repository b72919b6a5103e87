package com.welderex.wear;

import android.view.View;

/**
 * What a dialog button does when it is pressed. Dialogs with an input (PickerDialog2) call the
 * two-argument form with the text; a listener that only wants the press overrides onClick(View).
 */
public interface DialogClickListener {

    default void onClick(View v) {
    }

    default void onClick(View v, String text) {
        onClick(v);
    }
}
