/*
 * Edits the task record passed in the launching intent: its name, description, repeat mode,
 * reminder time, end date, repeat count, importance and difficulty levels, and attribute marks,
 * then submits it once every required field is filled. Pickers, reward calculation and submission
 * are forwarded to a WatchTaskDialogHandler built in onCreate. Their results are applied by the
 * overridden TaskController callbacks, which write into taskDetail and refresh the matching views.
 * taskDetail is the shared mutable state read by almost every handler, while attrValues holds the
 * attribute toggles until commit copies them into the reward.
 */
package com.evdevan.xun.BehaviorManager.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.ChangeListener;
import com.welderex.wear.SeekBarProgressListener;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.TaskEditorListener;
import com.welderex.wear.WatchTaskDialogHandler;
import com.welderex.wear.TaskController;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import kotlin.Unit;

/**
 * 任务编辑页，用于新建或编辑任务
 *
 */
public class NewTaskActivity extends NormalAppCompatActivity implements TaskController{
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.seek_radius_level_import)
    SeekBar mSeekLevelImport;
    @BindView(R.id.seek_radius_level_hard)
    SeekBar mSeekLevel_hard;

    @BindView(R.id.ed_task_name)
    TextView mEDTaskName;
    @BindView(R.id.ed_task_desc)
    TextView mEDTaskDesc;
    @BindView(R.id.tv_ext_set_deadline_value)
    TextView mSetDeadlineValue;
    @BindView(R.id.tv_ext_set_time_value)
    TextView mSetTimeValue;
    @BindView(R.id.tv_ext_set_repeat_value)
    TextView mSetRepeatValue;
    @BindView(R.id.iv_ext_set_repeat_icon)
    ImageView mSetRepeatIcon;
    @BindView(R.id.iv_ext_set_time_icon)
    ImageView mSetTimeIcon;
    @BindView(R.id.cv_stage_layout)
    CardView mCvStageLayout;
    @BindView(R.id.tv_ext_set_repeat_sum_value)
    TextView mSetRepeatSumValue;
    @BindView(R.id.time_set_group)
    Group mTimeSetGroup;

    @BindView(R.id.iv_attar_power)
    ImageView mIvAttarPower;
    @BindView(R.id.iv_attar_wisdom)
    ImageView mIvAttarWisdom;
    @BindView(R.id.iv_attar_endurance)
    ImageView mIvAttarEndurance;
    @BindView(R.id.iv_attar_vitality)
    ImageView mIvAttarVitality;
    @BindView(R.id.iv_attar_create)
    ImageView mIvAttarCreate;
    @BindView(R.id.tv_reward_repeat_time_value)
    TextView mRewardRepeatTimeValue;
    @BindView(R.id.tv_reward_money_value)
    TextView mRewardMoneyValue;
    @BindView(R.id.tv_reward_attr_value)
    TextView mRewardAttrValue;
    @BindView(R.id.tv_reward_stage_money_value)
    TextView mRewardStageMoneyValue;
    @BindView(R.id.tv_reward_stage_attr_value)
    TextView mRewardStageAttrValue;
    @BindView(R.id.cv_warnning_layout)
    CardView mCVWarnningLayout;

    /**
     * Null when the intent has no "task_detail_object" extra; only refreshHeader, fillTaskViews
     * and refreshRepeatViews check for that before use.
     */
    private TaskDetailInfo taskDetail;//编辑任务实体类

    /**
     * The click handlers pass indices that follow this order: create 0, endurance 1, power 2,
     * vitality 3, wisdom 4. "0" is the starting value for every slot.
     */
    private final String[] attrValues = {"0", "0", "0", "0", "0"};//属性标记，下标0~4依次为【创、御、力、活、智】
    /**
     * Stays 0 until onRewardCalculated stores the second field of a result; onCommitAction passes
     * it to selectedAttrRewards.
     */
    private int rewardAttr = 0;//奖励计算返回的属性值
    /**
     * Every picker, reward request and submission goes through this handler, which is given this
     * activity when it is built.
     */
    private TaskEditorListener delegate;

    private BralalorApp bralalorApp;
    /**
     * Only its eid is read, when the submit request is built.
     */
    private WatchData focusWatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarColor(NewTaskActivity.this, getResources().getColor(R.color.xiaomi_bg_grey));
        setContentView(R.layout.activity_new_task);
        // Binding must come before every later step, because each one touches the bound views.
        ButterKnife.bind(this);
        // Created before fillTaskViews, because that method ends by calling calculateReward, which
        // uses the delegate.
        delegate = new WatchTaskDialogHandler(this);
        initFields();
        refreshHeader();
        // Seek bar positions are set here before bindSeekBars attaches listeners, so the initial
        // setProgress calls do not set off extra recalculations.
        fillTaskViews();
        bindSeekBars();
    }

    /** 初始化展示数据字段 */
    private void initFields() {
        bralalorApp = getMyApp();
        focusWatch = bralalorApp.getCurUser().getFocusWatch();
        taskDetail = (TaskDetailInfo) getIntent().getSerializableExtra("task_detail_object");
    }

    /** 依据任务详情刷新标题及提示区域 */
    private void refreshHeader() {
        if (taskDetail == null) return;
        // Task type 1 shows the warning card; any other type hides it.
        if (taskDetail.getType() == 1) mCVWarnningLayout.setVisibility(View.VISIBLE);
        else mCVWarnningLayout.setVisibility(View.GONE);
        // Optype 1 means an existing task is being edited; any other value gets the new-task
        // title.
        if (taskDetail.getOptype() == 1) mTvTitle.setText(getString(R.string.watch_behavior_task_detail_edit_task));
        else mTvTitle.setText(getString(R.string.watch_behavior_new_task));
    }

    /** 绑定难度/重要程度进度条，变化后重新计算奖惩 */
    private void bindSeekBars() {
        SeekBarProgressListener importListener = new SeekBarProgressListener(new ChangeListener() {
            @Override
            public void onChanged(int progress) {
                // The value passed on is stored as is. fillTaskViews places the bar at importlv
                // minus one, so level 3 first shows as progress 2.
                taskDetail.getReward().setImporlv(progress);
                // Recalculation sends repeat mode, "importance,difficulty", repeat count and
                // "0,0,0,0". With importlv 3, difflv 2 and repeatnum 5 that is "3,2" and "5".
                calculateReward(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getReward().getImporlv() + "," + taskDetail.getReward().getDifflv(), String.valueOf(taskDetail.getRepeatnum()), "0,0,0,0"));
            }
        });
        mSeekLevelImport.setOnSeekBarChangeListener(importListener);
        SeekBarProgressListener hardListener = new SeekBarProgressListener(new ChangeListener() {
            @Override
            public void onChanged(int progress) {
                // Same as the importance bar, but it writes the difficulty level.
                taskDetail.getReward().setDifflv(progress);
                calculateReward(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getReward().getImporlv() + "," + taskDetail.getReward().getDifflv(), String.valueOf(taskDetail.getRepeatnum()), "0,0,0,0"));
            }
        });
        mSeekLevel_hard.setOnSeekBarChangeListener(hardListener);
    }

    /**
     * 依据任务详情回填文本和属性图标
     */
    private void fillTaskViews() {
        if (taskDetail == null) return;
        // An empty name or description leaves whatever the layout already shows.
        if (!"".equals(taskDetail.getName())) mEDTaskName.setText(taskDetail.getName());
        if (!"".equals(taskDetail.getDesc())) mEDTaskDesc.setText(taskDetail.getDesc());
        // Visibility of the time and repeat rows is decided from the task before their values are
        // filled in.
        refreshRepeatViews();
        if (!"".equals(taskDetail.getRemindtime()))
            mSetTimeValue.setText(BehaviorTaskUtils.formatTaskTime(taskDetail.getRemindtime()));
        if (!"".equals(taskDetail.getEnddate()))
            setTextAndBackground(mSetDeadlineValue, BehaviorTaskUtils.toSlashDate(taskDetail.getEnddate()));
        // The count is always shown, so a new task with repeatnum 0 displays "0" with the
        // transparent background.
        setTextAndBackground(mSetRepeatSumValue, String.valueOf(taskDetail.getRepeatnum()));
        // Levels are shifted down by one for the bar, so level 1 maps to progress 0.
        mSeekLevelImport.setProgress(taskDetail.getReward().getImporlv() - 1);
        mSeekLevel_hard.setProgress(taskDetail.getReward().getDifflv() - 1);
        // attrValues must be marked from the saved attribute string before the icon backgrounds
        // are drawn from it.
        BehaviorTaskUtils.markAttrs(taskDetail.getReward().getAttr(), attrValues);
        BehaviorTaskUtils.setAttrBackgrounds(attrValues, mIvAttarPower, mIvAttarWisdom, mIvAttarEndurance, mIvAttarVitality, mIvAttarCreate);
        // Shows the saved gold first; the calculateReward call below may replace it when a result
        // arrives.
        mRewardMoneyValue.setText(String.valueOf(taskDetail.getReward().getGold()));
        mRewardRepeatTimeValue.setText(String.valueOf(taskDetail.getRepeatnum()));
        calculateReward(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getReward().getImporlv() + "," + taskDetail.getReward().getDifflv(), String.valueOf(taskDetail.getRepeatnum()), "0,0,0,0"));
    }

    /** 依据重复模式刷新时间、结束配置显示 */
    private void refreshRepeatViews() {
        if (taskDetail == null) return;
        // A one-time task ("one") or an unset mode hides the reminder group and the stage reward
        // card. Only repeating modes show them.
        if (taskDetail.getRepeat().equals("one") || "".equals(taskDetail.getRepeat())) {
            mTimeSetGroup.setVisibility(View.GONE);
            mCvStageLayout.setVisibility(View.GONE);
        } else {
            mTimeSetGroup.setVisibility(View.VISIBLE);
            mCvStageLayout.setVisibility(View.VISIBLE);
        }
        // An unset repeat mode shows the icon placeholder in place of the label text.
        if ("".equals(taskDetail.getRepeat())) {
            mSetRepeatIcon.setVisibility(View.VISIBLE);
            mSetRepeatValue.setVisibility(View.GONE);
        } else {
            mSetRepeatIcon.setVisibility(View.GONE);
            mSetRepeatValue.setVisibility(View.VISIBLE);
        }
        // The same placeholder rule applies to the reminder time.
        if ("".equals(taskDetail.getRemindtime())) {
            mSetTimeIcon.setVisibility(View.VISIBLE);
            mSetTimeValue.setVisibility(View.GONE);
        } else {
            mSetTimeIcon.setVisibility(View.GONE);
            mSetTimeValue.setVisibility(View.VISIBLE);
        }
        // The label is built from both the mode and its repeatts detail.
        mSetRepeatValue.setText(BehaviorTaskUtils.getRepeatLabel(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getRepeatts()));
    }

    @OnClick(R.id.ed_task_name)
    public void onClickTaskName() {
        // The name is limited to 8 characters, both in the dialog arguments and in the filter
        // messages below.
        BottomEditDialog nameDialog = new BottomEditDialog(NewTaskActivity.this, getString(R.string.watch_behavior_basic_name), BottomEditDialog.TYPE.TYPE_CHAR, getString(R.string.watch_behavior_basic_name), ContextCompat.getDrawable(this, R.drawable.edit_close), true, false, 16f, "确定", "取消", null, true, 8);
        // On confirm, the name is trimmed, written to the field and the dialog is closed.
        nameDialog.setConfirmCallback(value -> onTaskNameEntered(nameDialog, value));
        nameDialog.setEditFilter(BehaviorTaskUtils.buildEditFilter(NewTaskActivity.this, 8, true, getString(R.string.watch_behavior_input_length_filter, getString(R.string.watch_behavior_basic_name), String.valueOf(8)), getString(R.string.watch_behavior_input_filter, getString(R.string.watch_behavior_basic_name))));
        nameDialog.setCloseVisibility(false);
        nameDialog.setCancelCallback(() -> onTaskNameCancelled());
        // Pre-fills the dialog only when the field already has text.
        if (!"".equals(mEDTaskName.getText().toString()))
            nameDialog.setEditText(mEDTaskName.getText().toString());
        // The right-hand image clears the input.
        nameDialog.setRightImgCallback(() -> onTaskNameRightClicked(nameDialog));
        nameDialog.show();
    }

    /**
     * Returns null to satisfy the Kotlin Unit callback type. A name made only of spaces becomes
     * "", which onCommitAction then rejects.
     */
    private Unit onTaskNameEntered(BottomEditDialog nameDialog, String taskName) {
        taskName = taskName.trim();
        mEDTaskName.setText(taskName);
        nameDialog.dismiss();
        return null;
    }

    private Unit onTaskNameCancelled() {
        return null;
    }

    /**
     * Empties the input and hides the close image again.
     */
    private Unit onTaskNameRightClicked(BottomEditDialog nameDialog) {
        nameDialog.setEditText("");
        nameDialog.setCloseVisibility(false);
        return null;
    }

    @OnClick(R.id.ed_task_desc)
    public void onClickTaskDesc() {
        // Same flow as the name dialog, but the description limit is 30 characters.
        BottomEditDialog descDialog = new BottomEditDialog(NewTaskActivity.this, getString(R.string.watch_behavior_basic_desc), BottomEditDialog.TYPE.TYPE_CHAR, getString(R.string.watch_behavior_basic_desc), ContextCompat.getDrawable(this, R.drawable.edit_close), true, false, 16f, "确定", "取消", null, true, 30);
        descDialog.setConfirmCallback(value -> onTaskDescEntered(descDialog, value));
        descDialog.setEditFilter(BehaviorTaskUtils.buildEditFilter(NewTaskActivity.this, 30, true, getString(R.string.watch_behavior_input_length_filter, getString(R.string.watch_behavior_basic_desc), String.valueOf(30)), getString(R.string.watch_behavior_input_filter, getString(R.string.watch_behavior_basic_desc))));
        descDialog.setCloseVisibility(false);
        descDialog.setCancelCallback(() -> onTaskDescCancelled());
        if (!"".equals(mEDTaskDesc.getText().toString())) descDialog.setEditText(mEDTaskDesc.getText().toString());
        descDialog.setRightImgCallback(() -> onTaskDescRightClicked(descDialog));
        descDialog.show();
    }

    /**
     * Trimming means a blank description is stored as "" and blocks commit.
     */
    private Unit onTaskDescEntered(BottomEditDialog descDialog, String taskDesc) {
        taskDesc = taskDesc.trim();
        mEDTaskDesc.setText(taskDesc);
        descDialog.dismiss();
        return null;
    }

    private Unit onTaskDescCancelled() {
        return null;
    }

    private Unit onTaskDescRightClicked(BottomEditDialog descDialog) {
        descDialog.setEditText("");
        descDialog.setCloseVisibility(false);
        return null;
    }

    @OnClick(R.id.ll_back_action)
    public void onBackAction() {
        // Closes the screen without submitting anything.
        finish();
    }

    @OnClick(R.id.ll_ext_set_repeat)
    public void onClickSetRepeat() {
        // The repeat picker gets the current mode and its repeatts detail so it can show the
        // present selection.
        selectRepeat(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getRepeatts()));
    }

    @OnClick(R.id.ll_ext_set_deadline)
    public void onClickSetDeadline() {
        // The end date picker gets the current mode and end date.
        selectDeadline(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getEnddate()));
    }

    @OnClick(R.id.ll_ext_set_time)
    public void onClickSetTime() {
        // The reminder picker gets the mode, its repeatts and the current reminder time.
        selectRemindTime(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getRepeatts(), taskDetail.getRemindtime()));
    }

    @OnClick(R.id.ll_ext_set_repeat_sum)
    public void onClickSetRepeatSum() {
        // The count dialog gets the mode, its repeatts, the end date and the current count.
        selectRepeatSum(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getRepeatts(), taskDetail.getEnddate(), String.valueOf(taskDetail.getRepeatnum())));
    }

    @OnClick(R.id.iv_attar_power)
    public void onClickAttarPower() {
        // Toggles slot 2 of attrValues and updates that icon. The other four handlers do the same
        // for their own slots.
        BehaviorTaskUtils.toggleAttr(NewTaskActivity.this, attrValues, 2, mIvAttarPower);
    }

    @OnClick(R.id.iv_attar_wisdom)
    public void onClickAttarWisdom() {
        BehaviorTaskUtils.toggleAttr(NewTaskActivity.this, attrValues, 4, mIvAttarWisdom);
    }

    @OnClick(R.id.iv_attar_endurance)
    public void onClickAttarEndurance() {
        BehaviorTaskUtils.toggleAttr(NewTaskActivity.this, attrValues, 1, mIvAttarEndurance);
    }

    @OnClick(R.id.iv_attar_vitality)
    public void onClickAttarVitality() {
        BehaviorTaskUtils.toggleAttr(NewTaskActivity.this, attrValues, 3, mIvAttarVitality);
    }

    @OnClick(R.id.iv_attar_create)
    public void onClickAttarCreate() {
        BehaviorTaskUtils.toggleAttr(NewTaskActivity.this, attrValues, 0, mIvAttarCreate);
    }

    @OnClick(R.id.tv_commit)
    public void onCommitAction() {
        // Checks run in this order: name, description, repeat mode, reminder time, end date,
        // count, then attributes. The first failing check shows its message and stops the commit.
        if ("".equals(mEDTaskName.getText().toString())) {
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.watch_behavior_check_error_0), Toast.LENGTH_SHORT);
            return;
        }
        if ("".equals(mEDTaskDesc.getText().toString())) {
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.watch_behavior_check_error_1), Toast.LENGTH_SHORT);
            return;
        }
        if ("".equals(taskDetail.getRepeat())) {
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.watch_behavior_check_error_2), Toast.LENGTH_SHORT);
            return;
        }
        if ("".equals(taskDetail.getRemindtime())) {
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.watch_behavior_check_error_3), Toast.LENGTH_SHORT);
            return;
        }
        // A one-time task needs no end date here, because onRemindTimeSelected sets it from the
        // reminder day.
        if ("".equals(taskDetail.getEnddate()) && !"one".equals(taskDetail.getRepeat())) {
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.watch_behavior_check_error_4), Toast.LENGTH_SHORT);
            return;
        }
        // A repeat count of 0 is rejected only for repeating modes; one-time tasks are forced to 1
        // below.
        if (taskDetail.getRepeatnum() == 0 && !"one".equals(taskDetail.getRepeat())) {
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.watch_behavior_check_error_5), Toast.LENGTH_SHORT);
            return;
        }
        if (!BehaviorTaskUtils.anySelected(attrValues)) {
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.watch_behavior_check_error_6), Toast.LENGTH_SHORT);
            return;
        }
        // 设置任务名、任务描述、任务属性和修改时间戳，单次任务的重复次数为1
        taskDetail.setName(mEDTaskName.getText().toString());
        taskDetail.setDesc(mEDTaskDesc.getText().toString());
        // The attribute reward is built from the marked slots together with the last calculated
        // attribute value.
        taskDetail.getReward().setAttr(BehaviorTaskUtils.selectedAttrRewards(attrValues, rewardAttr));
        // The creation timestamp is refreshed on every submit, including edits.
        taskDetail.setCreatetime(TimeUtil.getTimeStampLocal());
        if ("one".equals(taskDetail.getRepeat())) taskDetail.setRepeatnum(1);
        // The request carries the focused watch eid, the network session id and the app token.
        submitTask(new HaviorRequestInfo(focusWatch.getEid(), bralalorApp.getNetService().getSid(), bralalorApp.getToken()), taskDetail);
    }

    /** 接收选择的结束日期 */
    @Override
    public void onDeadlineSelected(BaseVPInfo data) {
        // mInfo2 holds the chosen end date in the stored format; only the display is converted to
        // slash form.
        setTextAndBackground(mSetDeadlineValue, BehaviorTaskUtils.toSlashDate(data.getmInfo2()));
        taskDetail.setEnddate(data.getmInfo2());
        // Counts how many repeats fit between now and the new end date. If the current count is 10
        // but only 6 fit, the count drops to 6.
        int countNum = BehaviorTaskUtils.countRepeatTimes(taskDetail.getRepeat(), taskDetail.getRepeatts(), TimeUtil.getTimeStampLocal(), taskDetail.getEnddate());
        if (taskDetail.getRepeatnum() > countNum) {
            taskDetail.setRepeatnum(countNum);
            setTextAndBackground(mSetRepeatSumValue, String.valueOf(countNum));
            mRewardRepeatTimeValue.setText(String.valueOf(countNum));
        }
        // The count dialog then opens at once, so the user confirms a count that fits the new end
        // date.
        selectRepeatSum(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getRepeatts(), taskDetail.getEnddate(), String.valueOf(taskDetail.getRepeatnum())));
    }

    /** 接收选择的提醒时间 */
    @Override
    public void onRemindTimeSelected(BaseVPInfo data) {
        // mInfo3 carries the reminder; null or empty shows the placeholder icon.
        if (data.getmInfo3() == null || "".equals(data.getmInfo3())) {
            mSetTimeIcon.setVisibility(View.VISIBLE);
            mSetTimeValue.setVisibility(View.GONE);
        } else {
            mSetTimeIcon.setVisibility(View.GONE);
            mSetTimeValue.setVisibility(View.VISIBLE);
        }
        mSetTimeValue.setText(data.getmInfo3() == null ? "" : BehaviorTaskUtils.formatTaskTime(data.getmInfo3()));
        taskDetail.setRemindtime(data.getmInfo3());
        // mInfo1 is the repeat mode echoed back by the picker.
        if ("one".equals(data.getmInfo1())) {
            // 单次任务的结束时间为提醒当天的23:59
            String remindTime = data.getmInfo3() == null ? "" : data.getmInfo3();
            // Keeps the first eight characters and appends "2359". A value shorter than eight
            // characters, including "", is stored unchanged as the end date.
            if (remindTime.length() >= 8) {
                remindTime = remindTime.substring(0, 8) + "2359";
            }
            taskDetail.setEnddate(remindTime);
        } else {
            taskDetail.getOptype();
        }
        // Recalculates the reward with the current levels and count.
        calculateReward(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getReward().getImporlv() + "," + taskDetail.getReward().getDifflv(), String.valueOf(taskDetail.getRepeatnum()), "0,0,0,0"));
    }

    @Override
    public void selectRemindTime(BaseVPInfo data) {
        // Every picker method below only forwards its argument to the delegate.
        delegate.showRemindTimePicker(data);
    }

    @Override
    public void submitTask(HaviorRequestInfo info, TaskDetailInfo taskDetailInfo) {
        delegate.submitTaskDetail(info, taskDetailInfo);
    }

    @Override
    public void selectRepeatSum(BaseVPInfo data) {
        delegate.showRepeatCountDialog(data);
    }

    @Override
    public void selectDeadline(BaseVPInfo data) {
        delegate.showEndDatePicker(data);
    }

    @Override
    public void selectRepeat(BaseVPInfo data) {
        delegate.showRepeatTypeDialog(data);
    }

    /** 接收奖惩计算结果并刷新收益展示 */
    @Override
    public void onRewardCalculated(BaseVPInfo data) {
        // mInfo4 must hold at least four comma-separated fields: gold, attribute, stage gold and
        // stage attribute. The first two must parse as integers, or this throws. For
        // "20,3,100,15", gold becomes 20 and rewardAttr becomes 3.
        String[] result = data.getmInfo4().split(",");
        mRewardMoneyValue.setText(result[0]);
        mRewardAttrValue.setText(result[1]);
        mRewardStageMoneyValue.setText(result[2]);
        mRewardStageAttrValue.setText(result[3]);
        taskDetail.getReward().setGold(Integer.parseInt(result[0]));
        rewardAttr = Integer.parseInt(result[1]);
    }

    /**
     * 获取任务设置后的网络访问结果
     */
    @Override
    public void onTaskSubmitResult(TaskDetailInfo response) {
        // Code 0 means success. The local taskDetail, not the response, is posted on the event bus
        // before the screen closes.
        if (response.getCode() == 0) {
            //提交任务成功
            EventBus.getDefault().post(taskDetail);
            finish();
        } else if (response.getCode() == 1) {
            // Code 1 shows a message that includes the name from the response; any other code
            // shows a general failure message.
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.behavior_create_fail_name, response.getName()), Toast.LENGTH_SHORT);
        } else {
            ToastUtil2.show(NewTaskActivity.this, getString(R.string.behavior_new_task_fail), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRepeatSelected(BaseVPInfo data) {
        // A null or empty mode shows the placeholder icon.
        if (data.getmInfo1() == null || "".equals(data.getmInfo1())) {
            mSetRepeatIcon.setVisibility(View.VISIBLE);
            mSetRepeatValue.setVisibility(View.GONE);
        } else {
            mSetRepeatIcon.setVisibility(View.GONE);
            mSetRepeatValue.setVisibility(View.VISIBLE);
        }
        // The end date and count depend on the mode, so changing the mode clears both. A null mode
        // never equals the stored one, so it also clears them.
        if (!taskDetail.getRepeat().equals(data.getmInfo1())) {
            taskDetail.setEnddate("");
            taskDetail.setRepeatnum(0);
            setTextAndBackground(mSetDeadlineValue, "");
            setTextAndBackground(mSetRepeatSumValue, "");
        }
        // A null mode is stored as "", so the later checks for "" and "one" still work.
        taskDetail.setRepeat(data.getmInfo1() == null ? "" : data.getmInfo1());
        taskDetail.setRepeatts(data.getmInfo2());
        // The reminder is cleared on every selection, even when the mode stays the same, so a new
        // reminder must be picked.
        taskDetail.setRemindtime("");
        // Recomputes visibility, since "one" or "" hides the reminder and stage sections.
        refreshRepeatViews();
    }

    /** 根据文本内容切换输入框背景占位样式 */
    private void setTextAndBackground(TextView view, String text) {
        // Empty text gets the arrow placeholder drawable; any text gets a transparent background.
        view.setBackgroundResource(text.isEmpty() ? R.drawable.guard_arrow_xiaomi : R.drawable.transparent);
        view.setText(text);
    }

    @Override
    public void onRepeatSumSelected(BaseVPInfo data) {
        setTextAndBackground(mSetRepeatSumValue, data.getmInfo4());
        mRewardRepeatTimeValue.setText(data.getmInfo4());
        // mInfo4 must be a numeric string, or parseInt throws.
        taskDetail.setRepeatnum(Integer.parseInt(data.getmInfo4()));
        // A new count changes the reward, so the reward is recalculated.
        calculateReward(new BaseVPInfo(NewTaskActivity.this, taskDetail.getRepeat(), taskDetail.getReward().getImporlv() + "," + taskDetail.getReward().getDifflv(), String.valueOf(taskDetail.getRepeatnum()), "0,0,0,0"));
    }

    @Override
    public void calculateReward(BaseVPInfo data) {
        // Reward requests are forwarded unchanged to the delegate.
        delegate.computeRepeatSum(data);
    }
}
