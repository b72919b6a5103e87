/*
 * Edits one arrival or departure guard time, depending on the "type" extra, and returns it to the
 * caller as the "data" extra. onCreate reads the entry, the other entries' combined day mask and
 * the list size from the intent, or builds a default entry when none is passed. It then fixes the
 * hour range and builds the views and option lists. The picker dialog changes the pending hour and
 * minute, and the day-picker result changes the pending day mask. guardTime is written only when
 * save is pressed. Delete finishes with result code 2.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.securityarea.bean.SchoolGuardTimeBean;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

//离校时间设置
public class LeaveSchoolTimeSetActivity extends NormalActivity implements View.OnClickListener{

    private ImageButton backButton;
    private Button saveButton;
    private Button smallSaveButton;
    private Button smallDeleteButton;

    TextView repeatDayText;
    CardView repeatCard;

    TextView leaveDayText;
    CardView timeCard;

    /**
     * Entry being edited: passed in by the caller, or created with defaults in onCreate when the
     * "data" extra is missing.
     */
    private SchoolGuardTimeBean guardTime;

    /**
     * Pending hour and minute as two-digit strings such as "08" and "00", shown in leaveDayText
     * and copied into guardTime only on save.
     */
    private String hour;
    private String minute;

    /**
     * Pending seven-character day mask, one '0' or '1' per weekday; it starts as the entry's saved
     * mask.
     */
    private String days;
    private int listSize = 0;
    /**
     * Mask of days already used by all entries in the caller's list, read from the "days" extra
     * and used only to build the day picker's taken days.
     */
    private String repeatDays ;

    private int schoolType;
    /**
     * Hour strings for the picker's first column, filled from rangeStart up to but not including
     * rangeEnd.
     */
    private List hourOptions = new ArrayList();
    private List minuteOptions = new ArrayList();

    private boolean isNewItem = false;

    /**
     * Hour window for the picker, chosen in onCreate from schoolType: 6 to 11 gives "06" to "10",
     * and 12 to 21 gives "12" to "20".
     */
    private int rangeStart;
    private int rangeEnd;

    /**
     * Every control routes to onClick, which tells them apart by comparing the view reference.
     */
    private void bindClickListeners(){
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        repeatCard.setOnClickListener(this);
        timeCard.setOnClickListener(this);
        smallSaveButton.setOnClickListener(this);
        smallDeleteButton.setOnClickListener(this);
    }

    private void initViews(){
        backButton = findViewById(R.id.iv_title_back);
        saveButton = findViewById(R.id.btn_save);
        smallSaveButton = findViewById(R.id.btn_small_save);
        smallDeleteButton = findViewById(R.id.btn_small_delete);

        repeatCard = findViewById(R.id.cv_repeat);
        repeatDayText = findViewById(R.id.tv_repeat_day);
        leaveDayText = findViewById(R.id.tv_leave_day);
        timeCard = findViewById(R.id.cv_time);

        // A new entry, or an entry whose id equals either fixed value, gets only the full-width
        // save button. Any other entry gets the small save and delete buttons, so only those
        // entries can be deleted.
        if(guardTime.getId().equals("0000000020")||guardTime.getId().equals("0000000010")||isNewItem){
            saveButton.setVisibility(View.VISIBLE);
            smallSaveButton.setVisibility(View.GONE);
            smallDeleteButton.setVisibility(View.GONE);

        }else{
            saveButton.setVisibility(View.GONE);
            smallSaveButton.setVisibility(View.VISIBLE);
            smallDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three whole-week patterns map to single labels. Any other mask lists its set days in order,
     * with index 0 as week_1 through index 6 as week_0. The mask must have at least seven
     * characters, or substring throws.
     */
    private void showRepeatDays(String days){
        switch (days){
            case "1111100":
                repeatDayText.setText(getText(R.string.focustime_week_work_day));
                break;
            case "0000011":
                repeatDayText.setText(getText(R.string.focustime_week_rest_day));
                break;
            case "1111111":
                repeatDayText.setText(getText(R.string.device_alarm_reset_3));
                break;
            default:
                // For example, "1010000" gives " " + week_1 + " " + week_3, with a leading space.
                // "0000000" gives an empty label.
                repeatDayText.setText((days.substring(0,1).equals("1") ? " "+ getText(R.string.week_1): "")
                    + (days.substring(1,2).equals("1") ? " "+ getText(R.string.week_2): "")
                    + (days.substring(2,3).equals("1") ? " "+ getText(R.string.week_3): "")
                    + (days.substring(3,4).equals("1") ? " "+ getText(R.string.week_4): "")
                    + (days.substring(4,5).equals("1") ? " "+ getText(R.string.week_5): "")
                    + (days.substring(5,6).equals("1") ? " "+ getText(R.string.week_6): "")
                    + (days.substring(6,7).equals("1") ? " "+ getText(R.string.week_0): ""));
                break;
        }
    }

    private void initData(){

        // rangeEnd is exclusive; numbers below 10 get a leading zero so they match the two-digit
        // defaults.
        for (int i = rangeStart; i<rangeEnd; i++) {
            hourOptions.add(i<10?"0"+i:i+"");
        }
        for (int i = 0; i<60 ; i++) {
            minuteOptions.add(i<10?"0"+i:i+"");
        }
        // Expects "H:MM" or "HH:MM". "8:05" leaves hour as "8" but labels it "08:05"; "08:00"
        // gives "08" and "00".
        String[] s = guardTime.getTime().split(":");
        hour = s[0];
        minute = s[1];
        if(hour != null && hour.length()==1){
            leaveDayText.setText("0"+hour + ":" + minute);
        }else{

            leaveDayText.setText(hour + ":" + minute);
        }


        showRepeatDays(guardTime.getDays());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the day picker opened from repeatCard. "day" replaces the pending mask
        // and its label, while guardTime is updated only on save.
        if(requestCode==1&&resultCode == RESULT_OK){
            String day = data.getStringExtra("day");
            if(day != null){
                LogUtil.e("xxx day = "+day);
                days = day;
                showRepeatDays(days);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == backButton){
            finish();
        }else if(view == saveButton||view == smallSaveButton){
            // An all-zero mask cannot be saved; the toast shows the arrival or departure title and
            // the screen stays open.
            if(days.equals("0000000")){
                Toast.makeText(this, schoolType == 1? getString(R.string.arr_school_title):getString(R.string.leave_school_title), Toast.LENGTH_SHORT).show();

            } else{
                Toast.makeText(getApplicationContext(), getString(R.string.save_successs), Toast.LENGTH_SHORT).show();
                guardTime.setDays(days);
                // The stored time is rebuilt from the pending hour and minute through a format
                // string resource, not copied from the label.
                guardTime.setTime(getString(R.string.guard_school_time_format, hour, minute));
                // The launching intent is reused as the result, so its other extras go back with
                // the "data" entry.
                Intent i = getIntent();
                i.putExtra("data", guardTime);
                setResult(RESULT_OK, i);
                finish();
            }
        }else if(view == repeatCard){
            Intent intent = new Intent(this, LeaveSchoolDaySetActivity.class);
            // The picker's taken days are the other entries' days (those of "days" that are not
            // this entry's saved ones) and the pending selection.
            StringBuilder takenDays = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                // For example, repeatDays "1100000", saved days "1000000" and pending days
                // "0010000" give "0110000". Day 0 is this entry's own day, day 1 belongs to
                // another entry, and day 2 is pending.
                boolean other = repeatDays.charAt(i) == '1' && guardTime.getDays().charAt(i) == '0';
                takenDays.append(other || days.charAt(i) == '1' ? "1" : "0");
            }
            intent.putExtra("mDays",takenDays.toString());
            intent.putExtra("day",days);
            intent.putExtra("list_size",listSize);
            startActivityForResult(intent,1);
        }else if(view == smallDeleteButton){
            // Result code 2 tells the caller to remove this entry; nothing is sent in an intent.
            setResult(2);
            finish();
        }else if(view == timeCard){

            // Unit labels shown beside the two picker columns, hours then minutes.
            ArrayList<String> dayOptions = new ArrayList<>();
            dayOptions.add("时");
            dayOptions.add("分");

            ArrayList<String> defaultOptions = new ArrayList<>();
            // The picker opens on the current pending hour and minute.
            defaultOptions.add(hour);
            defaultOptions.add(minute);

            String title = schoolType == 1 ? getString(R.string.guard_school_arrrive_time_title):getString(R.string.guard_school_leave_time_title);
            new PickViewSelectDialog<>(LeaveSchoolTimeSetActivity.this,
                    title, "",
                    new IsolateData(hourOptions, minuteOptions),
                    dayOptions,
                    defaultOptions,
                    new PickViewSelectDialog.BtnClick() {
                        @Override
                        public void onConfirm(String selectOptions1, String selectOptions2, String selectOptions3) {
                            // Only the pending fields and the label change here; guardTime keeps
                            // its old time until save.
                            hour = selectOptions1;
                            minute = selectOptions2;
                            leaveDayText.setText(hour + ":" + minute);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_school_time_set);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.schedule_no_class));
        // The "data" extra is null for a new entry; list_size defaults to 0 and type defaults to 1
        // (arrival).
        guardTime = (SchoolGuardTimeBean) getIntent().getSerializableExtra("data");
        listSize = getIntent().getIntExtra("list_size",0);
        repeatDays = getIntent().getStringExtra("days");
        schoolType = getIntent().getIntExtra("type", 1);
        if(guardTime == null){
            isNewItem = true;
            if(schoolType == 1){
                // Defaults for a new entry: the id is the current epoch time in seconds, with an
                // all-zero mask that must be changed before saving.
                guardTime = new SchoolGuardTimeBean(String.valueOf(System.currentTimeMillis()/1000),"1","08:00","0000000","6,24");
            }else{
                guardTime = new SchoolGuardTimeBean(String.valueOf(System.currentTimeMillis()/1000),"2","16:00","0000000","6,24");
            }
        }
        // Must run after guardTime is guaranteed non-null, since the null case is replaced above.
        days = guardTime.getDays();
        if(schoolType == 1) {
            rangeStart = 6;
            rangeEnd = 11;
            ((TextView)findViewById(R.id.tv_title)).setText(R.string.guard_school_arrrive_time_title);
            ((TextView)findViewById(R.id.tv_show_title)).setText(R.string.guard_school_arrrive_time_title);
        }else{
            rangeStart = 12;
            rangeEnd = 21;

            ((TextView)findViewById(R.id.tv_title)).setText(R.string.guard_school_leave_time_title);
            ((TextView)findViewById(R.id.tv_show_title)).setText(R.string.guard_school_leave_time_title);
        }
        // Order matters: initViews reads guardTime and isNewItem, bindClickListeners needs the
        // views, and initData needs rangeStart, rangeEnd and leaveDayText.
        initViews();
        bindClickListeners();
        initData();
    }
}
