/*
 * Span-click handler for the quality-choice download dialog; it stores the chosen url and size,
 * yet its click method is empty.
 */
package com.evdevan.xun.activitys;

import com.evdevan.xun.utils.DialogUtil;

class SpanClickListener implements DialogUtil.OnCustomDialogSpanClickListenr {
    final QualityItemClickListener listener;
    final String url;
    final int size;

    SpanClickListener(QualityItemClickListener listener, String url, int size) {
        this.listener = listener;
        this.url = url;
        this.size = size;
    }

    @Override
    public void ClickableSpan() {
    }
}
