package com.evdevan.xun.motion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.motion.views.LayoutStateView;
import com.evdevan.xun.motion.views.SelectStateView;

/**
 * Home of the sport plan: the plan's rows and targets; "edit" opens the plan settings, which come
 * back here once the plan is sent. The settings screen is named, not referenced: it joins the
 * staged build later (it needs the motion setting helper).
 */
public class MotionMainActivity extends NormalAppCompatActivity {
    public TextView mTvSumValue;
    public TextView mTvAddValue;
    public TextView mTvTitle;
    public TextView mTopTitle0;
    public TextView mTopTitle1;
    public LayoutStateView mStateView1;
    public LayoutStateView mStateView2;
    public LayoutStateView mStateView3;
    public LayoutStateView mStateView4;
    public LayoutStateView mStateView5;
    public SelectStateView mSSView0;
    public SelectStateView mSSView1;
    public SelectStateView mSSView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_main);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.sport_plan);
    }

    public void onClickToBack() {
        finish();
    }

    public void onActionToMakeEdit(View view) {
        startActivity(new Intent().setClassName(this, "com.evdevan.xun.motion.activity.MotionScheduleSettingActivity"));
        finish();
    }
}
