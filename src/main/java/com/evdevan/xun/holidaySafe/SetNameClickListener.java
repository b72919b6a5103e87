/*
 * Shows a bottom edit dialog for the holiday's name, prefilled with the current name when one is
 * set. On confirm, it stores the typed text in the activity's shared bean, shows it in the name
 * row, and closes the dialog. The close image clears the field and then hides itself.
 */
package com.evdevan.xun.holidaySafe;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class SetNameClickListener implements View.OnClickListener {

  final HolidaySafeSettingActivity activity;

  final TextView nameText;

  SetNameClickListener(HolidaySafeSettingActivity holidaySafeSettingActivity, TextView textView) {
    this.activity = holidaySafeSettingActivity;
    this.nameText = textView;
  }

  @Override
  public void onClick(View view) {
    final BottomEditDialog bottomEditDialog = new BottomEditDialog(this.activity,
            this.activity.getString(R.string.holiday_safe_setting_edit_name),
            BottomEditDialog.TYPE.TYPE_CHAR,
            this.activity.getString(R.string.holiday_safe_name_hint), this.activity.getResources().getDrawable(R.drawable.edit_close),
            true,
            false, 16.0f,
            this.activity.getString(R.string.confirm), this.activity.getString(R.string.cancel),
            null,
            true,
            8);

    // An empty name leaves the field unset, so nothing is prefilled.
    if (!TextUtils.isEmpty(this.activity.holidayBean.getHolidayName())) {
      bottomEditDialog.setEditText(this.activity.holidayBean.getHolidayName());
    }
    bottomEditDialog.setConfirmCallback(new Function1<String, Unit>() {
      @Override
      public Unit invoke(String name) {
        // The confirmed text is stored as it is. An empty name is only rejected later, by the
        // activity's save button.
        activity.holidayBean.setHolidayName(name);
        nameText.setText(activity.holidayBean.getHolidayName());
        bottomEditDialog.dismiss();
        // Returns null where the Kotlin Function1 signature expects a Unit.
        return null;
      }
    });
    bottomEditDialog.setRightImgCallback(() -> {
      bottomEditDialog.setEditText("");
      bottomEditDialog.setCloseVisibility(false);
      return null;
    });
    bottomEditDialog.show();
  }
}
