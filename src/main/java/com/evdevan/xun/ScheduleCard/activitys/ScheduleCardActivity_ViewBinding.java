/*
 * Wires a schedule card screen's title, buttons, two recycler lists, visibility groups and week
 * layouts into the activity's fields by resource ID, using the ButterKnife Unbinder contract.
 * Construction looks up every view at once and attaches a debounced click handler to the
 * class-transfer icon. Unbind reverses that by clearing each field and detaching the handler. The
 * stored target doubles as a flag: it is non-null only between construction and the first unbind,
 * so the binding is single-use.
 */
package com.evdevan.xun.ScheduleCard.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class ScheduleCardActivity_ViewBinding implements Unbinder {
  private ScheduleCardActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it; the other views need no handle
   * because nothing is attached to them.
   */
  private View viewClassTran;

  /**
   * Must run on the UI thread after the activity's layout is in source, since a view that is
   * missing or of another type makes the lookup throw, naming the field in the message.
   */
  @UiThread
  public ScheduleCardActivity_ViewBinding(final ScheduleCardActivity target, View source) {
    this.target = target;

    // Shared slot for views that need both a field and a listener; only the transfer icon uses it
    // here.
    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    target.mBackImageView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.iv_back, "field 'mBackImageView'", ImageView.class);
    target.mMenuImageView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.iv_menu, "field 'mMenuImageView'", ImageView.class);
    target.mClassEditImageView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.iv_class_edit, "field 'mClassEditImageView'", ImageView.class);
    target.mCommitImageView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.iv_commit, "field 'mCommitImageView'", ImageView.class);
    target.mScheduleShowRecyclerView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.schedule_show_view, "field 'mScheduleShowRecyclerView'", RecyclerView.class);
    target.mClassEditRecyclerView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.class_edit_view, "field 'mClassEditRecyclerView'", RecyclerView.class);
    target.mEditGroup = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.edit_group, "field 'mEditGroup'", Group.class);
    target.mNoInfoGroup = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.no_info_group, "field 'mNoInfoGroup'", Group.class);
    target.mHasInfoGroup = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.has_info_group, "field 'mHasInfoGroup'", Group.class);
    target.mTransStatusGroup = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.trans_status_group, "field 'mTransStatusGroup'", Group.class);
    target.mEditClear = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.edit_menu_clear, "field 'mEditClear'", ImageView.class);
    target.mEditAddClass = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.edit_menu_class, "field 'mEditAddClass'", ImageView.class);
    target.mSetCardInfoTextView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_now_setting, "field 'mSetCardInfoTextView'", TextView.class);
    // Found as a plain View first so the same reference can be cast into the field and also
    // receive the listener; the description names both the field and the handler for error
    // messages.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_class_tran, "field 'mClassTran' and method 'OnTranClass'");
    target.mClassTran = Utils.castView(view, com.bralalor.client.R.id.iv_class_tran, "field 'mClassTran'", ImageView.class);
    viewClassTran = view;
    // DebouncingOnClickListener drops repeat taps that arrive before it re-enables itself, so a
    // quick double tap does not run OnTranClass twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so this anonymous listener can call back into the activity.
        target.OnTranClass();
      }
    });
    target.mTvNowSettingWeek = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_now_setting_week, "field 'mTvNowSettingWeek'", TextView.class);
    target.mIvWeekEdit = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.iv_week_edit, "field 'mIvWeekEdit'", ImageView.class);
    target.mNoWeekGroup = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.no_week_group, "field 'mNoWeekGroup'", Group.class);
    target.mWeekInfoGroup = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.schedule_week_info_group, "field 'mWeekInfoGroup'", Group.class);
    target.mLayoutForWeekClass = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_week_show, "field 'mLayoutForWeekClass'", ConstraintLayout.class);
    target.mLayoutForShowMoringClass = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_moring_show, "field 'mLayoutForShowMoringClass'", LinearLayout.class);
    target.mLayoutForShowAfteringClass = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_aftering_show, "field 'mLayoutForShowAfteringClass'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading into a local and nulling this.target before clearing means a second unbind call
    // throws instead of touching the fields again.
    ScheduleCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mBackImageView = null;
    target.mMenuImageView = null;
    target.mClassEditImageView = null;
    target.mCommitImageView = null;
    target.mScheduleShowRecyclerView = null;
    target.mClassEditRecyclerView = null;
    target.mEditGroup = null;
    target.mNoInfoGroup = null;
    target.mHasInfoGroup = null;
    target.mTransStatusGroup = null;
    target.mEditClear = null;
    target.mEditAddClass = null;
    target.mSetCardInfoTextView = null;
    target.mClassTran = null;
    target.mTvNowSettingWeek = null;
    target.mIvWeekEdit = null;
    target.mNoWeekGroup = null;
    target.mWeekInfoGroup = null;
    target.mLayoutForWeekClass = null;
    target.mLayoutForShowMoringClass = null;
    target.mLayoutForShowAfteringClass = null;

    // Detaching the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds the activity through it.
    viewClassTran.setOnClickListener(null);
    viewClassTran = null;
  }
}
