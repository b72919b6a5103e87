/*
 * Wires MotionHealthEvaluActivity to its layout. The constructor looks up each required view under
 * source by resource id, stores it in a target field, and attaches debounced click handlers that
 * call back into the activity. unbind reverses this work and may run only once.
 */
package com.evdevan.xun.motion.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.motion.views.TriangleIndicatorView;

public class MotionHealthEvaluActivity_ViewBinding implements Unbinder {
  private MotionHealthEvaluActivity target;

  /**
   * Held only so unbind can remove the listener it set on this view.
   */
  private View nextView;

  /**
   * The back view has no field on the target, so this reference is the only way unbind can reach
   * it to remove its listener.
   */
  private View backView;

  @UiThread
  public MotionHealthEvaluActivity_ViewBinding(final MotionHealthEvaluActivity target, View source) {
    this.target = target;

    View view;
    target.mTvBmiValue = Utils.findRequiredViewAsType(source, R.id.tv_title_2, "field 'mTvBmiValue'", TextView.class);
    target.mTvBmiName = Utils.findRequiredViewAsType(source, R.id.tv_title_3, "field 'mTvBmiName'", TextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.triangleIndicator, "field 'mIndicator'", TriangleIndicatorView.class);
    // One lookup serves both the field and the click handler, and castView checks that the view is
    // a TextView before it is assigned.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onNextAction'");
    target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickToBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack();
      }
    });
  }

  @Override
  public void unbind() {
    MotionHealthEvaluActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBmiValue = null;
    target.mTvBmiName = null;
    target.mIndicator = null;
    target.mTvNext = null;

    // Removing the listeners drops the anonymous handlers, which capture target and would
    // otherwise keep the activity reachable through these views.
    nextView.setOnClickListener(null);
    nextView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
