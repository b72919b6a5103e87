package com.welderex.wear;

import android.view.View;

/**
 * Fills in a picker's custom title bar (buttons, title) once it is inflated.
 */
public interface PlaceholderProvider {
    void customLayout(View root);
}
