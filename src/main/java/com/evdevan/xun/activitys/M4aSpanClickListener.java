/*
 * Click action for the highlighted span of the M4A download dialog; unlike the AMR and quality
 * spans, its click starts nothing.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

class M4aSpanClickListener implements DialogClickListener2 {
    final TrackItemClickHandler handler;

    M4aSpanClickListener(TrackItemClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {

    }
}
