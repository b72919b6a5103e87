/*
 * Binds the two card slots of a week class view to the target's fields by resource ID, and nulls
 * them again on unbind. Each slot is a CardView with an info TextView and a time TextView. The
 * constructor must run before unbind, and unbind may run only once.
 */
package com.evdevan.xun.ScheduleCard.Views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class WeekClassView_ViewBinding implements Unbinder {
  private WeekClassView target;

  @UiThread
  public WeekClassView_ViewBinding(WeekClassView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, with the quoted field name in its message, if the ID is absent
    // from source or the view is not of the given class.
    target.mCardView0 = Utils.findRequiredViewAsType(source, R.id.cardview_0, "field 'mCardView0'", CardView.class);
    target.mShowInfo0 = Utils.findRequiredViewAsType(source, R.id.tv_show_info_0, "field 'mShowInfo0'", TextView.class);
    target.mShowTime0 = Utils.findRequiredViewAsType(source, R.id.tv_show_time_0, "field 'mShowTime0'", TextView.class);
    target.mCardView1 = Utils.findRequiredViewAsType(source, R.id.cardview_1, "field 'mCardView1'", CardView.class);
    target.mShowInfo1 = Utils.findRequiredViewAsType(source, R.id.tv_show_info_1, "field 'mShowInfo1'", TextView.class);
    target.mShowTime1 = Utils.findRequiredViewAsType(source, R.id.tv_show_time_1, "field 'mShowTime1'", TextView.class);
  }

  @Override
  public void unbind() {
    WeekClassView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView0 = null;
    target.mShowInfo0 = null;
    target.mShowTime0 = null;
    target.mCardView1 = null;
    target.mShowInfo1 = null;
    target.mShowTime1 = null;
  }
}
