/*
 * Screen for creating or editing a leave-school calendar entry for the focused watch, with two
 * tabs: a fixed time, or a time that follows the class schedule. onCreate must call initBeans,
 * then initMembers, then initFragments, because member selection reads the edit bean and both
 * fragments receive that same bean and member list. As a result, edits made in either fragment
 * land in one shared editBean. Each onResume reloads the schedule from the cloud, and that result
 * decides whether the schedule tab may open. Save and delete serialize editBean with Gson and pass
 * it to CalendarHelper under the "outscl" type and the current calendarId.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.CalendarHelper;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.beans.CalendarLearSchoolBean;
import com.evdevan.xun.CalendarTable.fragments.CalendarLeaveFixTimeFragment;
import com.evdevan.xun.CalendarTable.fragments.CalendarLeaveSchduleFragment;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleCardActivity;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class CalendarAddLeaveSchoolActivity extends NormalAppCompatActivity {

    @BindView(R.id.tv_fix_time)
    public TextView mTvFixTime;
    @BindView(R.id.tv_floow_schedule)
    public TextView mTvFloowSchedule;
    @BindView(R.id.iv_delete)
    public TextView mTvDelete;

    //Fragments
    private CalendarLeaveFixTimeFragment fixTimeFragment;
    private CalendarLeaveSchduleFragment scheduleFragment;

    //GLOBAL VARS
    private FragmentManager fragmentManager;
    private WatchData watchData;
    private String scheduleJson;
    /**
     * originalBean is only read inside initBeans to seed editBean.
     */
    private CalendarLearSchoolBean originalBean; //原始的Bean
    /**
     * editBean is the only bean the fragments, save and delete work on.
     */
    private CalendarLearSchoolBean editBean; //编辑的Bean
    /**
     * New entries get an id derived from the current timestamp; edited entries keep the id parsed
     * from the incoming data.
     */
    private String calendarId;
    /**
     * Starts true, so until the first successful schedule reply arrives, tapping the schedule tab
     * shows the no-schedule dialog instead of switching.
     */
    private boolean scheduleEmpty = true;
    /**
     * 0 for a new entry and 1 for an edit; it is passed to saveCalendar and decides the delete
     * button state in switchTab.
     */
    private int editMode = 0;
    /**
     * Read from the "calendar_first" intent extra (default false) and only forwarded to
     * saveCalendar and deleteCalendar.
     */
    private boolean firstTime = false;

    //Member列表
    private ArrayList memberList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_add_leave_school);
        ButterKnife.bind(this);
        StatusBarUtil.changeStatusBarColor(CalendarAddLeaveSchoolActivity.this,getResources().getColor(R.color.xiaomi_bg_grey));
        initBeans();
        initMembers();
        initFragments();
        // The opening tab follows the bean's course: 0 opens fixed time, and any other value opens
        // the schedule tab without checking scheduleEmpty.
        if(editBean.getCourse()==0)
            switchTab(fragmentManager,mTvFixTime,mTvFloowSchedule,fixTimeFragment);
        else
            switchTab(fragmentManager,mTvFloowSchedule,mTvFixTime,scheduleFragment);
    }

    private void initBeans(){
        //初始化所有的Bean，如果没有原始数据设置默认，有原始数据拷贝一份
        originalBean = new CalendarLearSchoolBean();
        editBean = new CalendarLearSchoolBean();
        originalBean.cloneDataTo(editBean);
        String rev = getIntent().getStringExtra("calendar_data");
        firstTime = getIntent().getBooleanExtra("calendar_first",false);
        // A flag of 0 takes the create path with default data; any other value parses the "outscl"
        // content and id from the incoming string.
        int mDefineRevStr = CalendarHelper.getDataFlag(rev,"outscl");
        if(mDefineRevStr==0){
            //新建
            originalBean = new CalendarLearSchoolBean();//默认数据
            // TimeUtil's timestamp string is parsed as a Long, narrowed with intValue, and turned
            // back into a string to serve as the id.
            calendarId = String.valueOf(Long.valueOf(TimeUtil.getTimeStampGMT()).intValue());
            editMode = 0;
        }else{
            String content = CalendarHelper.getTypeContent(rev, "outscl");//修改
            Gson gson = new Gson();
            originalBean = gson.fromJson(content,CalendarLearSchoolBean.class);
            calendarId = CalendarHelper.getTypeId(rev,"outscl");
            editMode = 1;
            if("".equals(rev)) {
                finish();
            }
        }
        // editBean is rebuilt from whichever originalBean was chosen above, so UI edits never
        // modify originalBean.
        editBean = new CalendarLearSchoolBean();//默认数据
        originalBean.cloneDataTo(editBean);
    }

    private void initMembers(){
        memberList.addAll(CalendarHelper.getMemberList(getMyApp(),getMyApp().getCurUser().getFocusWatch().getEid()));
        // Clear every flag first so selection depends only on the rules below.
        for(MemberUserData member : (ArrayList<MemberUserData>)memberList){
            member.setSelect(false);
        }
        // With no stored app ids, only members whose eid equals the focused watch's admin eid
        // start selected.
        if(editBean.getAppid()==null||editBean.getAppid().size()==0){
            //默认，新添加,默认选中管理员ID
            for(MemberUserData member : (ArrayList<MemberUserData>)memberList){
                if(member.getEid().equals(getMyApp().getCurUser().getAdminEidByWatch(getMyApp().getCurUser().getFocusWatch()))){
                    member.setSelect(true);
                }
            }
        }else {
            // Each stored eid selects the first member with that eid; eids not in the list are
            // ignored.
            for (String memberEid : editBean.getAppid()) {
                for (MemberUserData member : (ArrayList<MemberUserData>) memberList) {
                    if (member.getEid().equals(memberEid)) {
                        member.setSelect(true);
                        break;
                    }
                }
            }
        }
    }

    private void initFragments(){
        fragmentManager = getSupportFragmentManager();

        //初始化Fragment
        fixTimeFragment  = new CalendarLeaveFixTimeFragment();
        scheduleFragment = new CalendarLeaveSchduleFragment();
        watchData = getMyApp().getCurUser().getFocusWatch();
        // Both fragments get the same bean and list objects, so switching tabs keeps any edits
        // already made.
        fixTimeFragment.setData(editBean,memberList);
        scheduleFragment.setData(editBean,memberList);
    }

    /**
     * 获取课程表，结果为"{}"时表示未设置课程表
     */
    private void loadSchedule(){
        ScheduleApi.getScheduleData(getMyApp(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject jo, JSONObject revObj) {
                // Only a reply with RC 1 is handled; any other reply leaves scheduleJson and
                // scheduleEmpty unchanged.
                if (CloudBridgeUtil.getCloudMsgRC(revObj) == 1) {
                    scheduleJson = CloudBridgeUtil.getCloudMsgPL(revObj).toJSONString();
                    LogUtil.e("scheduleXXXX:"+scheduleJson);
                    // A payload of "{}" means no schedule has been set.
                    if("{}".equals(scheduleJson))
                        scheduleEmpty = true;
                    else
                        scheduleEmpty = false;
                    // The schedule fragment is refreshed so it can read the new payload through
                    // getScheduleJson.
                    scheduleFragment.refreshView();
                }
            }
        }, watchData);
    }

    @OnClick({R.id.tv_fix_time,R.id.tv_floow_schedule})
    public void onActionSelectorFunc(View view){
        switch (view.getId()){
            case R.id.tv_fix_time:
                editBean.setCourse(0);
                switchTab(fragmentManager,mTvFixTime,mTvFloowSchedule,fixTimeFragment);
                break;

            case R.id.tv_floow_schedule:
                // With no schedule, the tab and course stay unchanged; the dialog can only send
                // the user to set up a schedule.
                if (scheduleEmpty){
                    BottomSelectorDialog dialog = new MiCustomDialog.Builder(this)
                            .setTitle(getString(R.string.calendar_leave_tab2))
                            .setTvContent(getString(R.string.no_schedule_info))
                            .setRightText(getString(R.string.confirm))
                            .setClickListener(new MiCustomDialog.OnClickListener() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    // Opens the schedule setup for the focused watch; when the
                                    // user comes back, onResume reloads the schedule and can clear
                                    // scheduleEmpty.
                                    Intent intent = new Intent(CalendarAddLeaveSchoolActivity.this, ScheduleCardActivity.class);
                                    intent.putExtra("schedule_setting_first",false);
                                    if (null != watchData){
                                        intent.putExtra("watchEid", watchData.getEid());
                                    }
                                    startActivity(intent);
                                }

                                @Override
                                public void onItemClick(Object bean) {

                                }
                            }).create();
                    dialog.show();
                }else{
                    switchTab(fragmentManager,mTvFloowSchedule,mTvFixTime,scheduleFragment);
                    editBean.setCourse(1);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSchedule();
    }

    @OnClick(R.id.iv_back)
    public void onClickToBack(){
        finish();//退出
    }

    @OnClick(R.id.iv_delete)
    public void onActionDelete(){
        //删除
        Gson gson = new Gson();
        // Delete sends the currently edited bean content along with the id.
        String revContent = gson.toJson(editBean);
        CalendarHelper.deleteCalendar(this,getMyApp(),"outscl",calendarId,revContent,firstTime);
    }

    @OnClick(R.id.iv_save)
    public void onActionSave(View view){
        //保存
        editBean.setAppid(CalendarHelper.getSelectedEids(memberList));
        // remind_time copies the active tab's time: for course 0 it takes fix_time, and otherwise
        // schedule_time.
        if(editBean.getCourse()==0){
            editBean.setRemind_time(editBean.getFix_time());
        }else{
            editBean.setRemind_time(editBean.getSchedule_time());
        }
        Gson gson = new Gson();
        String revStr = gson.toJson(editBean);
        CalendarHelper.saveCalendar(this,getMyApp(),"outscl",editMode,calendarId,revStr,firstTime);
    }

    private void switchTab(FragmentManager manager, TextView selected, TextView normal, Fragment fragment){
        //根据编辑模式更新删除按钮
        CalendarHelper.updateDeleteView(editMode,mTvDelete);
        selected.setBackgroundResource(R.drawable.bg_corner_10dp_ffffff);
        normal.setBackgroundResource(R.color.transparent);
        FragmentTransaction transaction =  manager.beginTransaction();
        // replace drops whatever fragment was in the container; commit is applied asynchronously.
        transaction.replace(R.id.fragment_contain_layout, fragment);
        transaction.commit();
    }

    public WatchData getWatchData(){
        return watchData;
    }

    /**
     * Null until a schedule reply with RC 1 has arrived.
     */
    public String getScheduleJson(){
        return scheduleJson;
    }

}
