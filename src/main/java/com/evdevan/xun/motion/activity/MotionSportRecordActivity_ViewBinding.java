/*
 * Binds views from a MotionSportRecordActivity layout to the activity's fields and routes their
 * clicks to its handlers with ButterKnife helpers. The constructor finds each view under source
 * and casts it where a typed field needs it. It keeps the three clickable views so unbind can
 * detach their listeners, which may happen only once.
 */
package com.evdevan.xun.motion.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class MotionSportRecordActivity_ViewBinding implements Unbinder {
  private MotionSportRecordActivity target;

  private View viewTitle;

  private View viewIndicator;

  private View viewBack;

  @UiThread
  public MotionSportRecordActivity_ViewBinding(final MotionSportRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onClickTitle'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    viewTitle = view;
    // The title text and the indicator both call onClickTitle, and the debouncing listener drops
    // rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTitle();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_indicator, "field 'mIndicator' and method 'onClickTitle'");
    target.mIndicator = Utils.castView(view, com.bralalor.client.R.id.iv_indicator, "field 'mIndicator'", ImageView.class);
    viewIndicator = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTitle();
      }
    });
    target.mLayoutInfoRecyc = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_info, "field 'mLayoutInfoRecyc'", RecyclerView.class);
    target.mTitleBg = Utils.findRequiredView(source, com.bralalor.client.R.id.title_background, "field 'mTitleBg'");
    target.mGroupNoData = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.group_no_data, "field 'mGroupNoData'", Group.class);
    // The back button fills no field on the target, so viewBack holds the only reference to it.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_back, "method 'onClickToBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack();
      }
    });
  }

  @Override
  public void unbind() {
    MotionSportRecordActivity target = this.target;
    // Since target is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIndicator = null;
    target.mLayoutInfoRecyc = null;
    target.mTitleBg = null;
    target.mGroupNoData = null;

    // Clearing the listeners stops these views from keeping the activity reachable through the
    // listeners that capture it.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewIndicator.setOnClickListener(null);
    viewIndicator = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
