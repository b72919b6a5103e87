/*
 * Edits one holiday-safe rule (its name, Wi-Fi network, start and end time of day, and weekdays)
 * and hands it back to the caller under the "set_bean" result extra. The caller passes mode 1 with
 * the "selected" rule to edit it, or mode 0 to create a new one, plus the "list" of existing rules
 * for conflict checks. The row listeners and the two result launchers all write into the shared
 * holidayBean and refresh their text views. On save, the bean is checked for completeness, for
 * start before end, and for overlaps against the other rules before the activity finishes with
 * RESULT_OK. Deleting returns the same bean with a "delete" flag of 1.
 */
package com.evdevan.xun.holidaySafe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.holidaySafe.databean.HolidayBean;
import com.evdevan.xun.miCustomViews.daysRepeat.RepeatDaysActivity;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HolidaySafeSettingActivity extends NormalAppCompatActivity {
  /**
   * Holds the existing rules from the caller, cast to HolidayBean one by one in hasConflict. It is
   * null when the intent has no "list" extra, which hasConflict treats as having no rules.
   */
  ArrayList holidayList;
  /**
   * The rule being edited. The listener classes in this package read and write it directly, so it
   * must be assigned before initViews creates them.
   */
  HolidayBean holidayBean;
  int mode = 0; //0：add mode  1：setting mode

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_holiday_safe_setting);
    StatusBarUtil.changeStatusBarColor(HolidaySafeSettingActivity.this, getResources().getColor(R.color.schedule_class_bg));
    mode = getIntent().getIntExtra("mode",0);
    // Any mode other than 1 is treated as add mode and starts from a fresh bean.
    if(mode == 1){
      holidayBean = getIntent().getParcelableExtra("selected");
    }else
      holidayBean = new HolidayBean();

    holidayList = getIntent().getParcelableArrayListExtra("list");

    initViews();
  }

  private void initViews() {
    TextView titleTV = findViewById(R.id.tv_title);
    if(mode == 1)
      titleTV.setText(getString(R.string.holiday_safe_setting));
    else
      titleTV.setText(getString(R.string.holiday_safe_add));

    ImageView backBtn = findViewById(R.id.iv_back);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    ImageView delBtn = findViewById(R.id.iv_del);
    // The delete icon only appears when editing an existing rule.
    delBtn.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    delBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDeleteDialog();
      }
    });

    ConstraintLayout lyWifiName = findViewById(R.id.ly_wifi_name);;
    TextView tvName = findViewById(R.id.tv_name);
    if(TextUtils.isEmpty(holidayBean.getHolidayName()))
      tvName.setText(getString(R.string.level_normal));
    else
      tvName.setText(holidayBean.getHolidayName());

    lyWifiName.setOnClickListener(new SetNameClickListener(this,tvName));

    ConstraintLayout lyWifiChoose = findViewById(R.id.ly_wifi_choose);;
    TextView tvWiFi = findViewById(R.id.tv_wifi_name);
    if(TextUtils.isEmpty(holidayBean.getSubtitle()))
      tvWiFi.setText(getString(R.string.level_normal));
    else
      tvWiFi.setText(holidayBean.getSubtitle());

    // Result launchers must be registered before the activity reaches STARTED. That holds here
    // because initViews runs from onCreate.
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
              @Override
              public void onActivityResult(ActivityResult result) {
                // A result without data leaves the current network unchanged. The SSID is stored
                // in subtitle and the BSSID in note.
                Intent data = result.getData();
                if (data != null) {
                  holidayBean.setSubtitle(data.getStringExtra("ssid"));
                  holidayBean.setNote(data.getStringExtra("bssid"));
                  tvWiFi.setText(holidayBean.getSubtitle());
                }
              }
            });

    lyWifiChoose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(HolidaySafeSettingActivity.this,HolidaySafeWiFiActivity.class);
        // The current SSID and BSSID go out under the "set_WiFi_" keys. These differ from the
        // "ssid" and "bssid" keys read back in the callback above.
        intent.putExtra("set_WiFi_ssid",holidayBean.getSubtitle());
        intent.putExtra("set_WiFi_bssid",holidayBean.getNote());
        launcher.launch(intent);
      }
    });

    ConstraintLayout lyStartTime = findViewById(R.id.ly_start_time);;
    TextView tvStartTime = findViewById(R.id.tv_start_time);
    tvStartTime.setText(holidayBean.getStartDate().equals("") ? getString(R.string.level_normal):holidayBean.getStartDate());
    lyStartTime.setOnClickListener(new StartTimeClickListener(this,tvStartTime));

    ConstraintLayout lyEndTime = findViewById(R.id.ly_end_time);;
    TextView tvEndTime = findViewById(R.id.tv_end_time);
    tvEndTime.setText(holidayBean.getEndDate().equals("") ? getString(R.string.level_normal):holidayBean.getEndDate());
    lyEndTime.setOnClickListener(new EndTimeClickListener(this,tvEndTime));

    ConstraintLayout lyRepeat = findViewById(R.id.ly_repeat);;
    TextView tvRepeat = findViewById(R.id.tv_repeat);
    // An empty repeat description falls back to the same placeholder string the other rows use.
    tvRepeat.setText(holidayBean.describeRepeat(this).equals("") ? getString(R.string.level_normal):holidayBean.describeRepeat(this));
    ActivityResultLauncher<Intent> repeatLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
              @Override
              public void onActivityResult(ActivityResult result) {
                // Any returned data is treated as a change: the success toast shows and the "days"
                // string replaces the bean's repeat days.
                if(result.getData() != null) {
                  String repeat = result.getData().getStringExtra("days");
                  LogUtil.e("repeat result \uff1a" + repeat);
                  ToastUtil2.showToast(HolidaySafeSettingActivity.this,getString(R.string.save_successs));
                  holidayBean.setRepeatDays(repeat);
                  tvRepeat.setText(holidayBean.describeRepeat(HolidaySafeSettingActivity.this));
                }
              }
            });
    lyRepeat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String days = holidayBean.getRepeatDays();
        Intent intent = new Intent(HolidaySafeSettingActivity.this, RepeatDaysActivity.class);
        intent.putExtra("days",days);
        repeatLauncher.launch(intent);
      }
    });

    Button btnSave = findViewById(R.id.btn_save);
    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Every field must be set first; an all-zero repeat string means no weekday is chosen.
        // This check has to run before isStartBeforeEnd and hasConflict, because both parse the
        // times and would fail on empty strings.
        if(!holidayBean.getHolidayName().equals("") && !holidayBean.getSubtitle().equals("") &&
                !holidayBean.getStartDate().equals("") && !holidayBean.getEndDate().equals("") &&
                !holidayBean.getRepeatDays().equals("0000000") ){
          if(!isStartBeforeEnd()) {
            ToastUtil.show(HolidaySafeSettingActivity.this, getString(R.string.holiday_safe_setting_time_set_err));
          }else if(hasConflict()){
            ToastUtil.show(HolidaySafeSettingActivity.this, getString(R.string.holiday_safe_setting_time_set_err1));
          }else {
            // Only new rules get an id, taken from the current Unix timestamp and stored as the
            // title. Edited rules keep their title, which hasConflict uses to recognise the rule's
            // own stored copy.
            if(mode == 0){
              String id = TimeUtil.getUnixTimeStamp();
              holidayBean.setTitle(id);
            }

            Intent intent = new Intent();
            intent.putExtra("set_bean", holidayBean);
            setResult(RESULT_OK, intent);
            finish();
          }
        }else{
          ToastUtil2.showToast(HolidaySafeSettingActivity.this,getString(R.string.set_not_complete));
        }

      }
    });
  }

  private void showDeleteDialog() {
    MiCustomDialog.Builder builder = new MiCustomDialog.Builder(this)
            .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
            .setTvContent(getString(R.string.holiday_safe_delete_dlg_content))
            .setClickListener(new MiCustomDialog.OnClickListener() {
              @Override
              public void onItemClick(Object data) {
              }

              @Override
              public void onLeftClick() {
              }

              @Override
              public void onRightClick() {
                // Deletion uses the same result extras as a save, marked by "delete" set to 1.
                Intent intent = new Intent();
                intent.putExtra("set_bean", holidayBean);
                intent.putExtra("delete", 1);
                setResult(RESULT_OK, intent);
                finish();
              }
            });

    BottomSelectorDialog customDialog = builder.create();
    customDialog.show();
  }

  /**
   * Times become minutes since midnight, so "08:30" is 510 and "17:00" is 1020. The test is
   * strict, so equal times fail. A range that crosses midnight, such as 22:00 to 06:00, is also
   * rejected.
   */
  private boolean isStartBeforeEnd(){
    String start = holidayBean.getStartDate();
    String end = holidayBean.getEndDate();
    String [] sStart = start.split(":");
    String [] sEnd = end.split(":");
    int startTime = Integer.parseInt(sStart[0])*60+Integer.parseInt(sStart[1]);
    int endTime = Integer.parseInt(sEnd[0])*60+Integer.parseInt(sEnd[1]);

    return startTime < endTime;
  }

  // Overlapping time ranges on the same or shared weekdays count as a conflict.
  private boolean isTimeConflict(HolidayBean setting,HolidayBean compared){
    // Both rules' times are converted to minutes since midnight the same way isStartBeforeEnd does
    // it.
    String start22 = compared.getStartDate();
    String end22 = compared.getEndDate();
    String [] sStart22 = start22.split(":");
    String [] sEnd22 = end22.split(":");
    int startTime22 = Integer.parseInt(sStart22[0])*60 + Integer.parseInt(sStart22[1]);
    int endTime22 = Integer.parseInt(sEnd22[0])*60 + Integer.parseInt(sEnd22[1]);

    String start11 = setting.getStartDate();
    String end11 = setting.getEndDate();
    String [] sStart11 = start11.split(":");
    String [] sEnd11= end11.split(":");
    int startTime11 = Integer.parseInt(sStart11[0])*60 + Integer.parseInt(sStart11[1]);
    int endTime11 = Integer.parseInt(sEnd11[0])*60 + Integer.parseInt(sEnd11[1]);

    // The three tests cover the new start inside the other range, the new range enclosing it, and
    // the new end inside it. Bounds are inclusive, so ranges that only touch still conflict: new
    // 10:00–12:00 (600–720) against existing 12:00–14:00 (720–840) matches the third test.
    // Identical repeat strings count as shared days without comparing individual weekdays.
    if((
        (startTime11 >= startTime22 && startTime11 <= endTime22) ||
        (startTime11 <= startTime22 && endTime11 >= endTime22) ||
        (endTime11 >= startTime22 && endTime11 <= endTime22)
      ) &&(
           setting.getRepeatDays().equals(compared.getRepeatDays()) ||
           hasSharedWeekDay(setting,compared)))
      return true;
    return false;
  }

  /**
   * Compares the two rules' weekdays by their localized names and returns true as soon as one name
   * appears in both lists.
   */
  private boolean hasSharedWeekDay(HolidayBean setting,HolidayBean compared){
    List<String> day1 = parseWeekDays(setting.getRepeatDays());
    List<String> day2 = parseWeekDays(compared.getRepeatDays());

    // A rule with no weekday flagged shares no day with any other rule.
    if(day1 == null || day1.size() == 0 || day2 == null || day2.size() == 0)
      return false;

    for(int i = 0;i < day1.size();i++){
      if(day2.contains(day1.get(i)))
        return true;
    }
    return false;
  }

  // Each of the seven characters flags one weekday, Monday first.
  private List<String> parseWeekDays(String daysStr){
    List<String> result = new ArrayList<>();

    // The string must have at least seven characters, or charAt throws.
    if(daysStr.charAt(0) == '1')
      result.add(getString(R.string.week_1));

    if(daysStr.charAt(1) == '1')
      result.add(getString(R.string.week_2));

    if(daysStr.charAt(2) == '1')
      result.add(getString(R.string.week_3));

    if(daysStr.charAt(3) == '1')
      result.add(getString(R.string.week_4));

    if(daysStr.charAt(4) == '1')
      result.add(getString(R.string.week_5));

    if(daysStr.charAt(5) == '1')
      result.add(getString(R.string.week_6));

    // The seventh flag maps to week_0, so "1000001" yields week_1 and week_0.
    if(daysStr.charAt(6) == '1')
      result.add(getString(R.string.week_0));

    return result;
  }

  /**
   * Checks the edited bean against each existing rule and stops at the first conflict.
   */
  private boolean hasConflict(){
    LogUtil.e("holiday setting : clist size=" + (holidayList == null ? 0 : holidayList.size()));
    if(holidayList == null || holidayList.size() == 0)
      return false;

    for(int i = 0;i < holidayList.size();i++){
      HolidayBean oldBean = (HolidayBean)holidayList.get(i);
      // In edit mode, an entry with the same title as the edited rule is skipped, so the rule is
      // not compared with its own stored copy.
      if(mode == 1 && oldBean.getTitle().equals(holidayBean.getTitle()))
        continue;
      if(isTimeConflict(holidayBean,oldBean))
        return true;
    }
    return false;
  }
}
