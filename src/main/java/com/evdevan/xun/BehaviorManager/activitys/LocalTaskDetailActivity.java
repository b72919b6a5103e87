/*
 * Shows the details of one behavior task for the current user's focused watch, and lets the user
 * go back, delete the task or edit it. onCreate reads the task from the Serializable intent extra
 * "task_detail_object", then calls updateSelectTypeVisibility and fillTaskDetail to render it. An
 * EventBus subscriber repeats those two steps whenever a TaskDetailInfo is posted, replacing the
 * held task. Delete sets optype 2, sends the task through CloudApiClient and, on response code 0,
 * posts the task on the bus and finishes. Edit sets optype 1 and hands the same object to
 * NewTaskActivity.
 */
package com.evdevan.xun.BehaviorManager.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.Subscribe;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.views.LocalStatView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import org.greenrobot.eventbus.ThreadMode;

public class LocalTaskDetailActivity extends NormalAppCompatActivity {

    public final String TAG = LocalTaskDetailActivity.class.getSimpleName();
    //需要显示数据的类
    private TaskDetailInfo taskDetailInfo;

    /**
     * Focused watch of the current user, read once in onCreate; its nickname fills the delete
     * dialog and its eid goes into the delete request.
     */
    private WatchData watchData;
    private BralalorApp bralalorApp;
    @BindView(R.id.tv_task_detail_name)
    TextView mTvTaskDetailName;
    @BindView(R.id.tv_task_detail_desc)
    TextView mTvTaskDetailDesc;
    @BindView(R.id.tv_detail_state_value)
    TextView mTvDetailStateValue;
    @BindView(R.id.tv_detail_repeat_value)
    TextView mTvDetailRepeatValue;
    @BindView(R.id.tv_detail_remind_value)
    TextView mTvDetailRemindValue;
    @BindView(R.id.tv_detail_deadline_value)
    TextView mTvDetailDeadlineValue;
    @BindView(R.id.tv_detail_repeatsum_value)
    TextView mTvDetailRepeatSumValue;
    @BindView(R.id.tv_detail_import_value)
    TextView mTvDetailImportValue;
    @BindView(R.id.tv_detail_hard_value)
    TextView mTvDetailHardValue;
    @BindView(R.id.tv_reward_info_time)
    TextView mTvRewardInfoTime;
    @BindView(R.id.tv_reward_finish_days_value)
    TextView mTvRewardFinishDaysValue;
    @BindView(R.id.tv_reward_fail_days_value)
    TextView mTvRewardFailDaysValue;
    @BindView(R.id.cv_reward_set_layout)
    CardView mCvRewardSetLayout;
    @BindView(R.id.group_select_type)
    Group mGroupSelectType;
    @BindView(R.id.view_custom_make)
    LocalStatView mStatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.xiaomi_bg_grey));
        setContentView(R.layout.activity_local_task_detail);
        ButterKnife.bind(this);
        // The launching intent must carry a TaskDetailInfo under this key, because
        // updateSelectTypeVisibility and fillTaskDetail dereference the field straight away.
        taskDetailInfo = (TaskDetailInfo) getIntent().getSerializableExtra("task_detail_object");
        bralalorApp = getMyApp();
        watchData = bralalorApp.getCurUser().getFocusWatch();
        // Picking a date in the stat view only relabels the reward time; the done and remaining
        // counts are not recomputed for that date.
        mStatView.setOnUpdateData(new LocalStatView.OnDateSelectListener() {
            @Override
            public void onDateSelected(View view, String selectedDate) {
                mTvRewardInfoTime.setText(BehaviorTaskUtils.toSlashDate(selectedDate));
            }
        });
        // Both render steps read taskDetailInfo, so they must run after the extra has been read.
        updateSelectTypeVisibility();
        fillTaskDetail();
        // Registered after the first render; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to, and holding, a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for any TaskDetailInfo posted to the default bus. That includes the
     * object the delete callback posts just before finishing, so the screen re-renders the deleted
     * task before it closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskDetailInfo taskDetailInfo) {
        LogUtil.e("WAppAmwayFragment:" + taskDetailInfo.getOptype());
        this.taskDetailInfo = taskDetailInfo;
        updateSelectTypeVisibility();
        fillTaskDetail();
    }

    /**
     * Every field comes from taskDetailInfo, and getReward() must be non-null. The reward time is
     * reset to today's date, which overwrites any date previously chosen in the stat view. The
     * remaining count uses today's value from TimeUtil.getDay() with "2359" appended as its
     * cutoff.
     */
    private void fillTaskDetail(){
        mTvTaskDetailName.setText(BehaviorTaskUtils.removeWhitespace(taskDetailInfo.getName()));
        mTvTaskDetailDesc.setText(BehaviorTaskUtils.removeWhitespace(taskDetailInfo.getDesc()));
        // Any nonzero getFinishedToday result shows the finished-today label; only 0 shows the
        // in-progress label.
        mTvDetailStateValue.setText(BehaviorTaskUtils.getFinishedToday(taskDetailInfo) == 0 ? getString(R.string.watch_behavior_task_detail_st_moving) : getString(R.string.watch_behavior_task_detail_st_finish_today));
        mTvDetailRepeatValue.setText(BehaviorTaskUtils.getRepeatLabel(this,taskDetailInfo.getRepeat(),taskDetailInfo.getRepeatts()));
        mTvDetailRemindValue.setText(BehaviorTaskUtils.formatTaskTime(taskDetailInfo.getRemindtime()));
        mTvDetailDeadlineValue.setText(BehaviorTaskUtils.toSlashDate(taskDetailInfo.getEnddate()));
        mTvDetailRepeatSumValue.setText(String.valueOf(taskDetailInfo.getRepeatnum()));
        mTvDetailImportValue.setText(getString(R.string.watch_behavior_level_info,taskDetailInfo.getReward().getImporlv()));
        mTvDetailHardValue.setText(getString(R.string.watch_behavior_level_info,taskDetailInfo.getReward().getDifflv()));
        mTvRewardInfoTime.setText(BehaviorTaskUtils.toSlashDate(TimeUtil.getTimeStampLocal()));
        mTvRewardFinishDaysValue.setText(String.valueOf(BehaviorTaskUtils.getDoneCount(taskDetailInfo)));
        mTvRewardFailDaysValue.setText(String.valueOf(BehaviorTaskUtils.getRemainingCount(taskDetailInfo,TimeUtil.getDay() + "2359")));
        mStatView.setMarkedDates(taskDetailInfo.getFinishdate());
    }

    /**
     * Both branches hide the reward card, so only the group toggles. It is hidden for repeat "one"
     * and shown otherwise, including when repeat is null, because "one".equals(null) is false.
     */
    private void updateSelectTypeVisibility() {
        if ("one".equals(taskDetailInfo.getRepeat())){
            mCvRewardSetLayout.setVisibility(View.GONE);
            mGroupSelectType.setVisibility(View.GONE);
        }else {
            mCvRewardSetLayout.setVisibility(View.GONE);
            mGroupSelectType.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackAction() {
        finish();
    }
    /**
     * Opens a confirmation dialog that can't be dismissed by touching outside it; only the right
     * button acts, while the left button and item clicks do nothing.
     */
    @OnClick(R.id.iv_menu_0)
    public void onDelTaskAction() {
        new MiCustomDialog.Builder(this)
                .setTitle(getString(R.string.watch_behavior_del_task))
                .setTvContent(getString(R.string.watch_behavior_del_task_subtitle,watchData.getNickname()))
                .setRightText(getText(R.string.confirm).toString())
                .setLeftText(getString(R.string.cancel))
                .setTouchOutsideCancel(false)
                .setTvIsCenter(true)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Object obj) {

                    }

                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // A new client with test mode off is built on each confirm.
                        CloudApiClient cloudApiClient = new CloudApiClient.Builder()
                                .setTestMode(false)
                                .build2();
                        // This mutates the shared task object before sending, so optype stays 2
                        // even if the request fails.
                        taskDetailInfo.setOptype(2);//删除
                        cloudApiClient.upTaskDetailByTaskInfo(taskDetailInfo
                                ,watchData.getEid()
                                ,bralalorApp.getNetService().getSessionKey()
                                ,bralalorApp.getToken()
                                ,new ResponseCallback() {
                                    @Override
                                    public void onResult(Object obj) {
                                        // The result is cast directly, so the client must hand
                                        // back a CommonResponseInfo.
                                        onCommonResponse((CommonResponseInfo) obj);
                                    }


                                    public void onCommonResponse(CommonResponseInfo resultContent) {
                                        LogUtil.e(TAG + ":" + resultContent.getCode());
                                        // Only code 0 posts the task and closes the screen; any
                                        // other code is just logged and the activity stays open.
                                        if (resultContent.getCode() == 0) {
                                            EventBus.getDefault().post(taskDetailInfo);
                                            finish();
                                        }
                                    }
                                },new CommonResponseInfo(0));
                    }


                }).create().show();
    }
    @OnClick(R.id.iv_menu_1)
    public void onEditTaskAction() {
        // Optype 1 is written onto the object this screen still holds, so it stays set here after
        // NewTaskActivity starts.
        Intent intent = new Intent(this, NewTaskActivity.class);
        intent.putExtra("create_task_type", "0");
        taskDetailInfo.setOptype(1);//编辑
        intent.putExtra("task_detail_object",taskDetailInfo);
        startActivity(intent);

    }
}
