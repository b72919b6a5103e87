/*
 * Binds the power statistics activity's title text and list view to its fields, and routes
 * back-icon clicks to its onBackViewClick through a debouncing listener; unbind undoes all of this
 * and may run only once.
 */
package com.evdevan.xun.chartStatSummary.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class WatchPowerStatActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind call is detected.
   */
  private WatchPowerStatActivity target;

  private View backView;

  @UiThread
  public WatchPowerStatActivity_ViewBinding(final WatchPowerStatActivity target, View source) {
    this.target = target;

    View view;
    target.mHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mHeadTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_watch_power, "field 'mRecyclerView'", RecyclerView.class);
    // Only looked up, not cast, because it only needs a click listener; it is kept in backView so
    // unbind can detach it.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onBackViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WatchPowerStatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitle = null;
    target.mRecyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
