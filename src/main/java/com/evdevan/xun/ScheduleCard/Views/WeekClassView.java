package com.evdevan.xun.ScheduleCard.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bralalor.client.R;

/** Two weekend lesson cards side by side, each with its class info and time (bound by WeekClassView_ViewBinding). */
public class WeekClassView extends LinearLayout {
    CardView mCardView0;
    TextView mShowInfo0;
    TextView mShowTime0;
    CardView mCardView1;
    TextView mShowInfo1;
    TextView mShowTime1;

    public WeekClassView(Context context) {
        this(context, null);
    }

    public WeekClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_week_class, this);
        new WeekClassView_ViewBinding(this, this);
    }
}
