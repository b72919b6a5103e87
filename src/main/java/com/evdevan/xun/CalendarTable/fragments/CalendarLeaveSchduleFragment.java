/*
 * Shows and edits the leave-school reminder settings inside its host activity: a remind lead time,
 * a bad-weather offset, a weekly schedule preview and a horizontal list of family members. setData
 * must supply the bean and member list before the view is created, because onViewCreated and
 * onResume both call refreshView, which reads the bean without a null check. The host activity
 * supplies watch data and the schedule JSON. The picker dialogs write the chosen minutes back into
 * the shared bean and update the matching label. Views are bound in onCreateView and released in
 * onDestroyView.
 */
package com.evdevan.xun.CalendarTable.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welderex.wear.CalendarHelper;
import com.welderex.wear.ScheduleApi;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.activitys.CalendarAddLeaveSchoolActivity;
import com.evdevan.xun.CalendarTable.adapters.CalendarFamilyMemAdapter;
import com.evdevan.xun.CalendarTable.beans.CalendarLearSchoolBean;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleCardActivity;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.LogUtil;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * The host must be a CalendarAddLeaveSchoolActivity, because onViewCreated casts getActivity() to
 * it and any other host throws ClassCastException.
 */
public class CalendarLeaveSchduleFragment extends Fragment {
    @BindView(R.id.custom_family_recyc)
    public RecyclerView mFamilyRecyc;
    @BindView(R.id.tv_custom_value)
    public TextView mTvCustomValue;
    @BindView(R.id.tv_weather_value)
    public TextView mTvWeatherValue;

    /**
     * The seven week-time labels, seven week labels and seven cards below are passed together, in
     * index order 0 to 6, to CalendarHelper.showWeekSchedule.
     */
    @BindView(R.id.tv_week_time_0)
    public TextView mTvWeekTime0;
    @BindView(R.id.tv_week_time_1)
    public TextView mTvWeekTime1;
    @BindView(R.id.tv_week_time_2)
    public TextView mTvWeekTime2;
    @BindView(R.id.tv_week_time_3)
    public TextView mTvWeekTime3;
    @BindView(R.id.tv_week_time_4)
    public TextView mTvWeekTime4;
    @BindView(R.id.tv_week_time_5)
    public TextView mTvWeekTime5;
    @BindView(R.id.tv_week_time_6)
    public TextView mTvWeekTime6;

    @BindView(R.id.tv_week_0)
    public TextView mTvWeek0;
    @BindView(R.id.tv_week_1)
    public TextView mTvWeek1;
    @BindView(R.id.tv_week_2)
    public TextView mTvWeek2;
    @BindView(R.id.tv_week_3)
    public TextView mTvWeek3;
    @BindView(R.id.tv_week_4)
    public TextView mTvWeek4;
    @BindView(R.id.tv_week_5)
    public TextView mTvWeek5;
    @BindView(R.id.tv_week_6)
    public TextView mTvWeek6;

    @BindView(R.id.school_class_0)
    public CardView mCvLayout0;
    @BindView(R.id.school_class_1)
    public CardView mCvLayout1;
    @BindView(R.id.school_class_2)
    public CardView mCvLayout2;
    @BindView(R.id.school_class_3)
    public CardView mCvLayout3;
    @BindView(R.id.school_class_4)
    public CardView mCvLayout4;
    @BindView(R.id.school_class_5)
    public CardView mCvLayout5;
    @BindView(R.id.school_class_6)
    public CardView mCvLayout6;

    /**
     * Cached host, set in onViewCreated and read by the click handlers and refreshView.
     */
    private CalendarAddLeaveSchoolActivity activity;
    /**
     * The caller supplies this through setData, and the picker callbacks change it in place, so
     * anyone holding the same bean sees the edits.
     */
    private CalendarLearSchoolBean leaveBean;
    /**
     * Raw list handed unchanged to the family member adapter on every refresh.
     */
    private ArrayList familyMembers;
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, which nulls
     * every bound view field.
     */
    private Unbinder unbinder;
    @OnClick(R.id.layout_set_time)
    public void onActionGoToSchedule(){
        // Passes the flag as false, and passes the host's eid only when it has watch data; with no
        // watch data the eid extra is absent.
        Intent it = new Intent(getContext(), ScheduleCardActivity.class);
        it.putExtra("schedule_setting_first",false);
        if(activity.getWatchData() != null)
            it.putExtra("watchEid",activity.getWatchData().getEid());
        startActivity(it);
    }

