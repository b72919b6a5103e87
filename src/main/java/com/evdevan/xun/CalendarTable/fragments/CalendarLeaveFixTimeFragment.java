/*
 * Edits one CalendarLearSchoolBean for a fixed-time entry: the time via a two-column hour/minute
 * picker, a bad-weather reminder of 0–60 minutes in steps of 5, and the repeat days through
 * FocusTimeWeekSettingActivity, while a horizontal list shows the family members. Every edit is
 * written straight into the bean passed to setData, so the caller sees changes without any return
 * value. setData must be called before the view is created, because refreshView reads bean without
 * a null check. refreshView runs from onViewCreated and again from each onResume, rebuilding the
 * picker, the click listener and the adapter every time.
 */
package com.evdevan.xun.CalendarTable.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.CalendarHelper;
import com.bralalor.client.R;
import com.evdevan.xun.CalendarTable.activitys.CalendarAddLeaveSchoolActivity;
import com.evdevan.xun.CalendarTable.adapters.CalendarFamilyMemAdapter;
import com.evdevan.xun.CalendarTable.beans.CalendarLearSchoolBean;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.focustime.FocusTimeWeekSettingActivity;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

public class CalendarLeaveFixTimeFragment extends Fragment {

    @BindView(R.id.custom_family_recyc)
    public RecyclerView mFamilyRecyc;

    @BindView(R.id.calendar_school_set_time)
    public TextView mSetTime;

    @BindView(R.id.layout_set_time)
    public CardView mLayoutSetTime;

    @BindView(R.id.tv_repeat_title)
    public TextView mTvRepeatTitle;

    @BindView(R.id.tv_weather_title)
    public TextView mTvWeatherTitle;

    /**
     * Set in onViewCreated by casting the host, so hosting this in any other activity throws
     * ClassCastException.
     */
    private CalendarAddLeaveSchoolActivity activity;
    private CalendarLearSchoolBean bean;
    /**
     * Both bean and familyMembers are the caller's own objects, stored by reference in setData.
     */
    private ArrayList familyMembers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_calendar_leave_fix_time, container,false);
        ButterKnife.bind(this,itemView);
        return itemView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (CalendarAddLeaveSchoolActivity)getActivity();
        refreshView();
    }

    //刷新页面
    public void refreshView(){
        // Returns early while the fragment is detached, since getString and the layout manager
        // need a context.
        if(getContext()==null){
            return;
        }
        setRemindText(mTvWeatherTitle,bean.getBad_weather());//设置天气提醒文字
        mTvRepeatTitle.setText(CommonUtil.getRepeatWeeksFromSunday(getContext(),bean.getDays()));
        // fix_time must contain ':' with hours before it and minutes after, e.g. "07:30" gives
        // ["07", "30"]; without a colon dTime[1] throws.
        String[] dTime = bean.getFix_time().split(":");
        mSetTime.setText(bean.getFix_time());

        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Values are zero-padded to two digits, e.g. 7 becomes "07", to match the text split
            // from fix_time.
            hours.add(i<10?"0"+i:""+i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i<10?"0"+i:""+i);
        }
        ArrayList<String> unitsData = new ArrayList<>();
        unitsData.add("时");
        unitsData.add("分");
        ArrayList<String> values = new ArrayList<>();
        // The current hour and minute become the picker's initial values.
        values.add(dTime[0]);
        values.add(dTime[1]);
        final PickViewSelectDialog timePicker = new PickViewSelectDialog<IsolateData>(getContext(),getString(R.string.calendar_school_set),"",new IsolateData(hours,minutes),unitsData,values, new PickViewSelectDialog.BtnClick() {
            @Override
            public void onConfirm(String time, String unit, String content) {
                // The bean and the label get the same formatted text, so the next refresh splits
                // the new value.
                bean.setFix_time(CalendarHelper.formatTime(time,unit));
                mSetTime.setText(CalendarHelper.formatTime(time,unit));
            }

            @Override
            public void onCancel() {

            }
        });
        // Each refresh replaces the listener, so only the newest picker is shown.
        mLayoutSetTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });
        //初始化家庭成员
        initFamilyRecycler();
    }

    private void initFamilyRecycler(){
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        mFamilyRecyc.setLayoutManager(manager);
        // activity is non-null here because onViewCreated assigns it before the first refresh.
        CalendarFamilyMemAdapter adapter = new CalendarFamilyMemAdapter((BralalorApp) activity.getApplication(),getContext(),familyMembers);
        mFamilyRecyc.setAdapter(adapter);
    }

    //设置天气提醒
    private void setRemindText(TextView tV,int remindMinutes){
        // Zero means no reminder and shows the "none" string; any other value, e.g. 15, shows 15
        // followed by the minute unit.
        if(remindMinutes==0){
            tV.setText(getString(R.string.mind_time_no));
        }else{
            tV.setText(remindMinutes+getString(R.string.unit_minute));
        }
    }

    @OnClick({R.id.layout_custom_repeat,R.id.layout_leave_weather_remind})
    public void onActionRemindRepeat(View v){
        switch (v.getId()){
            case R.id.layout_leave_weather_remind:
                ArrayList<Object> muDatas = new ArrayList<>();
                // Produces 13 choices: 0, 5, 10, … 60.
                for(int i=0;i<=60;i+=5){
                    muDatas.add(""+i);
                }
                ArrayList<String> sUnit = new ArrayList<>();
                sUnit.add(getString(R.string.unit_minute));
                ArrayList<String> sValue = new ArrayList<>();
                // The bean's current minutes are passed as the initial selection.
                sValue.add(String.valueOf(bean.getBad_weather()));
                //恶劣天气提醒
                PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog(getContext(),
                        getString(R.string.leave_weather_title),"",
                        muDatas,sUnit,sValue,//设置初始时间
                        new PickViewSelectDialog.BtnClick() {
                            @Override
                            public void onConfirm(String data1, String data2, String data3) {
                                LogUtil.e("CalendarAddCustom:retData:"+data1);
                                // An empty choice leaves the bean and label unchanged; otherwise
                                // the string is parsed, which works because every choice above is
                                // numeric.
                                if(TextUtils.isEmpty(data1)){
                                    return;
                                }
                                int muIntTime = Integer.parseInt(data1);
                                bean.setBad_weather(Integer.parseInt(data1));
                                setRemindText(mTvWeatherTitle,muIntTime);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                pickViewSelectDialog.show();
                break;
            case R.id.layout_custom_repeat:
                Intent intent = new Intent(getContext(), FocusTimeWeekSettingActivity.class);
                intent.putExtra("days",bean.getDays());
                // Request code 1 is matched in onActivityResult, which only accepts result code 2.
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, including a cancelled picker, keeps the bean's days as
        // they were.
        if(requestCode==1 && resultCode == 2){
            String strData = data.getStringExtra("days");
            LogUtil.e("CalendarAddCustom:retData:"+strData);
            bean.setDays(strData);
            mTvRepeatTitle.setText(CommonUtil.getRepeatWeeksFromSunday(getContext(),bean.getDays()));
        }
    }

    //设置数据
    public void setData(CalendarLearSchoolBean bean, ArrayList familyMembers){
        // Only stores the references; nothing is shown until refreshView runs.
        this.bean = bean;
        this.familyMembers = familyMembers;
    }
}
