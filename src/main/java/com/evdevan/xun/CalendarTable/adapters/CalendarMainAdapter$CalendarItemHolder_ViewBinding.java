/*
 * Binds the five display views of CalendarMainAdapter's row holder to ids in the row layout, and
 * clears them on unbind. Any missing id makes the constructor throw.
 */
package com.evdevan.xun.CalendarTable.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CalendarMainAdapter$CalendarItemHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings were already cleared.
   */
  private CalendarMainAdapter.CalendarItemHolder target;

  @UiThread
  public CalendarMainAdapter$CalendarItemHolder_ViewBinding(CalendarMainAdapter.CalendarItemHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not of the given class.
    target.mIvIconView = Utils.findRequiredViewAsType(source, R.id.iv_icon_view, "field 'mIvIconView'", ImageView.class);
    target.mTvTaskName = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'mTvTaskName'", TextView.class);
    target.mTaskTime = Utils.findRequiredViewAsType(source, R.id.tv_task_time, "field 'mTaskTime'", TextView.class);
    target.mIvContactIcon = Utils.findRequiredViewAsType(source, R.id.iv_contact_icon, "field 'mIvContactIcon'", ImageView.class);
    target.mIvWatchIcon = Utils.findRequiredViewAsType(source, R.id.iv_watch_icon, "field 'mIvWatchIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalendarMainAdapter.CalendarItemHolder target = this.target;
    // A second unbind fails fast instead of clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIconView = null;
    target.mTvTaskName = null;
    target.mTaskTime = null;
    target.mIvContactIcon = null;
    target.mIvWatchIcon = null;
  }
}
