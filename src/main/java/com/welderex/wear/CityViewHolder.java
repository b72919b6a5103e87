package com.welderex.wear;

import android.widget.ImageButton;
import android.widget.TextView;

import com.evdevan.xun.views.CircleBarView;

/**
 * The views of one offline-map city row (layout offlinemap_item), filled by
 * OfflineMapUtil.bindViews.
 */
public class CityViewHolder {
    public ImageButton stateButton;
    public CircleBarView progressRing;
    public TextView nameText;
    public TextView progressText;
    public TextView sizeText;
    public TextView updateText;
    public TextView statusView;
}
