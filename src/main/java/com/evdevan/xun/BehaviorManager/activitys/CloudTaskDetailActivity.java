/*
 * Shows one cloud task's details, passed in as an intent extra, and lets the user join or leave
 * that task for the focused watch. onCreate binds the views, initData builds the presenter and the
 * rank adapter, and updateVisibility and bindTaskDetail fill the screen from taskDetail. For
 * repeating tasks it then asks for the member rank. Taps go through the activity's request methods
 * to the presenter, whose results come back to the on...Result callbacks. On success those
 * callbacks update addedToTask, post taskDetail on the EventBus and show a toast. Returning from
 * request 101 fetches the detail again and refreshes the visibility rules.
 */
package com.evdevan.xun.BehaviorManager.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.CloudApiClient;
import com.welderex.wear.ResponseCallback;
import com.welderex.wear.CloudTaskPresenter;
import com.welderex.wear.TaskDetailView;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.BehaviorManager.adapters.CloudTaskDetailAdapter;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.EngStudyWebActivity;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankInfo;
import com.evdevan.xun.networkv2.beans.CloudTaskRankRequestInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.networkv2.beans.PetModelInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;

public class CloudTaskDetailActivity extends NormalAppCompatActivity implements TaskDetailView{

    /**
     * Application object, read once in initData; the session key, token, user and cached task
     * lists all come from it.
     */
    private BralalorApp app;
    /**
     * Typed as the view interface but holds a CloudTaskPresenter. The activity's own request
     * methods forward to it, and its results come back through the on...Result callbacks.
     */
    private TaskDetailView presenter;
    /**
     * Watch whose eid scopes every request and the cached task-list key, taken from the current
     * user in initData.
     */
    private WatchData focusWatch;
    /**
     * Task being shown; every bind and request dereferences it, so the intent must carry it, and
     * onActivityResult may replace it.
     */
    private TaskDetailInfo taskDetail;
    private CloudTaskDetailAdapter adapter;
    /**
     * The same list object is handed to the adapter in initData and later appended to by
     * onCloudTaskRankResult before the adapter is notified.
     */
    private ArrayList rankList;
    private final String tag = CloudTaskDetailActivity.class.getSimpleName();
    /**
     * True once the task is in this watch's list, from the cache in bindTaskDetail or a successful
     * add; while true, the join tap does nothing.
     */
    private boolean addedToTask = false;

    @BindView(R.id.scroll_view_layout)
    ScrollView mScrollViewLayout;
    @BindView(R.id.iv_creator_icon)
    ImageView mIvCreatorIcon;
    @BindView(R.id.tv_task_detail_name)
    TextView mTvTaskDetailName;
    @BindView(R.id.tv_task_detail_desc)
    TextView mTvTaskDetailDesc;
    @BindView(R.id.tv_addto_task)
    AppCompatButton mTvAddToTask;
    @BindView(R.id.tv_group_num)
    TextView mTvGroupNum;
    @BindView(R.id.iv_menu_0)
    ImageView mivDelMenu;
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
    @BindView(R.id.group_select_type)
    Group mGroupSelectType;
    @BindView(R.id.tv_reward_info_title)
    TextView mTvRewardInfoTitle;
    @BindView(R.id.tv_reward_money_value)
    TextView mTvRewardMoneyValue;
    @BindView(R.id.iv_reward_attr_icon_0)
    ImageView mIvRewardAttrIcon0;
    @BindView(R.id.tv_reward_attr_value_0)
    TextView mTvRewardAttrValue0;
    @BindView(R.id.iv_reward_attr_icon_1)
    ImageView mIvRewardAttrIcon1;
    @BindView(R.id.tv_reward_attr_value_1)
    TextView mTvRewardAttrValue1;
    @BindView(R.id.iv_reward_attr_icon_2)
    ImageView mIvRewardAttrIcon2;
    @BindView(R.id.tv_reward_attr_value_2)
    TextView mTvRewardAttrValue2;
    @BindView(R.id.iv_reward_clothing_icon)
    ImageView mIvRewardClothingIcon;
    @BindView(R.id.tv_reward_clothing_name)
    TextView mTvRewardClothingName;
    @BindView(R.id.group_clothing_info)
    Group mGroupClothingInfo;
    @BindView(R.id.cv_basic_layout)
    CardView mBasicLayout;
    @BindView(R.id.cv_time_set_layout)
    CardView mTimeSetLayout;
    @BindView(R.id.cv_reward_set_layout)
    CardView mRewardSetLayout;
    @BindView(R.id.cv_contact_list_layout)
    CardView mMemListLayout;
    @BindView(R.id.tv_contact_addto_value)
    TextView mTvContactAddtoValue;
    @BindView(R.id.list_contact_layout)
    RecyclerView mListContactLayout;
    @BindView(R.id.group_relation_app)
    Group mGroupRelationApp;
    @BindView(R.id.tv_app_relation_value)
    TextView mTvRelationApp;
    @BindView(R.id.tv_achieve_goal_value)
    TextView mTvAchieveGoal;

