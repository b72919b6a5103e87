/*
 * Lets the user edit a motion plan for the focused watch and send it to the cloud. onCreate loads
 * the stored MotionSettingBean for the watch's eid, copies it into a separate baseline bean, and
 * fills the views from it through refreshViews. Target and value clicks pass the views to
 * MotionSettingHelper without touching the bean. Picker choices copy the view state back into the
 * bean at once through collectSettings, so the summary title stays current. Saving or going back
 * runs collectSettings, compares the result with the baseline using isDiff, and posts the bean
 * only if it changed; a result code of 1 opens MotionMainActivity and closes this screen.
 */
package com.evdevan.xun.motion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.MotionSettingHelper;
import com.welderex.wear.PickerDialog2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.motion.views.LayoutStateView;
import com.evdevan.xun.motion.views.SelectStateView;
import com.evdevan.xun.networkv2.beans.MotionSettingBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;

import net.minidev.json.JSONObject;

public class MotionScheduleSettingActivity extends NormalActivity {

    @BindView(R.id.layout_func_1)
    public LayoutStateView mLayoutState1;
    @BindView(R.id.layout_func_2)
    public LayoutStateView mLayoutState2;
    @BindView(R.id.layout_func_3)
    public LayoutStateView mLayoutState3;
    @BindView(R.id.layout_func_4)
    public LayoutStateView mLayoutState4;
    @BindView(R.id.layout_func_5)
    public LayoutStateView mLayoutState5;

    @BindView(R.id.ssv_motion_0)
    public SelectStateView mSSVMotion0;
    @BindView(R.id.ssv_motion_1)
    public SelectStateView mSSVMotion1;
    @BindView(R.id.ssv_motion_2)
    public SelectStateView mSSVMotion2;
    @BindView(R.id.ssv_make_target_0)
    public SelectStateView mSSVTarget0;
    @BindView(R.id.ssv_make_target_1)
    public SelectStateView mSSVTarget1;
    @BindView(R.id.ssv_make_target_2)
    public SelectStateView mSSVTarget2;

    @BindView(R.id.tv_set_value)
    public TextView mTvSetValue;

