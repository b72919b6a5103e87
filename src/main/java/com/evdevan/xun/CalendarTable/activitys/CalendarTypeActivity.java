/*
 * Lists the calendar types with a flag per type showing whether it is set, and opens each type's
 * editor for admins of the focused watch. The sleep, school and leave-school flags start from the
 * calendarData snapshot passed in the intent; later changes arrive only through CalendarEventInfo
 * events. The schedule flag comes from a cloud request on every onResume. Opening the schedule
 * editor sets scheduleChanged. Leaving then posts a CalendarEventInfo, which makes
 * CalendarMainActivity reload its data.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.CalendarHelper;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.Subscribe;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.beans.CalendarEventInfo;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleCardActivity;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import net.minidev.json.JSONObject;

import org.greenrobot.eventbus.ThreadMode;

public class CalendarTypeActivity extends NormalAppCompatActivity {
    private static final String TAG = "CalendarTypeActivity";
    @BindView(R.id.tv_flag_sleep)
    public TextView mTvFlagSleep;
    /**
     * Bound to tv_flag_to_school and shows the "goscl" type's flag.
     */
    @BindView(R.id.tv_flag_to_school)
    public TextView mTvFlagToSleep;
    @BindView(R.id.tv_flag_leave_school)
    public TextView mTvFlagLeaveSchool;
    @BindView(R.id.tv_flag_schedule)
    public TextView mTvFlagSchedule;
    @BindView(R.id.tv_open_calendar)
    public TextView mTvOpenCalendar;
    @BindView(R.id.layout_leave_school)
    public CardView mLayoutLeaveSchool;
    //data
    private String calendarData;
    /**
     * True only when the caller passed calendar_first true. It controls the open-calendar link and
     * is forwarded to every editor.
     */
    private boolean calendarFirst = false;
    // 1 when the watch has a schedule card, 0 otherwise
    private int scheduleState = 0;
    /**
     * Set once the schedule editor is opened. On leaving, a CalendarEventInfo("schedulecard", 0)
     * goes to EventBus.getDefault().post.
     */
    private boolean scheduleChanged = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_type);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.xiaomi_bg_grey));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on first show and on every return, e.g. back from ScheduleCardActivity, so the schedule
     * flag follows edits made there.
     */
    @Override
    protected void onResume(){
        super.onResume();
        loadScheduleState();
    }
    /**
     * Only the three flags from calendar data are updated here. The schedule flag changes only
     * through loadScheduleState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalendarEventInfo event) {
        LogUtil.e(TAG+":"+event.toString());
        CalendarHelper.updateFlags(event,mTvFlagSleep,mTvFlagToSleep,mTvFlagLeaveSchool);
    }
    /**
     * Unlike CalendarMainActivity's version, the flag is touched only on RC 1, so a failed request
     * leaves the last shown state.
     */
    private void loadScheduleState(){
        ScheduleApi.requestScheduleCard(getMyApp(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cloudMsgSend, JSONObject cloudMsgRecv) {
                if (CloudBridgeUtil.getCloudMsgRC(cloudMsgRecv) == 1) {
                    JSONObject jo = CloudBridgeUtil.getCloudMsgPL(cloudMsgRecv);
                    String cardStr = jo.toJSONString();
                    LogUtil.e("scheduleXXXX:"+cardStr);
                    if ("{}".equals(cardStr)) {
                        scheduleState = 0;
                    } else {
                        scheduleState = 1;
                    }
                    CalendarHelper.showFlag(scheduleState,mTvFlagSchedule);
                }
            }
        },getMyApp().getCurUser().getFocusWatch());
    }
    private void initData() {
        // getStringExtra returns null when the extra is absent, and that null is what reaches
        // CalendarHelper.getTypeState.
        calendarData = getIntent().getStringExtra("calendar_data");
        calendarFirst = getIntent().getBooleanExtra("calendar_first",false);
    }

    private void initView() {
        if(calendarFirst){
            mTvOpenCalendar.setVisibility(View.VISIBLE);
        }else{
            mTvOpenCalendar.setVisibility(View.GONE);
        }
        // Computed once from the intent snapshot. Edits made in the editors reach these views only
        // through onEvent.
        CalendarHelper.showFlag(CalendarHelper.getTypeState(calendarData,"sleep"),mTvFlagSleep);
        CalendarHelper.showFlag(CalendarHelper.getTypeState(calendarData,"goscl"),mTvFlagToSleep);
        CalendarHelper.showFlag(CalendarHelper.getTypeState(calendarData,"outscl"),mTvFlagLeaveSchool);
        // Hides the leave-school entry when the focused watch's config reports
        // isCalendar_table_close_notice.
        if(getMyApp().getCurWatchConfigData().isCalendar_table_close_notice()){
            mLayoutLeaveSchool.setVisibility(View.GONE);
        }else{
            mLayoutLeaveSchool.setVisibility(View.VISIBLE);
        }

    }


    @OnClick({R.id.iv_back})
    public void onActionBack(){
        // Posts only if the schedule editor was opened during this visit; otherwise the main
        // screen is not asked to reload.
        if(scheduleChanged){
            EventBus.getDefault().post(new CalendarEventInfo("schedulecard", 0));
        }
        finish();
    }
    /**
     * Each editor gets the same calendarData snapshot and calendarFirst. Every layout target first
     * checks admin rights and toasts on refusal. The open-calendar link needs no check.
     */
    @OnClick({R.id.layout_school, R.id.layout_sleep, R.id.layout_leave_school,R.id.layout_schedule,R.id.layout_custom,R.id.tv_open_calendar})
    public void onActionToCalendarSetting(View view) {
        Intent intent = new Intent();
        intent.putExtra("calendar_data", calendarData);
        intent.putExtra("calendar_first", calendarFirst);
        switch (view.getId()) {
            case R.id.layout_leave_school:
                if(!getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())){
                    ToastUtil2.showToast(this,this.getString(R.string.need_admin_auth));
                    return;
                }
                intent.setClass(this, CalendarAddLeaveSchoolActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_schedule:
                if(!getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())){
                    ToastUtil2.showToast(this,this.getString(R.string.need_admin_auth));
                    return;
                }
                // Set before the editor starts and never cleared, so any later exit from this
                // screen posts the event.
                scheduleChanged = true;
                intent.setClass(this, ScheduleCardActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_school:
                if(!getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())){
                    ToastUtil2.showToast(this,this.getString(R.string.need_admin_auth));
                    return;
                }
                intent.setClass(this, CalendarAddSchoolActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_sleep:
                if(!getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())){
                    ToastUtil2.showToast(this,this.getString(R.string.need_admin_auth));
                    return;
                }
                intent.setClass(this, CalendarAddSleepActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_custom:
                if(!getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())){
                    ToastUtil2.showToast(this,this.getString(R.string.need_admin_auth));
                    return;
                }
                intent.setClass(this, CalendarAddCustomActivity.class);
                startActivity(intent);
                break;
            // Replaces this screen with a fresh CalendarMainActivity that gets no extras.
            case R.id.tv_open_calendar:
                startActivity(new Intent(this, CalendarMainActivity.class));
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * The back key also goes through onActionBack, so the schedule-change event is posted on that
     * path too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onActionBack();
    }
}
