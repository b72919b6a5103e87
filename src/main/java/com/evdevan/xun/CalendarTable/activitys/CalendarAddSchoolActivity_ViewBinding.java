/*
 * Binds the school-calendar editing screen's views to CalendarAddSchoolActivity in ButterKnife's
 * style. The constructor looks up each required view in the source hierarchy and stores typed
 * references in the activity's fields. It also attaches debouncing click listeners that forward to
 * the activity's handlers. Views that carry a listener are kept in this object's own fields so
 * that unbind can later detach those listeners and clear every reference. unbind can run only once
 * after the constructor; a second call throws.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CalendarAddSchoolActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound fields. unbind sets this to null, and a second unbind
   * call detects that.
   */
  private CalendarAddSchoolActivity target;

  /**
   * Views that carry a click listener are stored here only so unbind can remove their listeners.
   * The back, save and repeat views have no matching field on the activity.
   */
  private View viewLayoutThing;

  private View viewLayoutWeather;

  private View viewSelectorWatch;

  private View viewFamilyOnoff;

  private View viewDelete;

  private View viewBack;

  private View viewSave;

  private View viewSchoolRepeat;

  /**
   * This must run on the UI thread. Each findRequired lookup throws an exception quoting its
   * description string if the id is missing from source, so the layout must contain every id used
   * below.
   */
  @UiThread
  public CalendarAddSchoolActivity_ViewBinding(CalendarAddSchoolActivity target, View source) {
    this.target = target;

    // A reused holder for the views that get both an activity field and a listener.
    View view;
    target.mLayoutSetTime = Utils.findRequiredViewAsType(source, R.id.layout_set_time_school, "field 'mLayoutSetTime'", CardView.class);
    target.mSetTime = Utils.findRequiredViewAsType(source, R.id.calendar_school_set_time, "field 'mSetTime'", TextView.class);
    target.mNestScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'mNestScrollView'", NestedScrollView.class);
    target.mFamilyRecyc = Utils.findRequiredViewAsType(source, R.id.school_family_recyc, "field 'mFamilyRecyc'", RecyclerView.class);
    target.mThingRecyc = Utils.findRequiredViewAsType(source, R.id.recyc_thing_list, "field 'mThingRecyc'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_thing, "field 'mLayoutThing' and method 'onActionOnClickListener'");
    // castView checks the already-found view against ConstraintLayout, so one lookup serves both
    // the field and the listener.
    target.mLayoutThing = Utils.castView(view, R.id.layout_thing, "field 'mLayoutThing'", ConstraintLayout.class);
    viewLayoutThing = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before doClick reaches the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, so one handler serves the thing, weather, watch, family
        // and repeat views.
        target.onActionOnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_weather, "field 'mLayoutWeather' and method 'onActionOnClickListener'");
    target.mLayoutWeather = Utils.castView(view, R.id.layout_weather, "field 'mLayoutWeather'", ConstraintLayout.class);
    viewLayoutWeather = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOnClickListener(v);
      }
    });
    target.mTvWeatherTitle = Utils.findRequiredViewAsType(source, R.id.tv_weather_title, "field 'mTvWeatherTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_selector_watch, "field 'mIvSelectorWatch' and method 'onActionOnClickListener'");
    target.mIvSelectorWatch = Utils.castView(view, R.id.iv_selector_watch, "field 'mIvSelectorWatch'", ImageView.class);
    viewSelectorWatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_family_onoff, "field 'mIvSelectorFamily' and method 'onActionOnClickListener'");
    target.mIvSelectorFamily = Utils.castView(view, R.id.iv_family_onoff, "field 'mIvSelectorFamily'", ImageView.class);
    viewFamilyOnoff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOnClickListener(v);
      }
    });
    target.mLayoutSchoolContent = Utils.findRequiredViewAsType(source, R.id.layout_school_content, "field 'mLayoutSchoolContent'", CardView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mTvDelete' and method 'onActionDelete'");
    // The view with id iv_delete is bound as a TextView, so that view in the layout must be a
    // TextView or castView fails.
    target.mTvDelete = Utils.castView(view, R.id.iv_delete, "field 'mTvDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the shared handler, the delete handler takes no view argument.
        target.onActionDelete();
      }
    });
    target.mLayoutSchoolFamily = Utils.findRequiredViewAsType(source, R.id.layout_school_family, "field 'mLayoutSchoolFamily'", CardView.class);
    // Back, save and repeat are looked up only to attach a listener, so their description strings
    // name just the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onActionSave'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionSave(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_school_repeat, "method 'onActionOnClickListener'");
    viewSchoolRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOnClickListener(v);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarAddSchoolActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields so the binding is marked as spent; the local copy is
    // used for the rest.
    this.target = null;

    target.mLayoutSetTime = null;
    target.mSetTime = null;
    target.mNestScrollView = null;
    target.mFamilyRecyc = null;
    target.mThingRecyc = null;
    target.mLayoutThing = null;
    target.mLayoutWeather = null;
    target.mTvWeatherTitle = null;
    target.mIvSelectorWatch = null;
    target.mIvSelectorFamily = null;
    target.mLayoutSchoolContent = null;
    target.mTvDelete = null;
    target.mLayoutSchoolFamily = null;

    // Each listener is removed first, which drops the anonymous listener's reference to the
    // activity. Only then is the view reference released.
    viewLayoutThing.setOnClickListener(null);
    viewLayoutThing = null;
    viewLayoutWeather.setOnClickListener(null);
    viewLayoutWeather = null;
    viewSelectorWatch.setOnClickListener(null);
    viewSelectorWatch = null;
    viewFamilyOnoff.setOnClickListener(null);
    viewFamilyOnoff = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewSchoolRepeat.setOnClickListener(null);
    viewSchoolRepeat = null;
  }
}
