/*
 * Fills RefuseDisturbV3View's four bound fields from the inflated layout and nulls them again on
 * unbind. Each lookup throws if its id is missing or the view has another type, so the layout must
 * contain all four. No listeners are set here; the view attaches its own after binding.
 */
package com.evdevan.xun.personcenter.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class RefuseDisturbV3View_ViewBinding implements Unbinder {
  private RefuseDisturbV3View target;

  @UiThread
  public RefuseDisturbV3View_ViewBinding(RefuseDisturbV3View target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_subtitle, "field 'mTvSubTitle'", TextView.class);
    target.mTvSubTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_show_subtitle1, "field 'mTvSubTitle1'", TextView.class);
    target.mIvOnOff = Utils.findRequiredViewAsType(source, R.id.iv_show_onoff, "field 'mIvOnOff'", ImageView.class);
  }

  @Override
  public void unbind() {
    RefuseDisturbV3View target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvSubTitle = null;
    target.mTvSubTitle1 = null;
    target.mIvOnOff = null;
  }
}
