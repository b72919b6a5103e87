/*
 * Connects MotionMainActivity to its layout. The constructor finds each required view under source
 * by resource id and assigns it to the matching activity field, then hooks debounced click
 * listeners on three views that forward to activity methods. unbind clears every field and
 * listener and nulls target, so the activity must not use these fields afterwards, and a second
 * unbind throws.
 */
package com.evdevan.xun.motion.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.motion.views.LayoutStateView;
import com.evdevan.xun.motion.views.SelectStateView;

public class MotionMainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, where a null value marks the binding as already
   * released.
   */
  private MotionMainActivity target;

  private View backView;

  private View editView;

  private View funcView;

  /**
   * A missing id or a view of the wrong type makes the lookup fail here, so the layout under
   * source must hold all thirteen field views and the three clickable views.
   */
  @UiThread
  public MotionMainActivity_ViewBinding(final MotionMainActivity target, View source) {
    this.target = target;

    View view;
    target.mTvSumValue = Utils.findRequiredViewAsType(source, R.id.tv_new_sum_vaule, "field 'mTvSumValue'", TextView.class);
    target.mTvAddValue = Utils.findRequiredViewAsType(source, R.id.tv_new_add_vaule, "field 'mTvAddValue'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTopTitle0 = Utils.findRequiredViewAsType(source, R.id.tv_layout_title_0, "field 'mTopTitle0'", TextView.class);
    target.mTopTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_layout_title_1, "field 'mTopTitle1'", TextView.class);
    target.mStateView1 = Utils.findRequiredViewAsType(source, R.id.layout_func_1, "field 'mStateView1'", LayoutStateView.class);
    target.mStateView2 = Utils.findRequiredViewAsType(source, R.id.layout_func_2, "field 'mStateView2'", LayoutStateView.class);
    target.mStateView3 = Utils.findRequiredViewAsType(source, R.id.layout_func_3, "field 'mStateView3'", LayoutStateView.class);
    target.mStateView4 = Utils.findRequiredViewAsType(source, R.id.layout_func_4, "field 'mStateView4'", LayoutStateView.class);
    target.mStateView5 = Utils.findRequiredViewAsType(source, R.id.layout_func_5, "field 'mStateView5'", LayoutStateView.class);
    target.mSSView0 = Utils.findRequiredViewAsType(source, R.id.ssv_make_target_0, "field 'mSSView0'", SelectStateView.class);
    target.mSSView1 = Utils.findRequiredViewAsType(source, R.id.ssv_make_target_1, "field 'mSSView1'", SelectStateView.class);
    target.mSSView2 = Utils.findRequiredViewAsType(source, R.id.ssv_make_target_2, "field 'mSSView2'", SelectStateView.class);
    // The back button is bound only for its click, because the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickToBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack();
      }
    });
    // The edit text and cv_func_2 both call onActionToMakeEdit, and the clicked view v passed
    // along is the only thing that separates the two sources.
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onActionToMakeEdit'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionToMakeEdit(v);
      }
    });
    // This is the second route into onActionToMakeEdit, and funcView holds the view so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.cv_func_2, "method 'onActionToMakeEdit'");
    funcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionToMakeEdit(v);
      }
    });
  }

  @Override
  public void unbind() {
    MotionMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated unbind throws instead of
    // clearing twice.
    this.target = null;

    target.mTvSumValue = null;
    target.mTvAddValue = null;
    target.mTvTitle = null;
    target.mTopTitle0 = null;
    target.mTopTitle1 = null;
    target.mStateView1 = null;
    target.mStateView2 = null;
    target.mStateView3 = null;
    target.mStateView4 = null;
    target.mStateView5 = null;
    target.mSSView0 = null;
    target.mSSView1 = null;
    target.mSSView2 = null;

    // Listeners are removed before the references are dropped, so the anonymous handlers, which
    // capture target, no longer keep the activity reachable through these views.
    backView.setOnClickListener(null);
    backView = null;
    editView.setOnClickListener(null);
    editView = null;
    funcView.setOnClickListener(null);
    funcView = null;
  }
}
