/*
 * Assigns the four bound child views of a FocusTimeItemView from the inflated row, and clears them
 * again on unbind.
 */
package com.evdevan.xun.focustime;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class FocusTimeItemView_ViewBinding implements Unbinder {
  private FocusTimeItemView target;

  @UiThread
  public FocusTimeItemView_ViewBinding(FocusTimeItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or has another type, naming the field in
    // its message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_subtitle, "field 'mTvSubTitle'", TextView.class);
    target.mTvSubTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_show_subtitle1, "field 'mTvSubTitle1'", TextView.class);
    target.mIvOnOff = Utils.findRequiredViewAsType(source, R.id.iv_show_onoff, "field 'mIvOnOff'", ImageView.class);
  }

  @Override
  public void unbind() {
    FocusTimeItemView target = this.target;
    // A second unbind throws, since the target is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvSubTitle = null;
    target.mTvSubTitle1 = null;
    target.mIvOnOff = null;
  }
}
