/*
 * Lets the user create or edit the "sleep" calendar entry: wake-up and bedtime times, holiday,
 * morning-only, watch-reminder and family-reminder switches, and the family members to notify.
 * onCreate binds the views, then builds a working copy of the entry from the intent data, then
 * fills the switches and times from it, then builds the family list. Every switch and time picker
 * writes into that working copy, editBean. Save and delete serialize editBean with Gson and hand
 * it to CalendarHelper together with calendarId, editMode and isFirst, which loadCalendarData
 * sets.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welderex.wear.CalendarHelper;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.adapters.CalendarFamilyMemAdapter;
import com.evdevan.xun.CalendarTable.beans.CalendarSleepBean;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

public class CalendarAddSleepActivity extends NormalAppCompatActivity {

    /**
     * Bound as a TextView despite the iv_ prefix. Its visibility follows editMode.
     */
    @BindView(R.id.iv_delete)
    public TextView mTvDelete;
    @BindView(R.id.cl_sleep_morning_area)
    ConstraintLayout mMorningLayout;
    @BindView(R.id.tv_sleep_morning_time)
    TextView mMorningTime;
    @BindView(R.id.cl_sleep_night_area)
    ConstraintLayout mNightLayout;
    @BindView(R.id.tv_sleep_night_time)
    TextView mNightTime;
    @BindView(R.id.iv_holiday_onoff)
    public ImageView mIvHolidayOnoff;
    @BindView(R.id.iv_only_moring_onoff)
    public ImageView mIvMoringOnoff;
    @BindView(R.id.iv_remind_watch_onoff)
    public ImageView mIvRemindWatchOnoff;
    @BindView(R.id.sleep_switch_family_onoff)
    public ImageView mIvSwitchFamilyOnoff;
    @BindView(R.id.sleep_family_recyc)
    public RecyclerView mFamilyRecyc;
    @BindView(R.id.layout_sleep_family)
    public CardView mSleepFamily;


    /**
     * editBean holds every change the user makes. originalBean keeps the values as loaded and is
     * only used as the source that editBean is filled from.
     */
    private CalendarSleepBean editBean;
    private CalendarSleepBean originalBean;

    private String calendarId;
    /**
     * This is a raw list, so the loops below cast it to ArrayList<MemberUserData>. The same
     * instance goes to the adapter and is read back by onActionSave.
     */
    private ArrayList familyMembers = new ArrayList<MemberUserData>();
    private int editMode = 0;   //0-add, 1-modify
    /**
     * Read from the calendar_first extra and passed unchanged to the save and delete helpers.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_add_sleep);
        StatusBarUtil.changeStatusBarColor(CalendarAddSleepActivity.this, getResources().getColor(R.color.xiaomi_bg_grey));
        // The order matters: the views must be bound before initSettingViews uses them, and
        // editBean must be loaded before either init method reads it.
        ButterKnife.bind(this);
        loadCalendarData();
        initSettingViews();
        initFamilyList();
    }

    private void loadCalendarData() {
        String calendar_data = getIntent().getStringExtra("calendar_data");
        isFirst = getIntent().getBooleanExtra("calendar_first",false);
        String src = "sleep";
        // The number of existing sleep items in the passed calendar data decides between the add
        // branch (count 0) and the modify branch.
        if(CalendarHelper.getCalendarItemCount(calendar_data,src)==0){ //新建
            originalBean = new CalendarSleepBean();
            // A new entry's id comes from the current timestamp. intValue keeps only the low 32
            // bits of that long, and the result is turned into a string.
            Long ls= Long.valueOf(TimeUtil.getTimeStampGMT());
            int id = ls.intValue();
            calendarId = String.valueOf(id);
            editMode = 0;
        }else{  //修改
            String calendarDetail = CalendarHelper.getCalendarDetail(calendar_data,src);
            Gson gson = new Gson();
            // The detail JSON for the sleep item is parsed into originalBean. The id for later
            // save and delete calls is read from the same data.
            originalBean = gson.fromJson(calendarDetail, CalendarSleepBean.class);
            calendarId = CalendarHelper.getCalendarId(calendar_data,src);
                editMode = 1;
                if("".equals(calendar_data)){
                    finish();
                }
        }
        // editBean starts as a separate object, and cloneDataTo fills it from originalBean.
        editBean = new CalendarSleepBean();
        originalBean.cloneDataTo(editBean);
    }
    private void initSettingViews() {
        // editMode is used directly as the visibility flag, so the delete button's visibility
        // follows add (0) versus modify (1).
        CalendarHelper.setVisibleByFlag(editMode,mTvDelete);
        // The morning-only flag controls the bedtime area through applyOnlyMorning. The same call
        // is repeated when that switch is toggled.
        CalendarHelper.applyOnlyMorning(editBean.getIsup(),mNightLayout);
        CalendarHelper.setVisibleByFlag(editBean.getRemind_app(),mFamilyRecyc);
        CalendarHelper.setSwitchImage(editBean.getHoliday_onoff(),mIvHolidayOnoff);
        CalendarHelper.setSwitchImage(editBean.getIsup(),mIvMoringOnoff);
        CalendarHelper.setSwitchImage(editBean.getRemind_dvs(),mIvRemindWatchOnoff);
        CalendarHelper.setSwitchImage(editBean.getRemind_app(),mIvSwitchFamilyOnoff);
        CalendarHelper.setVisibleByFlag(editBean.getRemind_app(),mFamilyRecyc);
        // Both times are expected in "HH:MM" form, because the pickers below split them on the
        // colon.
        mMorningTime.setText(editBean.getUp_time());
        mNightTime.setText(editBean.getSleep_time());
        List hours = new ArrayList();
        List minutes = new ArrayList();
        // The hour labels are zero-padded to two digits, so i=7 gives "07" and i=15 gives "15".
        // The list has 24 hour entries from "00" to "23", and the minute list has 60 entries from
        // "00" to "59".
        for(int i=0;i<24;i++){
            hours.add( (i<10)?"0"+i:""+i);
        }
        for(int i=0;i<60;i++){
            minutes.add( (i<10)?"0"+i:""+i);
        }
        // Two unit labels for the picker's two columns, in hour then minute order.
        ArrayList units = new ArrayList();
        units.add("时");
        units.add("分");

        mMorningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "07:30" gives ["07","30"], which becomes the picker's starting
                // selection. An up_time without a colon would leave time[1] out of range.
                String[] time = editBean.getUp_time().split(":");
                ArrayList initValueList = new ArrayList();
                initValueList.add(time[0]);
                initValueList.add(time[1]);
                // The same hour and minute lists and unit labels are shared by both pickers. Only
                // the title, the starting values and the field written on confirm differ.
                PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog(CalendarAddSleepActivity.this, getString(R.string.calendar_moring_set),"",new IsolateData(hours,minutes),units, initValueList, new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String hour, String minute, String extra) {
                      // The formatted time is stored in editBean and shown on screen. Cancelling
                      // leaves both unchanged.
                      editBean.setUp_time(CalendarHelper.formatTime(hour,minute));
                      mMorningTime.setText(CalendarHelper.formatTime(hour,minute));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                pickViewSelectDialog.show();
            }
        });

        mNightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] time = editBean.getSleep_time().split(":");
                ArrayList initValueList = new ArrayList();
                initValueList.add(time[0]);
                initValueList.add(time[1]);
                PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog(CalendarAddSleepActivity.this, getString(R.string.calendar_night_set),"",new IsolateData(hours,minutes),units, initValueList, new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String hour, String minute, String extra) {
                        // The bedtime equivalent of the morning confirm step: it writes sleep_time
                        // and updates the night label.
                        editBean.setSleep_time(CalendarHelper.formatTime(hour,minute));
                        mNightTime.setText(CalendarHelper.formatTime(hour,minute));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                pickViewSelectDialog.show();
            }
        });
    }

    private void initFamilyList() {
        //判断是否有需要显示的用户
        if(getMyApp().getCurWatchConfigData().isCalendar_table_close_notice()){
            mSleepFamily.setVisibility(View.GONE);
            return;
        }else{
            mSleepFamily.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager ms = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mFamilyRecyc.setLayoutManager(ms);

        // Members are fetched for the focused watch's eid. All of them are first marked unselected
        // so that only the rules below decide the selection.
        familyMembers.addAll(CalendarHelper.getFamilyMembers(getMyApp(),getMyApp().getCurUser().getFocusWatch().getEid()));

        for(MemberUserData item:(ArrayList<MemberUserData>) familyMembers){
            item.setSelect(false);
        }

        //设置选中值
        if(editBean.getAppid()==null || editBean.getAppid().size()==0){
            //没有账号 默认选中设置人
            for(MemberUserData item:(ArrayList<MemberUserData>) familyMembers){
                // With no saved recipients, only members whose eid matches the admin of the
                // focused watch are preselected.
                if(item.getEid().equals(getMyApp().getCurUser().getAdminEidByWatch(getMyApp().getCurUser().getFocusWatch()))){
                    item.setSelect(true);
                }
            }
        }else{
            for(String itemEId:editBean.getAppid()){
                for(MemberUserData item:(ArrayList<MemberUserData>) familyMembers){
                    // Each saved eid selects the first member with that eid. The break stops the
                    // search there, so a saved eid that matches no member selects nothing.
                    if(item.getEid().equals(itemEId)){
                        item.setSelect(true);
                        break;
                    }
                }
            }
        }
        // The adapter shares the familyMembers instance, and onActionSave later reads that same
        // list for the selected eids.
        CalendarFamilyMemAdapter codeListAdapter = new CalendarFamilyMemAdapter(getMyApp(),this, familyMembers);
        mFamilyRecyc.setAdapter(codeListAdapter);
    }

    @OnClick(R.id.iv_back)
    public void onActionBack(){
        finish();
    }

    @OnClick(R.id.iv_delete)
    public void onActionDelete(){
        Gson gson = new Gson();
        // The whole current editBean, including unsaved edits, is serialized and sent along with
        // the "sleep" type and calendarId.
        String onceSettingJson = gson.toJson(editBean);
        CalendarHelper.deleteCalendar(CalendarAddSleepActivity.this,getMyApp(),"sleep",calendarId,onceSettingJson,isFirst);
    }

    @OnClick(R.id.iv_save)
    public void onActionSave(View view){
        // Recipients are refreshed only while the family reminder is on and the family card is
        // shown. Otherwise appid keeps the value it was loaded with.
        if(editBean.getRemind_app()==1 && mSleepFamily.getVisibility() == View.VISIBLE){
            editBean.setAppid(CalendarHelper.getSelectedEids(familyMembers));
        }

        Gson gson = new Gson();
        String onceSettingJson = gson.toJson(editBean);
        // editMode tells the helper whether this is a new entry or a change to an existing one.
        // calendarId is the id made or read in loadCalendarData.
        CalendarHelper.saveCalendar(CalendarAddSleepActivity.this,getMyApp(),"sleep",editMode,calendarId,onceSettingJson,isFirst);
    }


    /**
     * One handler serves all four switches and picks the branch by the clicked view's id.
     */
    @OnClick({R.id.iv_holiday_onoff,R.id.iv_only_moring_onoff,R.id.iv_remind_watch_onoff,R.id.sleep_switch_family_onoff})
    public void onActionSelectOnoff(View view){
        switch (view.getId()){
            case R.id.iv_holiday_onoff:
                // Each toggle turns 1 into 0 and any other value into 1, so a flag of 0 becomes 1
                // and a flag of 1 becomes 0. The switch image is then redrawn from the new value.
                if(editBean.getHoliday_onoff()==1){
                    editBean.setHoliday_onoff(0);
                }else{
                    editBean.setHoliday_onoff(1);
                }
                CalendarHelper.setSwitchImage(editBean.getHoliday_onoff(),mIvHolidayOnoff);
                break;
            case R.id.iv_only_moring_onoff:
                if(editBean.getIsup()==1){
                    editBean.setIsup(0);
                }else{
                    editBean.setIsup(1);
                }
                CalendarHelper.setSwitchImage(editBean.getIsup(),mIvMoringOnoff);
                // Turning morning-only on or off also changes the bedtime area through
                // applyOnlyMorning.
                CalendarHelper.applyOnlyMorning(editBean.getIsup(),mNightLayout);
                break;
            case R.id.iv_remind_watch_onoff:
                if(editBean.getRemind_dvs()==1){
                    editBean.setRemind_dvs(0);
                }else{
                    editBean.setRemind_dvs(1);
                }
                CalendarHelper.setSwitchImage(editBean.getRemind_dvs(),mIvRemindWatchOnoff);
                break;
            case R.id.sleep_switch_family_onoff:
                if(editBean.getRemind_app()==1){
                    editBean.setRemind_app(0);
                }else{
                    editBean.setRemind_app(1);
                }
                CalendarHelper.setSwitchImage(editBean.getRemind_app(),mIvSwitchFamilyOnoff);
                // Only the list's visibility follows this switch. The members' selection flags
                // stay as they are until save reads them.
                CalendarHelper.setVisibleByFlag(editBean.getRemind_app(),mFamilyRecyc);
                break;
            default:
                break;
        }
    }
}
