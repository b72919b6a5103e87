/*
 * Connects a RefuseClassDisturbActivity to the views of an inflated layout, and later disconnects
 * it. The constructor looks up each view by id, stores it in a field of the target, and gives
 * seven of them a debouncing click listener that calls the matching target method. Each view that
 * gets a listener is also kept in a field of this class, so unbind can remove the listener. unbind
 * clears the target's fields and listeners and drops the target; a second call throws. The
 * constructor must run on the UI thread before any of the handlers can fire.
 */
package com.evdevan.xun.WatchManage.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class RefuseClassDisturbActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private RefuseClassDisturbActivity target;

  /**
   * This field and the six View fields below hold only views that were given a click listener, so
   * unbind can detach each one.
   */
  private View saveView;

  private View classOnOffView;

  private View scheduleOnSelectView;

  private View handMoveOnSelectView;

  private View holidayOnOffView;

  private View addNewTimeView;

  private View backView;

  @UiThread
  public RefuseClassDisturbActivity_ViewBinding(final RefuseClassDisturbActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description names the field
    // and method so the error points at the binding that failed.
    view = Utils.findRequiredView(source, R.id.iv_title_menu, "field 'mSaveBtn' and method 'onSaveClick'");
    // castView checks that the view is an ImageButton before assigning it, and uses the same
    // description in its error.
    target.mSaveBtn = Utils.castView(view, R.id.iv_title_menu, "field 'mSaveBtn'", ImageButton.class);
    saveView = view;
    // A debouncing listener drops a click that comes right after another, so a quick double tap
    // calls onSaveClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_refuse_class_nooff, "field 'mIvClassOnOff' and method 'onRefuseClassOnOff'");
    target.mIvClassOnOff = Utils.castView(view, R.id.tv_refuse_class_nooff, "field 'mIvClassOnOff'", ImageView.class);
    classOnOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefuseClassOnOff();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refuse_schedule_onoff, "field 'mIvScheduleOnSelect' and method 'onRefuseScheduleOnSelect'");
    target.mIvScheduleOnSelect = Utils.castView(view, R.id.tv_refuse_schedule_onoff, "field 'mIvScheduleOnSelect'", ImageView.class);
    scheduleOnSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefuseScheduleOnSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refuse_handmove_onoff, "field 'mIvHandMoveOnSelect' and method 'onRefuseHandMoveOnSelect'");
    target.mIvHandMoveOnSelect = Utils.castView(view, R.id.iv_refuse_handmove_onoff, "field 'mIvHandMoveOnSelect'", ImageView.class);
    handMoveOnSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefuseHandMoveOnSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refuse_holiday_onoff, "field 'mIvHolidayOnOff' and method 'onRefuseHolidayOnOff'");
    target.mIvHolidayOnOff = Utils.castView(view, R.id.tv_refuse_holiday_onoff, "field 'mIvHolidayOnOff'", ImageView.class);
    holidayOnOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefuseHolidayOnOff();
      }
    });
    target.mHandMoveListLayout = Utils.findRequiredViewAsType(source, R.id.layout_handmove_content, "field 'mHandMoveListLayout'", LinearLayout.class);
    // This view is stored as a plain View with no cast, so any widget type fits this id.
    target.mRefuseHandMoveDivision = Utils.findRequiredView(source, R.id.refuse_handmove_content_division, "field 'mRefuseHandMoveDivision'");
    // Group is the ConstraintLayout helper that groups several views by reference.
    target.misScheduleOpenGroup = Utils.findRequiredViewAsType(source, R.id.is_open_schedule_group, "field 'misScheduleOpenGroup'", Group.class);
    target.mRefuseTime = Utils.findRequiredViewAsType(source, R.id.tv_refuse_time_title, "field 'mRefuseTime'", TextView.class);
    target.mRefuseSchedule = Utils.findRequiredViewAsType(source, R.id.tv_refuse_schedule_title, "field 'mRefuseSchedule'", TextView.class);
    target.mRefuseHandmove = Utils.findRequiredViewAsType(source, R.id.tv_refuse_handmove_title, "field 'mRefuseHandmove'", TextView.class);
    target.mRefuseTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_handmove_title, "field 'mRefuseTvTitle'", TextView.class);
    target.mRefuseHoliay = Utils.findRequiredViewAsType(source, R.id.tv_refuse_holiday_title, "field 'mRefuseHoliay'", TextView.class);
    // This view is bound only for its click; the target has no field for it.
    view = Utils.findRequiredView(source, R.id.layout_add_new_time, "method 'onAddHandMoveTime'");
    addNewTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddHandMoveTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    RefuseClassDisturbActivity target = this.target;
    // Clearing the bindings twice is an error, not a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding views after unbind; code that touches
    // them afterwards gets null.
    target.mSaveBtn = null;
    target.mTvTitle = null;
    target.mIvClassOnOff = null;
    target.mIvScheduleOnSelect = null;
    target.mIvHandMoveOnSelect = null;
    target.mIvHolidayOnOff = null;
    target.mHandMoveListLayout = null;
    target.mRefuseHandMoveDivision = null;
    target.misScheduleOpenGroup = null;
    target.mRefuseTime = null;
    target.mRefuseSchedule = null;
    target.mRefuseHandmove = null;
    target.mRefuseTvTitle = null;
    target.mRefuseHoliay = null;

    // The listeners are anonymous classes that capture target, so removing them stops the views
    // from keeping the activity reachable.
    saveView.setOnClickListener(null);
    saveView = null;
    classOnOffView.setOnClickListener(null);
    classOnOffView = null;
    scheduleOnSelectView.setOnClickListener(null);
    scheduleOnSelectView = null;
    handMoveOnSelectView.setOnClickListener(null);
    handMoveOnSelectView = null;
    holidayOnOffView.setOnClickListener(null);
    holidayOnOffView = null;
    addNewTimeView.setOnClickListener(null);
    addNewTimeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
