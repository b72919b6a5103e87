/*
 * Opens an hour-and-minute picker for the end time of the activity's shared holiday bean. When the
 * user confirms, it writes the choice back as a two-digit "HH:mm" string and shows it in the row's
 * text view. The picker starts from the bean's current end time, or from 08:00 when that value is
 * empty. The activity's save button later reads the same bean field.
 */
package com.evdevan.xun.holidaySafe;

import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

class EndTimeClickListener implements View.OnClickListener {
  final HolidaySafeSettingActivity activity;
  final TextView endTimeText;

  EndTimeClickListener(HolidaySafeSettingActivity holidaySafeSettingActivity, TextView textView) {
    this.activity = holidaySafeSettingActivity;
    this.endTimeText = textView;
  }

  @Override
  public void onClick(View view) {
    String hourText;
    String endDate = this.activity.holidayBean.getEndDate();
    String hourStr = "08";
    String minuteStr = "00";
    // An existing value is split on the colon, so "17:05" seeds the picker with "17" and "05".
    // These match entries in the padded lists built below.
    if (!endDate.equals("")) {
      String[] split = endDate.split(":");
      hourStr = split[0];
      minuteStr = split[1];
    }
    List hourList = new ArrayList();
    List minuteList = new ArrayList();
    // Hours 0–23 and minutes 0–59 are padded to two digits so the picker labels look like the
    // stored values; for example, 7 becomes "07".
    for (int i = 0; i < 24; i++) {
      if (i < 10) {
        hourText = "0" + i;
      } else {
        hourText = String.valueOf(i);
      }
      hourList.add(hourText);
    }
    for (int i2 = 0; i2 < 60; i2++) {
      minuteList.add(i2 < 10 ? "0" + i2 : String.valueOf(i2));
    }
    IsolateData isolateData = new IsolateData(hourList, minuteList);
    ArrayList unitList = new ArrayList();
    unitList.add(this.activity.getString(R.string.unit_hour_single));
    unitList.add(this.activity.getString(R.string.unit_minute_single));
    ArrayList defaultList = new ArrayList();
    defaultList.add(hourStr);
    defaultList.add(minuteStr);
    PickViewSelectDialog dialog = new PickViewSelectDialog(this.activity,this.activity.getString(R.string.end_time),"",isolateData,unitList,defaultList,new PickViewSelectDialog.BtnClick() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onConfirm(String hour, String minute, String extra) {
        // The two picked labels are joined with a colon, so "09" and "30" give "09:30". This is
        // the format the activity splits and parses when it compares start and end times.
        String time = hour + ":" + minute;
        activity.holidayBean.setEndDate(time);
        endTimeText.setText(activity.holidayBean.getEndDate());
      }
    });
    dialog.show();
  }
}
