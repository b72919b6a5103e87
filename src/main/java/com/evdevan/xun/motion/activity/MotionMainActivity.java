package com.evdevan.xun.motion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bralalor.client.R;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.MotionSettingHelper;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.motion.views.LayoutStateView;
import com.evdevan.xun.motion.views.SelectStateView;
import com.evdevan.xun.networkv2.beans.MotionSettingBean;
import com.evdevan.xun.utils.CloudBridgeUtil;

import net.minidev.json.JSONObject;

/**
 * Home of the sport plan: the plan's rows and targets; "edit" opens the plan settings, which come
 * back here once the plan is sent.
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
        showPlan();
    }

    /**
     * The plan last sent for the focused watch (MotionSettingHelper keeps it), then the plan the cloud holds for it
     * (60021 of the key the editor sends it under, as another phone may have sent it): its total, rows and targets.
     */
    private void showPlan() {
        final String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        showPlan(MotionSettingHelper.loadSetting(getMyApp(), eid));
        getMyApp().getNetService().getMapValue(eid, MotionSettingHelper.KEY_SPORT_PLAN, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                Object pl = respMsg.get("PL");
                Object value = pl instanceof JSONObject ? ((JSONObject) pl).get(MotionSettingHelper.KEY_SPORT_PLAN) : null;
                if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1 && value instanceof String) {
                    getMyApp().setValue(eid + MotionSettingHelper.KEY_SPORT_PLAN, (String) value);
                    showPlan(MotionSettingHelper.loadSetting(getMyApp(), eid));
                }
            }
        });
    }

    private void showPlan(MotionSettingBean plan) {
        if (plan == null) {
            return;
        }
        mTvSumValue.setText(String.valueOf(plan.getTotal_strength()));
        mTopTitle0.setText(MotionSettingHelper.formatTitle(this, plan.getSport_strength()));
        LayoutStateView[] rows = {mStateView1, mStateView2, mStateView3, mStateView4, mStateView5};
        String[] keys = {"5", "6", "11", "8", "9"};
        for (int i = 0; i < rows.length; i++) {
            rows[i].setTvState(MotionSettingHelper.getStrengthLevel(this, plan.getSport_strength(), keys[i]));
        }
        mSSView0.setSelect(MotionSettingHelper.isSelected(plan.getSport_test(), "5"));
        mSSView1.setSelect(MotionSettingHelper.isSelected(plan.getSport_test(), "6"));
        mSSView2.setSelect(MotionSettingHelper.isSelected(plan.getSport_test(), "11"));
    }

    public void onClickToBack() {
        finish();
    }

    public void onActionToMakeEdit(View view) {
        startActivity(new Intent().setClassName(this, "com.evdevan.xun.motion.activity.MotionScheduleSettingActivity"));
        finish();
    }
}
