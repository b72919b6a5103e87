package com.welderex.wear;

import android.content.Context;

/**
 * The settings DisplayOptionsBuilder collects for an options picker.
 */
public final class DisplayOptionsParams {
    public Context context;
    public DisplayOptionsService service;
    public boolean fadeEnabled = true;
    public boolean cacheEnabled;
    /** Gravity of the picker window; bottom unless set to center (17). */
    public int gravity = android.view.Gravity.BOTTOM;
    public int placeholderId;
    public PlaceholderProvider placeholderProvider;
    /** Text scale asked for by setScale; the platform wheel keeps its own text size. */
    public float scale = 1f;
    /** 1 = one wheel of options. */
    public final int type;

    public DisplayOptionsParams(int type) {
        this.type = type;
    }
}
