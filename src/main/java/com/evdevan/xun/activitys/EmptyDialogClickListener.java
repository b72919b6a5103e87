/*
 * Cancel action for the quality-choice download dialog built by QualityItemClickListener; its
 * click handler is empty.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

class EmptyDialogClickListener implements DialogClickListener2 {
    final QualityItemClickListener listener;

    EmptyDialogClickListener(QualityItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
    }
}
