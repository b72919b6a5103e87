/*
 * Connects a MotionGuideActivity to its views. The constructor stores the title text view in the
 * activity's field and attaches debounced click handlers that call onClickToBack and
 * onClickNextStep. It keeps the clicked views so that unbind can remove their listeners and clear
 * every reference.
 */
package com.evdevan.xun.motion.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class MotionGuideActivity_ViewBinding implements Unbinder {
  private MotionGuideActivity target;

  private View titleBackView;

  private View nextStepView;

  @UiThread
  public MotionGuideActivity_ViewBinding(final MotionGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the quoted string names the
    // binding in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickToBack'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_next_step, "method 'onClickNextStep'");
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNextStep();
      }
    });
  }

  @Override
  public void unbind() {
    MotionGuideActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
