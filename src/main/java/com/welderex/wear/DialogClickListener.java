package com.welderex.wear;

import android.view.View;

/**
 * What a dialog button does when it is pressed.
 */
public interface DialogClickListener {
    void onClick(View v);
}
