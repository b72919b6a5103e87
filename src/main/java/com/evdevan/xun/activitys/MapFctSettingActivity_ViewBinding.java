/*
 * Binds the views of MapFctSettingActivity. The constructor looks up each required view in the
 * source layout, fills the activity's four view fields and attaches debounced click listeners that
 * call the matching handlers. It keeps every clickable view so unbind() can detach the listeners,
 * null the activity's fields and drop its own references. A second unbind call throws.
 */
package com.evdevan.xun.activitys;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.views.MiCustomSettingView;

public class MapFctSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind clears it and uses null to detect a repeat call.
   */
  private MapFctSettingActivity target;

  /**
   * Each clickable view is held only so its listener can be removed in unbind.
   */
  private View viewMapMode;

  private View viewBack;

  private View viewFloorNotice;

  private View viewLocationIntroduce;

  private View viewLongBattery;

  private View viewOperationMode;

  @UiThread
  public MapFctSettingActivity_ViewBinding(final MapFctSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The description string only labels
    // that error.
    view = Utils.findRequiredView(source, R.id.layout_map_mode, "field 'mCustomMapMode' and method 'onMapModeTypeChangeAction'");
    target.mapModeView = Utils.castView(view, R.id.layout_map_mode, "field 'mCustomMapMode'", MiCustomSettingView.class);
    viewMapMode = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapModeTypeChangeAction();
      }
    });
    // The card has no click handler, so only the activity field is set and no view reference is
    // kept here.
    target.settingCard = Utils.findRequiredViewAsType(source, R.id.cv_setting_1, "field 'mCVSetting1'", CardView.class);
    view = Utils.findRequiredView(source, R.id.layout_operation_mode, "field 'layout_operation_mode' and method 'startOperationMode'");
    target.operationModeView = Utils.castView(view, R.id.layout_operation_mode, "field 'layout_operation_mode'", MiCustomSettingView.class);
    viewOperationMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOperationMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_long_battery, "field 'layout_long_battery' and method 'startLongBattry'");
    target.longBatteryView = Utils.castView(view, R.id.layout_long_battery, "field 'layout_long_battery'", MiCustomSettingView.class);
    viewLongBattery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLongBattry();
      }
    });
    // The back, floor-notice and location-introduce views get listeners only, because the activity
    // has no fields for them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackAction'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_floor_notice, "method 'onWeixinNoticeAction'");
    viewFloorNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeixinNoticeAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_location_introduce, "method 'onLocationIntroduceAction'");
    viewLocationIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationIntroduceAction();
      }
    });
  }

  @Override
  public void unbind() {
    MapFctSettingActivity target = this.target;
    // A null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields and detaching every listener removes all links between the activity and
    // its bound views.
    target.mapModeView = null;
    target.settingCard = null;
    target.operationModeView = null;
    target.longBatteryView = null;

    viewMapMode.setOnClickListener(null);
    viewMapMode = null;
    viewOperationMode.setOnClickListener(null);
    viewOperationMode = null;
    viewLongBattery.setOnClickListener(null);
    viewLongBattery = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFloorNotice.setOnClickListener(null);
    viewFloorNotice = null;
    viewLocationIntroduce.setOnClickListener(null);
    viewLocationIntroduce = null;
  }
}
