/*
 * Connects ClipPic2Activity to its layout. The constructor looks up the crop view by id, stores it
 * in the activity's field, and wires the cancel, back and confirm views to
 * onActionOnClickListener, which tells them apart by id. unbind can run only once: it clears the
 * field and the listeners, and a second call throws.
 */
package com.evdevan.xun.communityTopics.activitys;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.cropackage.view.UCropView;

public class ClipPic2Activity_ViewBinding implements Unbinder {
  private ClipPic2Activity target;

  /**
   * These three references are kept only so unbind can detach the listeners set in the
   * constructor.
   */
  private View viewCancel;

  private View viewBack;

  private View viewConfirm;

  @UiThread
  public ClipPic2Activity_ViewBinding(final ClipPic2Activity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the layout has no crop_view or it is not a UCropView.
    target.mUCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mUCropView'", UCropView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onActionOnClickListener'");
    viewCancel = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does not
    // fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionOnClickListener'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onActionOnClickListener'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionOnClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ClipPic2Activity target = this.target;
    // A null target means the bindings were already cleared, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUCropView = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
