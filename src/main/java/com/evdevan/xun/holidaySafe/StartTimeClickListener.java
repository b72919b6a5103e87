/*
 * Opens an hour-and-minute picker for the start time of the activity's shared holiday bean. When
 * the user confirms, it writes the choice back as a two-digit "HH:mm" string and shows it in the
 * row's text view. The picker starts from the bean's current start time, or from 08:00 when that
 * value is empty. The activity later parses this field to check that the start comes before the
 * end and to look for overlaps with other rules.
 */
package com.evdevan.xun.holidaySafe;

import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;

class StartTimeClickListener implements View.OnClickListener {

  final HolidaySafeSettingActivity activity;

  final TextView startTimeText;

  StartTimeClickListener(HolidaySafeSettingActivity holidaySafeSettingActivity, TextView textView) {
    this.activity = holidaySafeSettingActivity;
    this.startTimeText = textView;
  }

  @Override
  public void onClick(View view) {
    String hourText;
    String startDate = this.activity.holidayBean.getStartDate();
    String hourStr = "08";
    String minuteStr = "00";
    // An existing value is split on the colon, so "07:45" seeds the picker with "07" and "45".
    // These match entries in the padded lists built below.
    if (!startDate.equals("")) {
      String[] split = startDate.split(":");
      hourStr = split[0];
      minuteStr = split[1];
    }
    List hourList = new ArrayList();
    List minuteList = new ArrayList();
    // Hours 0–23 and minutes 0–59 are padded to two digits so the picker labels look like the
    // stored values; for example, 5 becomes "05".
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
    PickViewSelectDialog dialog = new PickViewSelectDialog(this.activity, this.activity.getString(R.string.start_time), "", isolateData, unitList, defaultList, new PickViewSelectDialog.BtnClick() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onConfirm(String hour, String minute, String extra) {
        // The picked labels are joined with a colon, so "06" and "15" give "06:15". The activity's
        // time checks split that string and read "06" and "15" as 375 minutes.
        String time = hour + ":" + minute;
        activity.holidayBean.setStartDate(time);
        startTimeText.setText(activity.holidayBean.getStartDate());
      }
    });
    dialog.show();
  }
}
