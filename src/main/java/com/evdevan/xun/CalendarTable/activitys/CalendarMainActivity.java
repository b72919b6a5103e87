/*
 * Shows a calendar with a selectable date range and, below it, the events of the selected day,
 * built from two cloud requests run in a chain. loadCalendarList fetches the calendar list and
 * caches its payload as the JSON string calendarData. It then calls loadScheduleState, which sets
 * scheduleState from the schedule card and fills the shared calendarEvents list for the selected
 * date through CalendarHelper.fillDayEvents. Selecting another day refills from the cached values
 * without a request. Any CalendarEventInfo arriving on the event bus reruns the whole chain.
 * Tapping a row opens the editor that matches the row's type, but only for an admin of the focused
 * watch.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.welderex.wear.CalendarHelper;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.MessageCallback;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.Subscribe;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.adapters.CalendarMainAdapter;
import com.evdevan.xun.CalendarTable.beans.CalendarEventInfo;
import com.evdevan.xun.CalendarTable.beans.CalendarMainBean;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleCardActivity;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.greenrobot.eventbus.ThreadMode;

public class CalendarMainActivity extends NormalAppCompatActivity implements CalendarView.j,
        CalendarView.n {
    private static final String TAG = "CalendarMainActivity";
    @BindView(R.id.calendarView)
    public CalendarView mCalendarView;
    @BindView(R.id.tv_calendar_month)
    public TextView mTvCalendarMonth;
    @BindView(R.id.to_today)
    public TextView mIvToday;
    @BindView(R.id.recyclerView)
    public RecyclerView mCalendarRecyc;
    @BindView(R.id.iv_add_type)
    public ImageView mIvAddType;
    // data
    private String calendarData;
    /**
     * The adapter is given this same list instance in initView, and fillDayEvents receives both.
     * The list must therefore be created once in initData and never replaced, or the adapter would
     * keep showing a stale list.
     */
    private ArrayList calendarEvents;
    /**
     * Assigned in initView, which onCreate calls after initData has already started the first
     * loadCalendarList.
     */
    private CalendarMainAdapter adapter;
    // 1 when the watch has a schedule card, 0 otherwise
    private int scheduleState = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_main);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.xiaomi_bg_grey));
        ButterKnife.bind(this);
        // Registered for the activity's whole life and released in onDestroy. Events posted while
        // it is stopped but not destroyed still trigger reloads.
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
     * Delivered on the main thread. The event's content is only logged, so every CalendarEventInfo
     * causes a full reload of both requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalendarEventInfo event) {
        LogUtil.e(TAG+":"+event.toString());
        loadCalendarList();
    }

    /**
     * Only an RC of 1 is handled. Any other reply leaves calendarData, scheduleState and the list
     * as they were, and no schedule lookup follows.
     */
    private void loadCalendarList(){
        CalendarHelper.requestCalendarList(getMyApp(), new CloudCallback() {
            @Override
            public void doCallBack(JSONObject cloudMsgSend, JSONObject cloudMsgRecv) {
                LogUtil.e(TAG+":"+cloudMsgRecv.toJSONString());
                if((Integer) cloudMsgRecv.get("RC") == 1){
                    JSONObject jo = (JSONObject)cloudMsgRecv.get("PL");
                    JSONArray plArray = (JSONArray)jo.get("list");
                    // A non-empty list keeps the whole PL object, not just the list, as the string
                    // passed on to fillDayEvents and to the editors.
                    if(plArray.size()>0){
                        calendarData = jo.toJSONString();
                    }else {
                        // The key is per watch, e.g. eid "E1" gives "calendar_first" + "E1". It
                        // defaults to true, so a watch with no stored flag counts as a first
                        // visit. Nothing in this class writes the flag.
                        boolean isFirst = getMyApp().getBoolValue("calendar_first"+getMyApp().getCurUser().getFocusWatch().getEid(), true);
                        if(isFirst){
                            startActivity(new Intent(CalendarMainActivity.this, CalendarGuideActivity.class));
                            finish();
                        }
                        calendarData = "";
                    }
                    // Runs only after calendarData is set, so the fill inside loadScheduleState
                    // uses this reply's data. It also runs after the guide branch has called
                    // finish.
                    loadScheduleState();
                }
            }
        });
    }
    /**
     * A PL that serialises to "{}" means no card (0); anything else means 1.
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
                }
                // Reached whatever the RC is. A failed schedule request still refreshes the list,
                // using the previous scheduleState (0 at first).
                String todate = CalendarHelper.formatDate(mCalendarView.getSelectedCalendar().getYear(),mCalendarView.getSelectedCalendar().getMonth(), mCalendarView.getSelectedCalendar().getDay());
                CalendarHelper.fillDayEvents(CalendarMainActivity.this,todate, calendarData, scheduleState, calendarEvents,adapter);
            }
        },getMyApp().getCurUser().getFocusWatch());
    }
    private void updateMonthTitle(int month){
        String localeMonth = CalendarHelper.getMonthTitle(this,month);
        mTvCalendarMonth.setText(localeMonth);
    }
    private void initData() {
        calendarEvents = new ArrayList<>();
        loadCalendarList();
        CalendarHelper.initWatchCalendar(getMyApp(),getMyApp().getCurUser().getFocusWatch().getEid());
    }

    private void initView() {
        mCalendarRecyc.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CalendarMainAdapter(this, getMyApp(), calendarEvents);
        mCalendarRecyc.setAdapter(adapter);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        // Bounds selection between the dates TimeUtil gives for offsets 0 and 30. Each date is
        // read as separate "yyyy", "MM" and "dd" strings and parsed with Integer.valueOf. A tap
        // outside the range reaches m0 below.
        mCalendarView.setRange(Integer.valueOf(TimeUtil.getTimeByDateFromDel(0, "yyyy")), Integer.valueOf(TimeUtil.getTimeByDateFromDel(0, "MM")), Integer.valueOf(TimeUtil.getTimeByDateFromDel(0, "dd")), Integer.valueOf(TimeUtil.getTimeByDateFromDel(30, "yyyy")), Integer.valueOf(TimeUtil.getTimeByDateFromDel(30, "MM")), Integer.valueOf(TimeUtil.getTimeByDateFromDel(30, "dd")));
        mCalendarView.o();
        // Row taps are refused with a toast for non-admins before anything is read. The row is
        // read from calendarEvents by position, so the list and the adapter must stay in step.
        // Every editor gets calendarData and calendar_first false. Type 5 also passes the row's
        // id. Types 1 to 4 open the sleep, school, schedule card and leave-school screens. Any
        // other type does nothing.
        adapter.setListener(new MessageCallback() {
            @Override
            public void onCallback(int position) {
                if(!getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())){
                    ToastUtil2.showToast(CalendarMainActivity.this,CalendarMainActivity.this.getString(R.string.need_admin_auth));
                    return;
                }
                CalendarMainBean vo = (CalendarMainBean) calendarEvents.get(position);
                Intent intent = new Intent();
                intent.putExtra("calendar_data", calendarData);
                intent.putExtra("calendar_first",false);
                switch (vo.getmCalendarType()){

                    case 5:
                        intent.setClass(CalendarMainActivity.this,CalendarAddCustomActivity.class);
                        intent.putExtra("calendar_id",vo.getmCalendarId());
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(CalendarMainActivity.this,CalendarAddLeaveSchoolActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(CalendarMainActivity.this,ScheduleCardActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(CalendarMainActivity.this,CalendarAddSchoolActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(CalendarMainActivity.this,CalendarAddSleepActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // The add button is only offered to admins, matching the admin check on row taps.
        if(getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())) {
            mIvAddType.setVisibility(View.VISIBLE);
        }else{
            mIvAddType.setVisibility(View.GONE);
        }
        // the word under the add button shows only with it
        findViewById(R.id.tv_add_type_label).setVisibility(mIvAddType.getVisibility());
    }

    /**
     * calendar_first false keeps the type screen's open-calendar link hidden, since that link
     * would start this activity again.
     */
    @OnClick({R.id.iv_add_type})
    public void onActionAddType(){
        Intent intent = new Intent(CalendarMainActivity.this,CalendarTypeActivity.class);
        intent.putExtra("calendar_data", calendarData);
        intent.putExtra("calendar_first",false);
        startActivity(intent);
    }
    @OnClick({R.id.iv_back})
    public void onActionBack(){
        finish();
    }
    @OnClick({R.id.to_today})
    public void onActionToToday(){
        mCalendarView.o();
    }

    @Override
    public void B(List calendars) {

    }

    /**
     * Hides the "today" view when the selected month and day equal the view's current month and
     * day; the year is not compared. The list is then refilled from the cached calendarData and
     * scheduleState, with no cloud request, and the month title follows the selection.
     */
    @Override
    public void C(Calendar mCurrentSelectDate, boolean isFarward) {
        LogUtil.e("calendar To:"+mCurrentSelectDate.getDay()+":"+isFarward);
        if(mCalendarView.getCurMonth() == mCurrentSelectDate.getMonth() && mCalendarView.getCurDay() == mCurrentSelectDate.getDay()){
            mIvToday.setVisibility(View.GONE);
        }else {
            mIvToday.setVisibility(View.VISIBLE);
        }
        String todate = CalendarHelper.formatDate(mCurrentSelectDate.getYear(),mCurrentSelectDate.getMonth(), mCurrentSelectDate.getDay());
        CalendarHelper.fillDayEvents(this,todate, calendarData, scheduleState, calendarEvents,adapter);
        updateMonthTitle(mCurrentSelectDate.getMonth());
    }

    /**
     * Called for dates outside the setRange bounds; it only shows a short toast, and the selection
     * and list are left alone.
     */
    @Override
    public void m0(Calendar mOutOfRangDate) {
        ToastUtil2.showToastWithDuration(this,getString(R.string.calendar_out_range), Toast.LENGTH_SHORT);
    }

}
