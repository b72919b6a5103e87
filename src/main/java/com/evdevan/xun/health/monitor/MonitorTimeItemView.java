package com.evdevan.xun.health.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One row of the health monitor's time settings: title, two subtitles and an on/off switch (the row layout of the
 * watch's time on/off rows).
 */
public class MonitorTimeItemView extends LinearLayout {
    @BindView(R.id.tv_show_title)
    TextView mTvTitle;
    @BindView(R.id.tv_show_subtitle)
    TextView mTvSubTitle;
    @BindView(R.id.tv_show_subtitle1)
    TextView mTvSubTitle1;
    @BindView(R.id.iv_show_onoff)
    ImageView mIvOnOff;

    public MonitorTimeItemView(Context context) {
        this(context, null);
    }

    public MonitorTimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.custom_view_time_onoff, null);
        ButterKnife.bind(this, view);
        addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
