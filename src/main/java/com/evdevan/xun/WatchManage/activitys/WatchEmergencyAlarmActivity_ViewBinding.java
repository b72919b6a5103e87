/*
 * Connects a WatchEmergencyAlarmActivity to its layout. It stores the title text and switch image
 * in the activity's fields. It sends clicks on the switch and the back button to onClickSetOnoff
 * and onClickToBack through debouncing listeners. unbind reverses all of this and throws if it is
 * called twice.
 */
package com.evdevan.xun.WatchManage.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class WatchEmergencyAlarmActivity_ViewBinding implements Unbinder {
  private WatchEmergencyAlarmActivity target;

  /**
   * Kept only so unbind can remove the listener; the same holds for backView.
   */
  private View setOnOffView;

  private View backView;

  @UiThread
  public WatchEmergencyAlarmActivity_ViewBinding(final WatchEmergencyAlarmActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The fully qualified R here is the same class as the imported R.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_set_onoff, "field 'mSetOnOffIv' and method 'onClickSetOnoff'");
    target.mSetOnOffIv = Utils.castView(view, com.bralalor.client.R.id.iv_set_onoff, "field 'mSetOnOffIv'", ImageView.class);
    setOnOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetOnoff();
      }
    });
    // The back button is bound only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onClickToBack'");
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
    WatchEmergencyAlarmActivity target = this.target;
    // After a first unbind, target is null and a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mSetOnOffIv = null;

    // Removing the listeners stops these views from keeping the activity reachable.
    setOnOffView.setOnClickListener(null);
    setOnOffView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