    /**
     * Needs the bound views, since it sets up mListContactLayout, so it must run after
     * ButterKnife.bind. It also loads taskDetail, which the later bind steps need.
     */
    private void initData() {
        app = getMyApp();
        this.focusWatch = app.getCurUser().getFocusWatch();
        presenter = new CloudTaskPresenter(this);
        taskDetail = (TaskDetailInfo) getIntent().getSerializableExtra("task_detail_object");
        rankList = new ArrayList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListContactLayout.setLayoutManager(layoutManager);
        adapter = new CloudTaskDetailAdapter(this,
                rankList,
                app.getNetService().getSessionKey(),
                app.getToken());
        mListContactLayout.setAdapter(adapter);
    }

    /**
     * Fills the basic, time and reward cards from taskDetail. The importance and difficulty levels
     * and the member count go through format strings.
     */
    private void bindTaskDetail() {
        mTvTaskDetailName.setText(taskDetail.getName());
        mTvTaskDetailDesc.setText(taskDetail.getDesc());
        mIvCreatorIcon.setImageResource(BehaviorTaskUtils.getTaskIconRes(taskDetail.getTag(),taskDetail.getCreator(),app.getCurUser().getEid(),false));
        mTvDetailRepeatValue.setText(BehaviorTaskUtils.getRepeatLabel(this,taskDetail.getRepeat(),taskDetail.getRepeatts()));
        mTvDetailRemindValue.setText(BehaviorTaskUtils.formatTaskTime(taskDetail.getRemindtime()));
        mTvDetailDeadlineValue.setText(BehaviorTaskUtils.toSlashDate(taskDetail.getEnddate()));
        mTvDetailRepeatSumValue.setText(String.valueOf(taskDetail.getRepeatnum()));
        mTvDetailImportValue.setText(getString(R.string.watch_behavior_level_info,taskDetail.getReward().getImporlv()));
        mTvDetailHardValue.setText(getString(R.string.watch_behavior_level_info,taskDetail.getReward().getDifflv()));
        mTvGroupNum.setText(String.valueOf(taskDetail.getHot()));
        mTvContactAddtoValue.setText(getString(R.string.watch_behavior_addto_person,taskDetail.getHot()));
        // A repeat value of "one" hides the whole member-list card, which matches onCreate
        // skipping the rank request for such tasks.
        if("one".equals(taskDetail.getRepeat()))mMemListLayout.setVisibility(View.GONE);

        // 奖励栏
        mTvRewardMoneyValue.setText(String.valueOf(taskDetail.getReward().getGold()));
        // The number of reward attributes decides which of the three icon slots are visible, e.g.
        // two attributes show icons 0 and 1.
        BehaviorTaskUtils.setAttrIconVisibility(taskDetail.getReward().getAttr().length,mIvRewardAttrIcon0,mIvRewardAttrIcon1,mIvRewardAttrIcon2);
        BehaviorTaskUtils.setAttrIcons(taskDetail.getReward().getAttr().length,
                taskDetail.getReward().getAttr(),
                false,
                mIvRewardAttrIcon0,
                mIvRewardAttrIcon1,
                mIvRewardAttrIcon2);
        BehaviorTaskUtils.setRewardText(taskDetail.getReward().getAttr(),
                mTvRewardAttrValue0,
                mTvRewardAttrValue1,
                mTvRewardAttrValue2);
        // A null or empty model list hides the clothing group, so the lines after the else can
        // safely read element 0.
        if(taskDetail.getReward().getModel() == null || taskDetail.getReward().getModel().size() == 0){
            mGroupClothingInfo.setVisibility(View.GONE);
        }else{
            // Only the first model is shown: its type as the name and its mini URL loaded by Glide
            // into the icon.
            ArrayList<PetModelInfo> modelInfoArrayList = taskDetail.getReward().getModel();
            if(modelInfoArrayList.size() <= 0)mGroupClothingInfo.setVisibility(View.GONE);
            mGroupClothingInfo.setVisibility(View.VISIBLE);
            mTvRewardClothingName.setText( PetModelInfo.analyPetModelType(this,modelInfoArrayList.get(0).getType()));
            Glide.with(this).load( modelInfoArrayList.get(0).getMiniurl() ).into(mIvRewardClothingIcon);
        }

        // Joined state comes from the locally cached task list for this watch's eid, with "" when
        // nothing is cached. checkTaskAdded also sets the join and delete controls to match.
        String taskList = app.getStringValue("task_list_network_sp_data" + focusWatch.getEid(), "");
        addedToTask = BehaviorTaskUtils.checkTaskAdded(taskDetail.getId(),taskList,mTvAddToTask,mivDelMenu);
    }

