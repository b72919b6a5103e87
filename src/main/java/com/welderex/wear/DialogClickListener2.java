package com.welderex.wear;

import android.view.View;

/**
 * What a dialog button does when it is pressed.
 */
public interface DialogClickListener2 {
    void onClick(View v);
}
