package com.evdevan.xun.securityarea.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The guard progress bar of the home map card: the same bar as GuardProgressView (0 to 100).
 */
public class MainGuardProgressView extends GuardProgressView {

    public MainGuardProgressView(Context context) {
        super(context);
    }

    public MainGuardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
