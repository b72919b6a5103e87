/*
 * Cancel button of the download dialog opened after a quality choice; its click runs no code, so
 * no download is started.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import com.welderex.wear.DialogClickListener2;

class QualityCancelListener implements DialogClickListener2 {

    final QualitySelectListener selectListener;

    QualityCancelListener(QualitySelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(View view) {

    }
}