    @OnClick({R.id.layout_custom_remind,R.id.layout_leave_weather_repeat})
    public void onActionOnSelectorValue(View v){
        // Both picker layouts share this handler, so the clicked view's id decides which value is
        // edited.
        switch (v.getId()){
            case R.id.layout_custom_remind:{
                // The unit column has a single entry, the minute label.
                ArrayList values = new ArrayList();
                values.add(getString(R.string.unit_minute));

                ArrayList retList = new ArrayList();
                // The current value preselects the wheel; schedule_time is already a string.
                retList.add(leaveBean.getSchedule_time());

                ArrayList<String> keyList = new ArrayList<>();
                // Offers the choices 0, 5, ... 120, which is 25 entries.
                for(int i=0; i<=120; i+=5){
                    keyList.add(""+i);
                }
                new PickViewSelectDialog<ArrayList<String>>(getContext(),
                        getString(R.string.calendar_leave_school_remind),"",keyList,values,retList,new PickViewSelectDialog.BtnClick(){
                    @Override
                    public void onConfirm(String retData,String retData1,String retData2) {
                        LogUtil.e("CalendarAddCustom:retData:"+retData);
                        // An empty result leaves both the bean and the label unchanged.
                        if(TextUtils.isEmpty(retData)){
                            return;
                        }
                        leaveBean.setSchedule_time(retData);
                        // This label is built directly instead of through setMinuteText, so a
                        // value of 0 shows as the prefix, 0 and the minute unit rather than the
                        // no-remind text.
                        mTvCustomValue.setText(getContext().getString(R.string.calendar_leave_school_remind) + leaveBean.getSchedule_time() + getString(R.string.unit_minute));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }break;
            case R.id.layout_leave_weather_repeat:{
                ArrayList values = new ArrayList();
                values.add(getString(R.string.unit_minute));

                ArrayList retList = new ArrayList();
                // bad_weather is an int, so it is turned into text to have the same string form as
                // the keys.
                retList.add(String.valueOf(leaveBean.getBad_weather()));

                ArrayList<String> keyList = new ArrayList<>();
                // Offers the choices 0, 5, ... 60, which is 13 entries.
                for(int i=0; i<=60; i+=5){
                    keyList.add(""+i);
                }
                new PickViewSelectDialog<ArrayList<String>>(getContext(),
                        getString(R.string.leave_weather_title),"",keyList,values,retList,new PickViewSelectDialog.BtnClick(){
                    @Override
                    public void onConfirm(String retData,String retData1,String retData2) {
                        LogUtil.e("CalendarAddCustom:retData:"+retData);
                        if(TextUtils.isEmpty(retData)){
                            return;
                        }
                        // Stored as an int; setMinuteText then shows, for example, 15 as 15 plus
                        // the minute unit, and 0 as the no-remind text.
                        leaveBean.setBad_weather(Integer.parseInt(retData));
                        setMinuteText(mTvWeatherValue,Integer.parseInt(retData));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar_leave_schdule, container, false);
        // Binding after inflation fills every @BindView field and click handler; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this,view);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields stay null until the next onCreateView binds them again.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws each time the fragment resumes, so the labels match the current bean and the
        // host's current schedule JSON.
        refreshView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be set before refreshView, which reads its schedule JSON and its
        // application.
        activity = (CalendarAddLeaveSchoolActivity) getActivity();
        refreshView();
    }

    private void setupFamilyRecycler(){
        // Horizontal and not reversed. A new layout manager and adapter are made on every refresh,
        // replacing any earlier ones.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false);
        mFamilyRecyc.setLayoutManager(linearLayoutManager);
        mFamilyRecyc.setAdapter(new CalendarFamilyMemAdapter((BralalorApp)activity.getApplication(),getContext(),this.familyMembers));
    }

    public void refreshView(){
        // Without a context the fragment is detached, so nothing is drawn.
        if(getContext() == null)
            return;

        //自定义提醒
        mTvCustomValue.setText(getContext().getString(R.string.calendar_leave_school_remind) + leaveBean.getSchedule_time() + getString(R.string.unit_minute));

        //恶劣天气重复
        setMinuteText(mTvWeatherValue,leaveBean.getBad_weather());

        //构造课表
        JSONObject obj = (JSONObject) JSONValue.parse(activity.getScheduleJson());
        // The host's schedule string is parsed with json-smart and cast to JSONObject, so it must
        // hold a JSON object; the resulting map of int[] lists feeds the seven-slot preview.
        SparseArray<ArrayList<int[]>> scheduleMap = ScheduleApi.parseSchedule(obj);
        CalendarHelper.showWeekSchedule(scheduleMap,mTvWeek0,mTvWeek1,mTvWeek2,mTvWeek3,mTvWeek4,mTvWeek5,mTvWeek6,
                mTvWeekTime0,mTvWeekTime1,mTvWeekTime2,mTvWeekTime3,mTvWeekTime4,mTvWeekTime5,mTvWeekTime6,
                mCvLayout0,mCvLayout1,mCvLayout2,mCvLayout3,mCvLayout4,mCvLayout5,mCvLayout6);

        //家庭成员
        setupFamilyRecycler();
    }

    private void setMinuteText(TextView tv,int value){
        if(value == 0){
            // Zero means off and shows the no-remind text; any other value, for example 30, shows
            // 30 followed by the minute unit.
            tv.setText(getString(R.string.mind_time_no));
        }else{
            tv.setText(value + getString(R.string.unit_minute));
        }
    }

    /**
     * Must be called before the fragment's view is created. It only stores the references, and the
     * next refreshView displays them.
     */
    public void setData(CalendarLearSchoolBean recordBean,ArrayList familyMembers) {
        this.leaveBean = recordBean;
        this.familyMembers = familyMembers;
    }
}
