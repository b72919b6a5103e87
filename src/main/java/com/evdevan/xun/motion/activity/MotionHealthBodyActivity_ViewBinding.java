/*
 * Connects a MotionHealthBodyActivity to its views. The constructor fills eight fields on the
 * activity with text views and CustomerPickerViews looked up by id. It also attaches debounced
 * click handlers that call onClickToBack and onCkeckToNext. unbind reverses all of this: it nulls
 * the same fields, detaches the two listeners, and refuses a second call.
 */
package com.evdevan.xun.motion.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.views.CustomerPickerView;

public class MotionHealthBodyActivity_ViewBinding implements Unbinder {
  private MotionHealthBodyActivity target;

  private View titleBackView;

  private View nextView;

  @UiThread
  public MotionHealthBodyActivity_ViewBinding(final MotionHealthBodyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in that error.
    target.mTvTitle0 = Utils.findRequiredViewAsType(source, R.id.tv_title_0, "field 'mTvTitle0'", TextView.class);
    target.mTvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title_1, "field 'mTvTitle1'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvUnitCm = Utils.findRequiredViewAsType(source, R.id.tv_unit_cm, "field 'mTvUnitCm'", TextView.class);
    target.mTvUnitPoint = Utils.findRequiredViewAsType(source, R.id.tv_unit_point, "field 'mTvUnitPoint'", TextView.class);
    target.mTvUnitKG = Utils.findRequiredViewAsType(source, R.id.tv_unit_kg, "field 'mTvUnitKG'", TextView.class);
    target.mPickerView0 = Utils.findRequiredViewAsType(source, R.id.moring_hour_pv, "field 'mPickerView0'", CustomerPickerView.class);
    target.mPickerView1 = Utils.findRequiredViewAsType(source, R.id.moring_mins_pv, "field 'mPickerView1'", CustomerPickerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickToBack'");
    titleBackView = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after another, so a fast
    // double tap calls onClickToBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'onCkeckToNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCkeckToNext();
      }
    });
  }

  @Override
  public void unbind() {
    MotionHealthBodyActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call fails on this check rather
    // than on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle0 = null;
    target.mTvTitle1 = null;
    target.mTvTitle = null;
    target.mTvUnitCm = null;
    target.mTvUnitPoint = null;
    target.mTvUnitKG = null;
    target.mPickerView0 = null;
    target.mPickerView1 = null;

    // Only these two views had listeners set, so only they are detached and dropped here.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
