/*
 * Connects FeedbackAlbumFragment to its inflated layout. The constructor finds each required view
 * by id, casts it into the fragment's public field, and routes clicks on the arrow, title, back
 * and confirm views to onActionClickListener. Those four clickable views are also kept here so
 * that unbind can remove their listeners after it clears the fields.
 */
package com.evdevan.xun.feedback.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class FeedbackAlbumFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private FeedbackAlbumFragment target;

  private View viewIvAllow;

  private View viewTvTitle;

  private View viewIvBack;

  private View viewTvSelectOk;

  @UiThread
  public FeedbackAlbumFragment_ViewBinding(final FeedbackAlbumFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_allow, "field 'mIvAllow' and method 'onActionClickListener'");
    target.mIvAllow = Utils.castView(view, R.id.iv_allow, "field 'mIvAllow'", ImageView.class);
    viewIvAllow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClickListener(p0);
      }
    });
    target.mRvIamge = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mRvIamge'", RecyclerView.class);
    target.mLayoutSelectImage = Utils.findRequiredViewAsType(source, R.id.layout_select_image, "field 'mLayoutSelectImage'", ConstraintLayout.class);
    target.mSelectList = Utils.findRequiredViewAsType(source, R.id.image_select_list, "field 'mSelectList'", RecyclerView.class);
    target.mTvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'mTvSelectNum'", TextView.class);
    target.mRvFloder = Utils.findRequiredViewAsType(source, R.id.rv_folder, "field 'mRvFloder'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle' and method 'onActionClickListener'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    viewTvTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionClickListener'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_ok, "method 'onActionClickListener'");
    viewTvSelectOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackAlbumFragment target = this.target;
    // A second call to unbind throws, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAllow = null;
    target.mRvIamge = null;
    target.mLayoutSelectImage = null;
    target.mSelectList = null;
    target.mTvSelectNum = null;
    target.mRvFloder = null;
    target.mTvTitle = null;

    // The listeners are removed so the views no longer call back into the fragment.
    viewIvAllow.setOnClickListener(null);
    viewIvAllow = null;
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvSelectOk.setOnClickListener(null);
    viewTvSelectOk = null;
  }
}
