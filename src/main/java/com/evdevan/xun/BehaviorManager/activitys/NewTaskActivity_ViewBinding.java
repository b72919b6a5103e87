/*
 * Wires the views of the NewTaskActivity layout into the activity's fields and routes taps to its
 * handler methods, then undoes all of it in unbind. The constructor looks up each view by resource
 * ID under the given source view and stores it on the target. For tappable views it also installs
 * a debouncing click listener that calls one no-argument method on the target. Views that carry a
 * listener are also kept in this object's own fields so unbind can detach the listeners later. The
 * constructor must run before the activity reads its bound fields, and unbind can succeed only
 * once.
 */
package com.evdevan.xun.BehaviorManager.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class NewTaskActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between binding and unbinding; once unbind sets it to null, the binding
     * counts as cleared.
     */
    private NewTaskActivity target;

    /**
     * Each of these thirteen fields keeps a view that gets a click listener in the constructor.
     * Six of them (back, menu, repeat sum title, deadline title, repeat, time) have no field on
     * the activity, so unbind needs these references to remove their listeners.
     */
    private View taskNameView;
    private View taskDescView;
    private View deadlineTitleView;
    private View repeatSumTitleView;
    private View timeView;
    private View repeatView;
    private View attarPowerView;
    private View attarWisdomView;
    private View attarCreateView;
    private View attarEnduranceView;
    private View attarVitalityView;
    private View backView;
    private View menuView;

    /**
     * Must run on the main thread with a source view whose hierarchy holds every listed ID.
     * findRequiredView and findRequiredViewAsType throw IllegalStateException when an ID is absent
     * or the view has the wrong type, and the quoted descriptions only feed those error messages.
     */
    @UiThread
    public NewTaskActivity_ViewBinding(final NewTaskActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, so one lookup serves the
        // cast, the kept reference and setOnClickListener.
        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mCVWarnningLayout = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.cv_warnning_layout, "field 'mCVWarnningLayout'", CardView.class);
        // A view that is both a field and a tap target is found once untyped and then cast to
        // TextView for the field. The description names both, so an error for a missing ID
        // mentions both the field and the handler.
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.ed_task_name, "field 'mEDTaskName' and method 'onClickTaskName'");
        target.mEDTaskName = Utils.castView(view, com.bralalor.client.R.id.ed_task_name, "field 'mEDTaskName'", TextView.class);
        taskNameView = view;
        // The debouncing listener ignores a tap that arrives before the previous debounced tap has
        // been released on the main thread, so a quick double tap reaches onClickTaskName once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTaskName();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.ed_task_desc, "field 'mEDTaskDesc' and method 'onClickTaskDesc'");
        target.mEDTaskDesc = Utils.castView(view, com.bralalor.client.R.id.ed_task_desc, "field 'mEDTaskDesc'", TextView.class);
        taskDescView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTaskDesc();
            }
        });
        // These display views only get fields and no listener, so none of them is kept among this
        // object's view references.
        target.mSetRepeatValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_ext_set_repeat_value, "field 'mSetRepeatValue'", TextView.class);
        target.mSetTimeValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_ext_set_time_value, "field 'mSetTimeValue'", TextView.class);
        target.mSetDeadlineValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_ext_set_deadline_value, "field 'mSetDeadlineValue'", TextView.class);
        target.mSetRepeatSumValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_ext_set_repeat_sum_value, "field 'mSetRepeatSumValue'", TextView.class);
        target.mSetRepeatIcon = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.iv_ext_set_repeat_icon, "field 'mSetRepeatIcon'", ImageView.class);
        target.mSetTimeIcon = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.iv_ext_set_time_icon, "field 'mSetTimeIcon'", ImageView.class);
        // A ConstraintLayout Group, whose visibility setting applies to every view it references.
        target.mTimeSetGroup = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.time_set_group, "field 'mTimeSetGroup'", Group.class);
        target.mSeekLevelImport = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.seek_radius_level_import, "field 'mSeekLevelImport'", SeekBar.class);
        target.mSeekLevel_hard = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.seek_radius_level_hard, "field 'mSeekLevel_hard'", SeekBar.class);
        // The five attar image views follow the task name pattern: one lookup, a typed ImageView
        // field, a kept reference, and a listener that forwards to its own onClickAttar method.
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_attar_power, "field 'mIvAttarPower' and method 'onClickAttarPower'");
        target.mIvAttarPower = Utils.castView(view, com.bralalor.client.R.id.iv_attar_power, "field 'mIvAttarPower'", ImageView.class);
        attarPowerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttarPower();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_attar_wisdom, "field 'mIvAttarWisdom' and method 'onClickAttarWisdom'");
        target.mIvAttarWisdom = Utils.castView(view, com.bralalor.client.R.id.iv_attar_wisdom, "field 'mIvAttarWisdom'", ImageView.class);
        attarWisdomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttarWisdom();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_attar_create, "field 'mIvAttarCreate' and method 'onClickAttarCreate'");
        target.mIvAttarCreate = Utils.castView(view, com.bralalor.client.R.id.iv_attar_create, "field 'mIvAttarCreate'", ImageView.class);
        attarCreateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttarCreate();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_attar_endurance, "field 'mIvAttarEndurance' and method 'onClickAttarEndurance'");
        target.mIvAttarEndurance = Utils.castView(view, com.bralalor.client.R.id.iv_attar_endurance, "field 'mIvAttarEndurance'", ImageView.class);
        attarEnduranceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttarEndurance();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_attar_vitality, "field 'mIvAttarVitality' and method 'onClickAttarVitality'");
        target.mIvAttarVitality = Utils.castView(view, com.bralalor.client.R.id.iv_attar_vitality, "field 'mIvAttarVitality'", ImageView.class);
        attarVitalityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAttarVitality();
            }
        });
        target.mRewardMoneyValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_reward_money_value, "field 'mRewardMoneyValue'", TextView.class);
        target.mRewardAttrValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_reward_attr_value, "field 'mRewardAttrValue'", TextView.class);
        target.mCvStageLayout = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.cv_stage_layout, "field 'mCvStageLayout'", CardView.class);
        target.mRewardRepeatTimeValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_reward_repeat_time_value, "field 'mRewardRepeatTimeValue'", TextView.class);
        target.mRewardStageMoneyValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_reward_stage_money_value, "field 'mRewardStageMoneyValue'", TextView.class);
        target.mRewardStageAttrValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_reward_stage_attr_value, "field 'mRewardStageAttrValue'", TextView.class);
        // From here on, views are bound for taps only. The target gets no field for them, so this
        // object's kept reference is the only handle unbind has.
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_back, "method 'onBackAction'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackAction();
            }
        });
        // Taps on the iv_menu view call onCommitAction.
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_menu, "method 'onCommitAction'");
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommitAction();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_ext_set_repeat_sum_title, "method 'onClickSetRepeatSum'");
        repeatSumTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetRepeatSum();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_ext_set_deadline_title, "method 'onClickSetDeadline'");
        deadlineTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetDeadline();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_ext_set_repeat, "method 'onClickSetRepeat'");
        repeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetRepeat();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_ext_set_time, "method 'onClickSetTime'");
        timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetTime();
            }
        });
    }

    /**
     * Reverses the constructor: clears every field it set on the activity and detaches every
     * listener it installed.
     */
    @Override
    public void unbind() {
        // Copying this.target and then nulling it first makes a second unbind call throw
        // IllegalStateException instead of clearing fields that are already null.
        NewTaskActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any activity code that reads these fields gets null, so handlers that use
        // them must not run after unbind.
        target.mTvTitle = null;
        target.mCVWarnningLayout = null;
        target.mEDTaskName = null;
        target.mEDTaskDesc = null;
        target.mSetRepeatValue = null;
        target.mSetTimeValue = null;
        target.mSetDeadlineValue = null;
        target.mSetRepeatSumValue = null;
        target.mSetRepeatIcon = null;
        target.mSetTimeIcon = null;
        target.mTimeSetGroup = null;
        target.mSeekLevelImport = null;
        target.mSeekLevel_hard = null;
        target.mIvAttarPower = null;
        target.mIvAttarWisdom = null;
        target.mIvAttarCreate = null;
        target.mIvAttarEndurance = null;
        target.mIvAttarVitality = null;
        target.mRewardMoneyValue = null;
        target.mRewardAttrValue = null;
        target.mCvStageLayout = null;
        target.mRewardRepeatTimeValue = null;
        target.mRewardStageMoneyValue = null;
        target.mRewardStageAttrValue = null;

        // Each listener holds the activity through the captured target, so removing it breaks the
        // link from the view back to the activity before the kept reference is dropped.
        taskNameView.setOnClickListener(null);
        taskNameView = null;
        taskDescView.setOnClickListener(null);
        taskDescView = null;
        attarPowerView.setOnClickListener(null);
        attarPowerView = null;
        attarWisdomView.setOnClickListener(null);
        attarWisdomView = null;
        attarCreateView.setOnClickListener(null);
        attarCreateView = null;
        attarEnduranceView.setOnClickListener(null);
        attarEnduranceView = null;
        attarVitalityView.setOnClickListener(null);
        attarVitalityView = null;
        backView.setOnClickListener(null);
        backView = null;
        menuView.setOnClickListener(null);
        menuView = null;
        repeatSumTitleView.setOnClickListener(null);
        repeatSumTitleView = null;
        deadlineTitleView.setOnClickListener(null);
        deadlineTitleView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;
        timeView.setOnClickListener(null);
        timeView = null;
    }
}
