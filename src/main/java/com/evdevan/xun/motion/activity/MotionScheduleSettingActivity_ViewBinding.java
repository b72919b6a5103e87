/*
 * Generated ButterKnife binder that ButterKnife.bind locates for MotionScheduleSettingActivity.
 * The constructor finds each required view under the source view, casts it into the matching
 * activity field, and attaches debounced click listeners that forward to onActionMotionSelectState
 * or onClickToBack. It keeps a reference to every clickable view so that unbind can later detach
 * the listeners and null the fields. After unbind, the binder cannot be used again.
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

public class MotionScheduleSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null check there turns a second unbind into an exception.
   */
  private MotionScheduleSettingActivity target;

  /**
   * These view references exist only so unbind can remove the listeners. The back button and the
   * cv_func containers are stored nowhere else, because the activity has no fields for them.
   */
  private View viewSsvMotion0;

  private View viewSsvMotion1;

  private View viewSsvMotion2;

  private View viewSsvMakeTarget0;

  private View viewSsvMakeTarget1;

  private View viewSsvMakeTarget2;

  private View viewIvTitleBack;

  private View viewCvFunc1;

  private View viewCvFunc2;

  private View viewCvFunc3;

  private View viewCvFunc4;

  private View viewCvFunc5;

  private View viewTvSave;

  /**
   * Touches views, so it must run on the main thread.
   */
  @UiThread
  public MotionScheduleSettingActivity_ViewBinding(final MotionScheduleSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has the wrong type, this fails with an exception that
    // carries the quoted description.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTitle1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_layout_title_1, "field 'mTvTitle1'", TextView.class);
    // This view is both a field and a click source, so it is looked up once, cast into the field,
    // kept for unbind and given a listener.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.ssv_motion_0, "field 'mSSVMotion0' and method 'onActionMotionSelectState'");
    target.mSSVMotion0 = Utils.castView(view, com.bralalor.client.R.id.ssv_motion_0, "field 'mSSVMotion0'", SelectStateView.class);
    viewSsvMotion0 = view;
    // The debouncing listener ignores a click that follows too closely on the previous one, which
    // helps keep a double tap from opening two pickers or posting the plan twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.ssv_motion_1, "field 'mSSVMotion1' and method 'onActionMotionSelectState'");
    target.mSSVMotion1 = Utils.castView(view, com.bralalor.client.R.id.ssv_motion_1, "field 'mSSVMotion1'", SelectStateView.class);
    viewSsvMotion1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.ssv_motion_2, "field 'mSSVMotion2' and method 'onActionMotionSelectState'");
    target.mSSVMotion2 = Utils.castView(view, com.bralalor.client.R.id.ssv_motion_2, "field 'mSSVMotion2'", SelectStateView.class);
    viewSsvMotion2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.ssv_make_target_0, "field 'mSSVTarget0' and method 'onActionMotionSelectState'");
    target.mSSVTarget0 = Utils.castView(view, com.bralalor.client.R.id.ssv_make_target_0, "field 'mSSVTarget0'", SelectStateView.class);
    viewSsvMakeTarget0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.ssv_make_target_1, "field 'mSSVTarget1' and method 'onActionMotionSelectState'");
    target.mSSVTarget1 = Utils.castView(view, com.bralalor.client.R.id.ssv_make_target_1, "field 'mSSVTarget1'", SelectStateView.class);
    viewSsvMakeTarget1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.ssv_make_target_2, "field 'mSSVTarget2' and method 'onActionMotionSelectState'");
    target.mSSVTarget2 = Utils.castView(view, com.bralalor.client.R.id.ssv_make_target_2, "field 'mSSVTarget2'", SelectStateView.class);
    viewSsvMakeTarget2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    // The state views get no listener here; their clicks arrive through the cv_func containers
    // bound further down.
    target.mLayoutState1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_func_1, "field 'mLayoutState1'", LayoutStateView.class);
    target.mLayoutState2 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_func_2, "field 'mLayoutState2'", LayoutStateView.class);
    target.mLayoutState3 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_func_3, "field 'mLayoutState3'", LayoutStateView.class);
    target.mLayoutState4 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_func_4, "field 'mLayoutState4'", LayoutStateView.class);
    target.mLayoutState5 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_func_5, "field 'mLayoutState5'", LayoutStateView.class);
    target.mTvSetValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_set_value, "field 'mTvSetValue'", TextView.class);
    // Bound only for its click; onClickToBack takes no View argument, so the clicked view is not
    // passed on.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onClickToBack'");
    viewIvTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToBack();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.cv_func_1, "method 'onActionMotionSelectState'");
    viewCvFunc1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.cv_func_2, "method 'onActionMotionSelectState'");
    viewCvFunc2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.cv_func_3, "method 'onActionMotionSelectState'");
    viewCvFunc3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.cv_func_4, "method 'onActionMotionSelectState'");
    viewCvFunc4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.cv_func_5, "method 'onActionMotionSelectState'");
    viewCvFunc5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
    // The save button goes to the same handler as the selections; the switch there tells them
    // apart by view id.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_save, "method 'onActionMotionSelectState'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionMotionSelectState(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MotionScheduleSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a repeated call hits the exception above
    // instead of clearing twice.
    this.target = null;

    // Nulling the fields drops the activity's references to views from its layout.
    target.mTvTitle = null;
    target.mTvTitle1 = null;
    target.mSSVMotion0 = null;
    target.mSSVMotion1 = null;
    target.mSSVMotion2 = null;
    target.mSSVTarget0 = null;
    target.mSSVTarget1 = null;
    target.mSSVTarget2 = null;
    target.mLayoutState1 = null;
    target.mLayoutState2 = null;
    target.mLayoutState3 = null;
    target.mLayoutState4 = null;
    target.mLayoutState5 = null;
    target.mTvSetValue = null;

    // Each listener captured the target, so leaving them attached would let the views keep calling
    // into the activity after unbind.
    viewSsvMotion0.setOnClickListener(null);
    viewSsvMotion0 = null;
    viewSsvMotion1.setOnClickListener(null);
    viewSsvMotion1 = null;
    viewSsvMotion2.setOnClickListener(null);
    viewSsvMotion2 = null;
    viewSsvMakeTarget0.setOnClickListener(null);
    viewSsvMakeTarget0 = null;
    viewSsvMakeTarget1.setOnClickListener(null);
    viewSsvMakeTarget1 = null;
    viewSsvMakeTarget2.setOnClickListener(null);
    viewSsvMakeTarget2 = null;
    viewIvTitleBack.setOnClickListener(null);
    viewIvTitleBack = null;
    viewCvFunc1.setOnClickListener(null);
    viewCvFunc1 = null;
    viewCvFunc2.setOnClickListener(null);
    viewCvFunc2 = null;
    viewCvFunc3.setOnClickListener(null);
    viewCvFunc3 = null;
    viewCvFunc4.setOnClickListener(null);
    viewCvFunc4 = null;
    viewCvFunc5.setOnClickListener(null);
    viewCvFunc5 = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
  }
}
