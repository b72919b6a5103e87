/*
 * Shows six ride statistics (duration, speed, rise, distance, single distance and decline) as text
 * in an inflated layout. The constructor inflates the layout and caches the six TextViews. Each
 * setter writes its string straight into one view, with no formatting or unit handling here.
 */
package com.evdevan.xun.sportsV3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralalor.client.R;

public class SportReportRideItemView extends ConstraintLayout {

    private TextView durationView;
    private TextView speedView;
    private TextView riseView;
    private TextView distanceView;
    private TextView singleDistanceView;
    private TextView declineView;

    public SportReportRideItemView(Context context) {
        this(context, null);
    }

    public SportReportRideItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportReportRideItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent and added at full width and wrapped height, so this view's
        // height follows the layout's content.
        View inflate = View.inflate(getContext(), R.layout.sport_report_ride_item_ly, null);
        durationView = inflate.findViewById(R.id.tv_duration);
        speedView = inflate.findViewById(R.id.tv_speed);
        riseView = inflate.findViewById(R.id.tv_rise);
        distanceView = inflate.findViewById(R.id.tv_distance);
        singleDistanceView = inflate.findViewById(R.id.tv_single_distance);
        declineView = inflate.findViewById(R.id.tv_decline);
        addView(inflate,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    }


    /**
     * Setters work at any time after construction, since every constructor reaches initView; the
     * text is shown exactly as passed.
     */
    public void setTv_decline(String text) {
        declineView.setText(text);
    }

    public void setTv_distance(String text) {
        distanceView.setText(text);
    }

    public void setTv_duration(String text) {
        durationView.setText(text);
    }

    public void setTv_rise(String text) {
        riseView.setText(text);
    }

    public void setTv_single_distance(String text) {
        singleDistanceView.setText(text);
    }

    public void setTv_speed(String text) {
        speedView.setText(text);
    }
}