    /**
     * Only visibility and the related-app fields change here, which is why onActivityResult can
     * rerun it on its own after a refetch.
     */
    private void updateVisibility() {
        if("one".equals(taskDetail.getRepeat())){
            mGroupSelectType.setVisibility(View.GONE);
            mListContactLayout.setVisibility(View.GONE);
        }else{
            mGroupSelectType.setVisibility(View.VISIBLE);
            mListContactLayout.setVisibility(View.VISIBLE);
        }
        // The related-app group shows the package name and a goal that joins speed and speed_dw
        // directly, e.g. 30 and "min" give "30min".
        if(BehaviorTaskUtils.hasPgApp(taskDetail)){
            mGroupRelationApp.setVisibility(View.VISIBLE);
            mTvRelationApp.setText( taskDetail.getPg_name());
            int value = taskDetail.getSpeed();
            String dw = taskDetail.getSpeed_dw();
            mTvAchieveGoal.setText( value + dw);
        }else{
            mGroupRelationApp.setVisibility(View.GONE);
        }
    }

    /**
     * Code 0 is success, 1 shows the task-finished message, and -1024 opens the English study page
     * with request code 101. Any other code shows the add-failed toast.
     */
    @Override
    public void onAddToTaskResult(CommonResponseInfo info) {
        if(info.getCode() == 0){
            EventBus.getDefault().post(taskDetail);
            BehaviorTaskUtils.updateCloudAddButton(mivDelMenu,mTvAddToTask,true);
            addedToTask = true;
            // Tasks that isEnglishDailyStudy accepts get the sync message instead of the plain
            // added message.
            if(BehaviorTaskUtils.isEnglishDailyStudy(taskDetail)){
                ToastUtil2.showToast(this, this.getString(R.string.ai_sync_success),
                    Toast.LENGTH_SHORT);}
            else
            ToastUtil2.showToast(this, this.getString(R.string.add_to_success),
                    Toast.LENGTH_SHORT);
        }else if(info.getCode() == 1){

            ToastUtil2.showToast(this,this.getString(R.string.watch_behavior_task_cloud_finish), Toast.LENGTH_SHORT);
        }else if(info.getCode() == -1024)
        {
            //跳转英语学习页面
            Intent intent = new Intent(CloudTaskDetailActivity.this, EngStudyWebActivity.class);
            // Request code 101 is the value onActivityResult checks to refetch the task.
            startActivityForResult(intent, 101);


        }

        else{
            ToastUtil2.showToast(this, this.getString(R.string.watch_behavior_cloud_add_fail),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Forwards to the presenter, whose reply arrives in onCloudTaskRankResult.
     */
    @Override
    public void requestCloudTaskRank(BaseVPInfo baseVPInfo, CloudTaskRankRequestInfo requestInfo) {
        presenter.requestCloudTaskRank(baseVPInfo,requestInfo);
    }

    /**
     * A nonzero code leaves the list untouched. A success appends to whatever rankList already
     * holds, then scrolls back to the top.
     */
    @Override
    public void onCloudTaskRankResult(CloudTaskRankInfo reponseInfo) {
        if(reponseInfo.getCode() != 0)return;
        rankList.addAll( reponseInfo.getRank());
        adapter.notifyDataSetChanged();
        mScrollViewLayout.setFocusable(true);
        mScrollViewLayout.scrollTo(0,0);
    }

    @Override
    public void addCloudTask(BaseVPInfo baseVPInfo, TaskDetailInfo info) {
        presenter.addCloudTask(baseVPInfo,info);
    }

    @Override
    public void deleteCloudTask(BaseVPInfo baseVPInfo, TaskDetailInfo info) {
        presenter.deleteCloudTask(baseVPInfo,info);
    }

    /**
     * On success it posts the task, toasts and closes the screen. On failure the screen stays
     * open.
     */
    @Override
    public void onDeleteTaskResult(CommonResponseInfo info) {
        if(info.getCode() == 0){
            EventBus.getDefault().post(taskDetail);
            ToastUtil2.showToast(this, this.getString(R.string.delete_success),
                    Toast.LENGTH_SHORT);
            this.finish();
        }else{
            ToastUtil2.showToast(this, this.getString(R.string.watch_behavior_cloud_exit_fail),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only request 101 is handled. The detail is fetched again with test mode off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101){//从内置英语页面返回，刷新任务详情接口
            CloudApiClient cloudApiClient = new CloudApiClient.Builder().setTestMode(false).build();
            cloudApiClient.getTaskDetailInfo(focusWatch.getEid(), taskDetail.getId(),app.getNetService().getSessionKey(), app.getToken(), new ResponseCallback() {
                @Override
                public void onResult(Object o) {
                    TaskDetailInfo info = (TaskDetailInfo) o;
                    LogUtil.e(tag + info.toString());
                    // A code of -1 keeps the current detail. Otherwise the new object replaces it,
                    // and only visibility is refreshed, so the text set by bindTaskDetail stays as
                    // before.
                    if(info.getCode() == -1){
                        return ;
                    }
                    taskDetail = info;
                    updateVisibility();

                }
            });

            // Posts the object held in taskDetail at the moment this line runs.
            EventBus.getDefault().post(taskDetail);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackAction(){
        this.finish();
    }

    /**
     * Ignored while addedToTask is true. Unlike delete and rank, this BaseVPInfo also carries the
     * watch nickname.
     */
    @OnClick(R.id.tv_addto_task)
    public void onAddToTaskList(){
        if(addedToTask)return;
        addCloudTask(new BaseVPInfo(this,focusWatch.getEid(),app.getNetService().getSessionKey(),app.getToken(),focusWatch.getNickname()),taskDetail);
    }

    /**
     * Scrolls down by the combined height of the basic, time and reward cards, bringing the
     * member-list card up. With heights of 300, 200 and 400 px it scrolls 900 px.
     */
    @OnClick(R.id.tv_group_num_0)
    public void onGroupNum(){
        mScrollViewLayout.smoothScrollBy(0,mBasicLayout.getHeight() + mTimeSetLayout.getHeight() + mRewardSetLayout.getHeight());
    }

    /**
     * There is no addedToTask check here; the presenter handles the request and onDeleteTaskResult
     * shows the outcome.
     */
    @OnClick(R.id.iv_menu_0)
    public void onDelTaskAction(){
        deleteCloudTask(new BaseVPInfo(this,focusWatch.getEid(),app.getNetService().getSessionKey(),app.getToken()),taskDetail);
    }

    /**
     * The order matters: the layout is set before binding, binding comes before initData, and both
     * come before the steps that read the views and taskDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarColor( this, getResources().getColor(R.color.xiaomi_bg_grey));
        setContentView(R.layout.activity_cloud_task_detail);

        ButterKnife.bind(this);

        initData();
        updateVisibility();
        bindTaskDetail();

        // The rank is requested only for repeating tasks, because "one" tasks hide the list it
        // would fill.
        if(!"one".equals(taskDetail.getRepeat())){
            LogUtil.e(tag + ":" + taskDetail.toString());
            requestCloudTaskRank(new BaseVPInfo(this,focusWatch.getEid(),app.getNetService().getSessionKey(),app.getToken()),new CloudTaskRankRequestInfo(focusWatch.getEid(),taskDetail.getId()));
        }
    }
}
