/*
 * Connects WRemoteLossActivity to its layout. The constructor looks up each required view, casts
 * it into the activity's fields, and sets debouncing click listeners that forward to the three
 * handler methods. The clicked views are kept so that unbind can later clear the fields and detach
 * the listeners. unbind may run only once per binding.
 */
package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class WRemoteLossActivity_ViewBinding implements Unbinder {
  private WRemoteLossActivity target;

  private View smartServiceView;

  private View remoteLossView;

  private View backView;

  @UiThread
  public WRemoteLossActivity_ViewBinding(final WRemoteLossActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the view is missing or has another type, so a layout change
    // shows up when the screen is created.
    target.mHeadTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mHeadTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_loss_info_4, "field 'mGoToSmartStaff' and method 'onGoToMiAiSmartService'");
    target.mGoToSmartStaff = Utils.castView(view, com.bralalor.client.R.id.tv_loss_info_4, "field 'mGoToSmartStaff'", TextView.class);
    // The view is kept only so unbind can detach its listener.
    smartServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToMiAiSmartService();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.ib_remote_loss_onoff, "field 'mRemoteLossOnOff' and method 'onUpdateRemoteLossState'");
    target.mRemoteLossOnOff = Utils.castView(view, com.bralalor.client.R.id.ib_remote_loss_onoff, "field 'mRemoteLossOnOff'", ImageButton.class);
    remoteLossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateRemoteLossState();
      }
    });
    // The back arrow has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onBackViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WRemoteLossActivity target = this.target;
    // Clearing target first means a second call finds null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadTitle = null;
    target.mGoToSmartStaff = null;
    target.mRemoteLossOnOff = null;

    // Listeners are detached so the views no longer hold the activity through the anonymous
    // classes.
    smartServiceView.setOnClickListener(null);
    smartServiceView = null;
    remoteLossView.setOnClickListener(null);
    remoteLossView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
