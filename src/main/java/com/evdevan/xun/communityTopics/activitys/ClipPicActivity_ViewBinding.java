/*
 * Connects ClipPicActivity to its layout. The constructor fills the activity's four bound fields
 * from the source view and attaches a debouncing click listener to seven views, each calling
 * onActionOnClickListener, where the activity tells them apart by id. Two of those views,
 * tv_pic_back and iv_clip_back, are both fields and click targets, so one lookup serves both
 * purposes. unbind can run only once: it clears the fields, detaches every listener and drops the
 * stored references, and a second call throws IllegalStateException.
 */
package com.evdevan.xun.communityTopics.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.cropackage.view.UCropView;

public class ClipPicActivity_ViewBinding implements Unbinder {
  private ClipPicActivity target;

  /**
   * These seven references are kept only so unbind can detach the listeners set in the
   * constructor.
   */
  private View viewPicBack;

  private View viewBack;

  private View viewCancel;

  private View viewConfirm;

  private View viewClipBack;

  private View viewClipTran;

  private View viewPicTran;

  @UiThread
  public ClipPicActivity_ViewBinding(final ClipPicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from the layout or the view has a
    // different type.
    target.mRecycSlipType = Utils.findRequiredViewAsType(source, R.id.recyc_slip_type, "field 'mRecycSlipType'", RecyclerView.class);
    target.mUCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mUCropView'", UCropView.class);
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is a TextView before it is stored.
    view = Utils.findRequiredView(source, R.id.tv_pic_back, "field 'mTvPicBack' and method 'onActionOnClickListener'");
    target.mTvPicBack = Utils.castView(view, R.id.tv_pic_back, "field 'mTvPicBack'", TextView.class);
    viewPicBack = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does not
    // fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionOnClickListener(p0);
      }
    });
    // Same pattern as the label above, with the view checked as an ImageView for mIvCropBack.
    view = Utils.findRequiredView(source, R.id.iv_clip_back, "field 'mIvCropBack' and method 'onActionOnClickListener'");
    target.mIvCropBack = Utils.castView(view, R.id.iv_clip_back, "field 'mIvCropBack'", ImageView.class);
    viewClipBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionOnClickListener(p0);
      }
    });
    // The remaining five views are click targets only and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onActionOnClickListener'");
    viewCancel = view;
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
    view = Utils.findRequiredView(source, R.id.iv_clip_tran, "method 'onActionOnClickListener'");
    viewClipTran = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionOnClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pic_tran, "method 'onActionOnClickListener'");
    viewPicTran = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionOnClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ClipPicActivity target = this.target;
    // A null target means the bindings were already cleared, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the activity's hold on the layout views.
    target.mRecycSlipType = null;
    target.mUCropView = null;
    target.mTvPicBack = null;
    target.mIvCropBack = null;

    viewPicBack.setOnClickListener(null);
    viewPicBack = null;
    viewClipBack.setOnClickListener(null);
    viewClipBack = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClipTran.setOnClickListener(null);
    viewClipTran = null;
    viewPicTran.setOnClickListener(null);
    viewPicTran = null;
  }
}
