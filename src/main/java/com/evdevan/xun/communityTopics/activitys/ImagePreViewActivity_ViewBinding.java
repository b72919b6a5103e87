/*
 * Connects ImagePreViewActivity to its layout. The constructor fills the title and pager fields
 * and wires three views to separate handlers: back to onActionBack, the select button to
 * onActionSelectOK and the bottom bar to onActionClipPic. unbind can run only once; it clears the
 * two fields and detaches the three listeners.
 */
package com.evdevan.xun.communityTopics.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.views.MyViewPager;

public class ImagePreViewActivity_ViewBinding implements Unbinder {
  private ImagePreViewActivity target;

  /**
   * These three references are kept only so unbind can remove their click listeners.
   */
  private View viewBack;

  private View viewSelectOk;

  private View viewLayoutBottom;

  @UiThread
  public ImagePreViewActivity_ViewBinding(final ImagePreViewActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // Throws when the layout lacks vp_image or that view is not a MyViewPager.
    target.vpImage = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.vp_image, "field 'vpImage'", MyViewPager.class);
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_back, "method 'onActionBack'");
    viewBack = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionBack();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_select_ok, "method 'onActionSelectOK'");
    viewSelectOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionSelectOK();
      }
    });
    // The whole bottom bar is the click target that starts cropping the current image.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.layout_bottom, "method 'onActionClipPic'");
    viewLayoutBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionClipPic();
      }
    });
  }

  @Override
  public void unbind() {
    ImagePreViewActivity target = this.target;
    // A null target means the bindings were already cleared, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.vpImage = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSelectOk.setOnClickListener(null);
    viewSelectOk = null;
    viewLayoutBottom.setOnClickListener(null);
    viewLayoutBottom = null;
  }
}
