/*
 * Forwards every SeekBar progress change, made by the user or not, to a ChangeListener; touch
 * start and stop are ignored.
 */
package com.welderex.wear;

import android.widget.SeekBar;

public class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

    private ChangeListener pageSelector;

    public SeekBarProgressListener(ChangeListener pageSelector) {
        this.pageSelector = pageSelector;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is shifted by one, so progress 0 reports 1.
        pageSelector.onChanged(progress+1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