    /**
     * Package-private rather than private so the generated binding class in the same package can
     * assign it; a private field would be unreachable from there.
     */
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_layout_title_1)
    public TextView mTvTitle1;

    private BralalorApp app;
    private WatchData watch;
    /**
     * Working copy that collectSettings overwrites from the views. It can be null when loadSetting
     * returns nothing, which is why the picker cases and collectSettings create an empty bean
     * before use.
     */
    private MotionSettingBean setting;
    /**
     * Baseline filled in onCreate; the save and back paths compare the working copy against it to
     * decide whether anything needs posting.
     */
    private MotionSettingBean originalSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_schedule_setting);
        // Must follow setContentView, because the binding looks up views in the inflated layout;
        // until it runs, every bound field is null.
        ButterKnife.bind(this);
        mTvTitle.setText((getString(R.string.motion_edit_title)));

        app = getMyApp();
        watch = app.getCurUser().getFocusWatch();
        setting = MotionSettingHelper.loadSetting(app, watch.getEid());
        originalSetting = new MotionSettingBean();
        // The baseline is a separate bean filled by clone rather than an alias of setting, so
        // isDiff has two distinct objects to compare.
        originalSetting.clone(setting);

        // Runs after binding because it writes straight into the bound views.
        refreshViews();
    }

    @OnClick(R.id.iv_title_back)
    public void onClickToBack() {
        // The target toggles and the value selection live only in the views until collected, so
        // this must come before isDiff or those edits would go unnoticed.
        collectSettings();

        if (originalSetting.isDiff(setting)) {
            // Confirm posts the plan and leaves the screen open until the server reports success;
            // cancel discards the edits by finishing without saving.
            new PickerDialog2.Builder(this)
                    .setType(4)
                    .setTitle(getString(R.string.prompt))
                    .setContent(getString(R.string.is_save_change))
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.confirm))
                    .setCancelListener(new DialogClickListener() {
                        @Override
                        public void onClick(View v, String data) {
                            finish();
                        }
                    })
                    .setConfirmListener(new DialogClickListener() {
                        @Override
                        public void onClick(View v, String data) {
                            submitPlan();
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    @OnClick({R.id.ssv_motion_0, R.id.ssv_motion_1, R.id.ssv_motion_2,
            R.id.ssv_make_target_0, R.id.ssv_make_target_1, R.id.ssv_make_target_2,
            R.id.cv_func_1, R.id.cv_func_2, R.id.cv_func_3, R.id.cv_func_4, R.id.cv_func_5, R.id.tv_save})
    public void onActionMotionSelectState(View view) {
        // Each cv_func case opens a strength picker tied to one key string, and refreshViews reads
        // the same keys into the same views: for example, cv_func_3 and mLayoutState3 both use
        // "11". Change a key in both places together.
        switch (view.getId()) {
            case R.id.cv_func_1:
                // The picker reads setting.getSport_strength() for its starting option, so a null
                // bean is replaced with an empty one first to avoid a NullPointerException.
                if (setting == null) {
                    setting = new MotionSettingBean();
                }

                MotionSettingHelper.showPicker(MotionScheduleSettingActivity.this,
                        getString(R.string.motion_type_title, getString(R.string.motion_type_2)),
                        MotionSettingHelper.getStrengthOptions(this,
                                MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "5")),
                new DialogClickListener() {
                    @Override
                    public void onClick(View v, String data) {
                        LogUtil.e("CalendarAddCustom:retData:" + data);
                        // An empty result leaves both the view and the bean unchanged.
                        if (!TextUtils.isEmpty(data)) {
                            mLayoutState1.setTvState(data);
                            // collectSettings has to run before updateTitle, because the title is
                            // built from the bean's sport strength and not from the views.
                            collectSettings();
                            updateTitle();
                        }
                    }
                });
                break;
            case R.id.cv_func_2:
                if (setting == null) {
                    setting = new MotionSettingBean();
                }

                MotionSettingHelper.showPicker(MotionScheduleSettingActivity.this,
                        getString(R.string.motion_type_title, getString(R.string.motion_type_3)),
                        MotionSettingHelper.getStrengthOptions(this,
                                MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "6")),
                        new DialogClickListener() {
                            @Override
                            public void onClick(View v, String data) {
                                LogUtil.e("CalendarAddCustom:retData:" + data);
                                if (!TextUtils.isEmpty(data)) {
                                    mLayoutState2.setTvState(data);
                                    collectSettings();
                                    updateTitle();
                                }
                            }
                        });
                break;
            case R.id.cv_func_3:
                if (setting == null) {
                    setting = new MotionSettingBean();
                }

                MotionSettingHelper.showPicker(MotionScheduleSettingActivity.this,
                        getString(R.string.motion_type_title, getString(R.string.motion_type_4)),
                        MotionSettingHelper.getStrengthOptions(this,
                                MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "11")),
                        new DialogClickListener() {
                            @Override
                            public void onClick(View v, String data) {
                                LogUtil.e("CalendarAddCustom:retData:" + data);
                                if (!TextUtils.isEmpty(data)) {
                                    mLayoutState3.setTvState(data);
                                    collectSettings();
                                    updateTitle();
                                }
                            }
                        });
                break;
            case R.id.cv_func_4:
                if (setting == null) {
                    setting = new MotionSettingBean();
                }

                MotionSettingHelper.showPicker(MotionScheduleSettingActivity.this,
                        getString(R.string.motion_type_title, getString(R.string.motion_type_6)),
                        MotionSettingHelper.getStrengthOptions(this,
                                MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "8")),
                        new DialogClickListener() {
                            @Override
                            public void onClick(View v, String data) {
                                LogUtil.e("CalendarAddCustom:retData:" + data);
                                if (!TextUtils.isEmpty(data)) {
                                    mLayoutState4.setTvState(data);
                                    collectSettings();
                                    updateTitle();
                                }
                            }
                        });
                break;
            case R.id.cv_func_5:
                if (setting == null) {
                    setting = new MotionSettingBean();
                }

                MotionSettingHelper.showPicker(MotionScheduleSettingActivity.this,
                        getString(R.string.motion_type_title, getString(R.string.sport_motion_type_walk)),
                        MotionSettingHelper.getStrengthOptions(this,
                                MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "9")),
                        new DialogClickListener() {
                            @Override
                            public void onClick(View v, String data) {
                                LogUtil.e("CalendarAddCustom:retData:" + data);
                                if (!TextUtils.isEmpty(data)) {
                                    mLayoutState5.setTvState(data);
                                    collectSettings();
                                    updateTitle();
                                }
                            }
                        });
                break;
            // The helper receives all three target views plus the clicked one. The bean is not
            // updated here; the selection is read later by buildSportTest when the user saves or
            // goes back.
            case R.id.ssv_make_target_0:
                MotionSettingHelper.toggleTarget(this,
                        mSSVTarget0, mSSVTarget1, mSSVTarget2,
                        mSSVTarget0);
                break;
            case R.id.ssv_make_target_1:
                MotionSettingHelper.toggleTarget(this,
                        mSSVTarget0, mSSVTarget1, mSSVTarget2,
                        mSSVTarget1);
                break;
            case R.id.ssv_make_target_2:
                MotionSettingHelper.toggleTarget(this,
                        mSSVTarget0, mSSVTarget1, mSSVTarget2,
                        mSSVTarget2);
                break;

            // The three value choices pass 20, 30 and 40. Whatever ends up in mTvSetValue is
            // parsed back into the total strength by collectSettings.
            case R.id.ssv_motion_0:
                MotionSettingHelper.applyMotionValue(
                        mTvSetValue, mSSVMotion0, mSSVMotion1, mSSVMotion2,
                        20);

                break;
            case R.id.ssv_motion_1:
                MotionSettingHelper.applyMotionValue(
                        mTvSetValue, mSSVMotion0, mSSVMotion1, mSSVMotion2,
                        30);
                break;
            case R.id.ssv_motion_2:
                MotionSettingHelper.applyMotionValue(
                        mTvSetValue, mSSVMotion0, mSSVMotion1, mSSVMotion2,
                        40);
                break;

            // Same decision as the back path, but without a prompt: changed settings are posted,
            // unchanged ones simply close the screen.
            case R.id.tv_save:
                collectSettings();

                if (originalSetting.isDiff(setting)) {
                    submitPlan();
                } else {
                    finish();
                }
                break;
        }
    }

    // Copies the current state of the views into the setting bean.
    private void collectSettings() {
        if (setting == null) {
            setting = new MotionSettingBean();
        }

        // Integer.valueOf throws NumberFormatException if mTvSetValue does not hold an integer,
        // for example when its text is empty.
        setting.setTotal_strength(Integer.valueOf(mTvSetValue.getText().toString()));
        // Every field is rebuilt from the views on each call, so calling this repeatedly just
        // reflects the current view state.
        setting.setSport_test(MotionSettingHelper.buildSportTest(
                mSSVTarget0, mSSVTarget1, mSSVTarget2));
        setting.setSport_strength(MotionSettingHelper.buildSportStrength(this,
                mLayoutState1, mLayoutState2, mLayoutState3, mLayoutState4, mLayoutState5));
    }

    /**
     * Serialises the whole bean with Gson and posts it under "sport_plan_list" for the watch's eid
     * and family id. Nothing is sent when the net service is null. Any result code other than 1
     * leaves the screen open with no message, so the user can try again.
     */
    private void submitPlan() {
        if (getMyApp().getNetService() != null) {
            getMyApp().getNetService().postSportPlan(watch.getEid(), watch.getFamilyId(),
                    "sport_plan_list", new Gson().toJson(setting), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject jjresult, JSONObject jjreqresult) {
                    if (CloudBridgeUtil.getCloudMsgRC(jjreqresult) == 1) {
                        MotionScheduleSettingActivity.this.startActivity(new Intent(MotionScheduleSettingActivity.this,
                                MotionMainActivity.class));
                        MotionScheduleSettingActivity.this.finish();
                    }
                }
            });
        }
    }

    private void refreshViews() {
        // The starting value depends on the bmi_suggest extra: if it is missing or 1, 30 is used;
        // any other value gives 20. When a saved setting exists, its total strength overwrites
        // this default a few lines below.
        if (getIntent().getIntExtra("bmi_suggest", 1) == 1) {
            MotionSettingHelper.applyMotionValue(
                    mTvSetValue, mSSVMotion0, mSSVMotion1, mSSVMotion2,
                    30);
        } else {
            MotionSettingHelper.applyMotionValue(
                    mTvSetValue, mSSVMotion0, mSSVMotion1, mSSVMotion2,
                    20);
        }

        // Without a saved bean, the pickers and toggles keep their layout defaults and the title
        // is not set.
        if (setting == null) {
            return;
        }

        updateTitle();

        MotionSettingHelper.applyMotionValue(mTvSetValue,
                mSSVMotion0, mSSVMotion1, mSSVMotion2,
                setting.getTotal_strength());

        // These keys match the picker cases in onActionMotionSelectState view for view.
        mLayoutState1.setTvState(MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "5"));
        mLayoutState2.setTvState(MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "6"));
        mLayoutState3.setTvState(MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "11"));
        mLayoutState4.setTvState(MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "8"));
        mLayoutState5.setTvState(MotionSettingHelper.getStrengthLevel(this, setting.getSport_strength(), "9"));

        // Only three targets exist, and they reuse the first three picker keys: "5", "6" and "11".
        mSSVTarget0.setSelect(MotionSettingHelper.isSelected(setting.getSport_test(), "5"));
        mSSVTarget1.setSelect(MotionSettingHelper.isSelected(setting.getSport_test(), "6"));
        mSSVTarget2.setSelect(MotionSettingHelper.isSelected(setting.getSport_test(), "11"));

    }

    /**
     * Dereferences setting, so callers must ensure it is non-null, as refreshViews and the picker
     * callbacks do.
     */
    private void updateTitle() {
        mTvTitle1.setText(MotionSettingHelper.formatTitle(this, setting.getSport_strength()));
    }
}
