/*
 * Fills the four view fields of TimeOnOffView from the inflated row layout, looking each one up by
 * id and checking its type as TextView or ImageView. A missing id or a wrong type throws during
 * binding. unbind nulls the fields and throws if called a second time. No click listeners are set
 * here; TimeOnOffView sets up its own.
 */
package com.evdevan.xun.WatchManage.subview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class TimeOnOffView_ViewBinding implements Unbinder {
  private TimeOnOffView target;

  @UiThread
  public TimeOnOffView_ViewBinding(TimeOnOffView target, View source) {
    // Kept so unbind can reach the view, and set to null there to mark the bindings as cleared.
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_subtitle, "field 'mTvSubTitle'", TextView.class);
    target.mTvSubTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_show_subtitle1, "field 'mTvSubTitle1'", TextView.class);
    target.mIvOnOff = Utils.findRequiredViewAsType(source, R.id.iv_show_onoff, "field 'mIvOnOff'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimeOnOffView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any TimeOnOffView method that touches these fields fails with a null reference.
    target.mTvTitle = null;
    target.mTvSubTitle = null;
    target.mTvSubTitle1 = null;
    target.mIvOnOff = null;
  }
}
