/*
 * Connects the views of the personal auth manager screen to fields of a
 * PersonalAuthManagerActivity and sends their clicks to it. The constructor finds each view by
 * resource id under the given source root. Views that fill a typed field are cast first. Every
 * clickable view is also kept in a field of this object and gets a debouncing click listener.
 * Watch cards, phone rows and the retry button call onActionOpenAuth(View), and the back icon
 * calls onActionBack(). unbind() undoes all of this: it clears the activity's fields, removes
 * every listener and drops the stored views, and a second call throws.
 */
package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

/**
 * Besides the target, this keeps one untyped View for each view that got a listener. unbind()
 * needs these to remove listeners after it has already nulled the activity's fields, and the phone
 * rows and back icon never get an activity field at all.
 */
public class PersonalAuthManagerActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null value is how unbind() recognises a
   * binding that was already cleared.
   */
  private PersonalAuthManagerActivity target;

  /**
   * The same view object as target.mLayout1, held here so its listener can still be removed once
   * unbind() has nulled mLayout1.
   */
  private View viewLayoutWatchAuth1;

  private View viewLayoutWatchAuth2;

  private View viewLayoutWatchAuth3;

  private View viewLayoutWatchAuth4;

  private View viewLayoutWatchAuth5;

  private View viewLayoutWatchAuth6;

  private View viewLayoutWatchAuth7;

  /**
   * Holds the protection card, which is bound between watch cards 7 and 8 in both the constructor
   * and unbind().
   */
  private View viewLayoutWatchAuthProtection;

  private View viewLayoutWatchAuth8;

  private View viewLayoutWatchAuth9;

  private View viewLayoutWatchAuth10;

  private View viewLayoutWatchAuth11;

  private View viewLayoutWatchAuth12;

  private View viewLayoutWatchAuth13;

  private View viewLayoutWatchAuth14;

  /**
   * Holds the retry button so its listener can be removed after target.btnRetry is cleared.
   */
  private View viewBtnRetry;

  /**
   * Phone rows 1 to 7 have no activity field, so these fields are the only references this binding
   * keeps to them.
   */
  private View viewLayoutPhoneAuth1;

  private View viewLayoutPhoneAuth2;

  private View viewLayoutPhoneAuth3;

  private View viewLayoutPhoneAuth4;

  private View viewLayoutPhoneAuth5;

  private View viewLayoutPhoneAuth6;

  private View viewLayoutPhoneAuth7;

  /**
   * Back icon, bound only for its click and held only here.
   */
  private View viewIvBack;

  /**
   * Must run on the main thread, because it reads views and attaches listeners. Every id looked up
   * here must exist under source with a compatible type. Otherwise the Butterknife lookup or cast
   * throws, and its message is built from the quoted description string, e.g. "field 'mLayout1'".
   * The activity's fields are therefore only partly filled when that happens.
   */
  @UiThread
  public PersonalAuthManagerActivity_ViewBinding(final PersonalAuthManagerActivity target,
      View source) {
    // Stored first so unbind() can later reach the same activity; the listeners use the final
    // parameter directly, not this field.
    this.target = target;

    // Reused for each clickable view: it holds the raw lookup result that is cast, stored and
    // given a listener before the next lookup replaces it.
    View view;
    // Plain text views are found and cast in a single call. They get no listener, so this object
    // keeps no View field for them.
    target.mWatchOpenAuth1 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_1, "field 'mWatchOpenAuth1'", TextView.class);
    target.mWatchOpenAuth2 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_2, "field 'mWatchOpenAuth2'", TextView.class);
    target.mWatchOpenAuth3 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_3, "field 'mWatchOpenAuth3'", TextView.class);
    target.mWatchOpenAuth4 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_4, "field 'mWatchOpenAuth4'", TextView.class);
    target.mWatchOpenAuth5 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_5, "field 'mWatchOpenAuth5'", TextView.class);
    target.mWatchOpenAuth6 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_6, "field 'mWatchOpenAuth6'", TextView.class);
    target.mWatchOpenAuth7 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_7, "field 'mWatchOpenAuth7'", TextView.class);
    // The protection text is bound between texts 7 and 8, in the same order as the cards below.
    target.mWatchOpenAuthProtection = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_protection, "field 'mWatchOpenAuthProtection'", TextView.class);
    target.mWatchOpenAuth8 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_8, "field 'mWatchOpenAuth8'", TextView.class);
    target.mWatchOpenAuth9 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_9, "field 'mWatchOpenAuth9'", TextView.class);
    target.mWatchOpenAuth10 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_10, "field 'mWatchOpenAuth10'", TextView.class);
    target.mWatchOpenAuth11 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_11, "field 'mWatchOpenAuth11'", TextView.class);
    target.mWatchOpenAuth12 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_12, "field 'mWatchOpenAuth12'", TextView.class);
    target.mWatchOpenAuth13 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_13, "field 'mWatchOpenAuth13'", TextView.class);
    target.mWatchOpenAuth14 = Utils.findRequiredViewAsType(source, R.id.tv_watch_open_auth_14, "field 'mWatchOpenAuth14'", TextView.class);
    // The seven phone texts are bound like the watch texts, display only and without click
    // handling.
    target.mPhoneOpenAuth1 = Utils.findRequiredViewAsType(source, R.id.tv_phone_open_auth_1, "field 'mPhoneOpenAuth1'", TextView.class);
    target.mPhoneOpenAuth2 = Utils.findRequiredViewAsType(source, R.id.tv_phone_open_auth_2, "field 'mPhoneOpenAuth2'", TextView.class);
    target.mPhoneOpenAuth3 = Utils.findRequiredViewAsType(source, R.id.tv_phone_open_auth_3, "field 'mPhoneOpenAuth3'", TextView.class);
    target.mPhoneOpenAuth4 = Utils.findRequiredViewAsType(source, R.id.tv_phone_open_auth_4, "field 'mPhoneOpenAuth4'", TextView.class);
    target.mPhoneOpenAuth5 = Utils.findRequiredViewAsType(source, R.id.tv_phone_open_auth_5, "field 'mPhoneOpenAuth5'", TextView.class);
    target.mPhoneOpenAuth6 = Utils.findRequiredViewAsType(source, R.id.tv_phone_open_auth_6, "field 'mPhoneOpenAuth6'", TextView.class);
    target.mPhoneOpenAuth7 = Utils.findRequiredViewAsType(source, R.id.tv_phone_open_auth_7, "field 'mPhoneOpenAuth7'", TextView.class);
    // Lookup and cast are separate steps here. The raw view is cast to CardView for mLayout1 and
    // also kept untyped for its listener, so the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_1, "field 'mLayout1' and method 'onActionOpenAuth'");
    target.mLayout1 = Utils.castView(view, R.id.layout_watch_auth_1, "field 'mLayout1'", CardView.class);
    viewLayoutWatchAuth1 = view;
    // The debouncing listener passes a tap on to doClick but ignores taps that follow it too
    // quickly, so a fast double tap does not open the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All watch cards, phone rows and the retry button share this handler, so the view passed
        // in is the only thing that tells it which one was tapped.
        target.onActionOpenAuth(v);
      }
    });
    // Card 2 is wired exactly like card 1. Cards 3 to 14 and the protection card repeat the same
    // steps with their own ids and fields.
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_2, "field 'mLayout2' and method 'onActionOpenAuth'");
    target.mLayout2 = Utils.castView(view, R.id.layout_watch_auth_2, "field 'mLayout2'", CardView.class);
    viewLayoutWatchAuth2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_3, "field 'mLayout3' and method 'onActionOpenAuth'");
    target.mLayout3 = Utils.castView(view, R.id.layout_watch_auth_3, "field 'mLayout3'", CardView.class);
    viewLayoutWatchAuth3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_4, "field 'mLayout4' and method 'onActionOpenAuth'");
    target.mLayout4 = Utils.castView(view, R.id.layout_watch_auth_4, "field 'mLayout4'", CardView.class);
    viewLayoutWatchAuth4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_5, "field 'mLayout5' and method 'onActionOpenAuth'");
    target.mLayout5 = Utils.castView(view, R.id.layout_watch_auth_5, "field 'mLayout5'", CardView.class);
    viewLayoutWatchAuth5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_6, "field 'mLayout6' and method 'onActionOpenAuth'");
    target.mLayout6 = Utils.castView(view, R.id.layout_watch_auth_6, "field 'mLayout6'", CardView.class);
    viewLayoutWatchAuth6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_7, "field 'mLayout7' and method 'onActionOpenAuth'");
    target.mLayout7 = Utils.castView(view, R.id.layout_watch_auth_7, "field 'mLayout7'", CardView.class);
    viewLayoutWatchAuth7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    // The protection card goes to the same onActionOpenAuth handler as the numbered cards, not to
    // a handler of its own.
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_protection, "field 'mLayoutProtection' and method 'onActionOpenAuth'");
    target.mLayoutProtection = Utils.castView(view, R.id.layout_watch_auth_protection, "field 'mLayoutProtection'", CardView.class);
    viewLayoutWatchAuthProtection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_8, "field 'mLayout8' and method 'onActionOpenAuth'");
    target.mLayout8 = Utils.castView(view, R.id.layout_watch_auth_8, "field 'mLayout8'", CardView.class);
    viewLayoutWatchAuth8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_9, "field 'mLayout9' and method 'onActionOpenAuth'");
    target.mLayout9 = Utils.castView(view, R.id.layout_watch_auth_9, "field 'mLayout9'", CardView.class);
    viewLayoutWatchAuth9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_10, "field 'mLayout10' and method 'onActionOpenAuth'");
    target.mLayout10 = Utils.castView(view, R.id.layout_watch_auth_10, "field 'mLayout10'", CardView.class);
    viewLayoutWatchAuth10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_11, "field 'mLayout11' and method 'onActionOpenAuth'");
    target.mLayout11 = Utils.castView(view, R.id.layout_watch_auth_11, "field 'mLayout11'", CardView.class);
    viewLayoutWatchAuth11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_12, "field 'mLayout12' and method 'onActionOpenAuth'");
    target.mLayout12 = Utils.castView(view, R.id.layout_watch_auth_12, "field 'mLayout12'", CardView.class);
    viewLayoutWatchAuth12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_13, "field 'mLayout13' and method 'onActionOpenAuth'");
    target.mLayout13 = Utils.castView(view, R.id.layout_watch_auth_13, "field 'mLayout13'", CardView.class);
    viewLayoutWatchAuth13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    // This is the last watch card; after it come the non-clickable group and the empty-state
    // layout.
    view = Utils.findRequiredView(source, R.id.layout_watch_auth_14, "field 'mLayout14' and method 'onActionOpenAuth'");
    target.mLayout14 = Utils.castView(view, R.id.layout_watch_auth_14, "field 'mLayout14'", CardView.class);
    viewLayoutWatchAuth14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    // The phone auth Group and the no-data ConstraintLayout are bound as fields only and get no
    // click handling.
    target.mPhoneAuthGroup = Utils.findRequiredViewAsType(source, R.id.group_phone_auth, "field 'mPhoneAuthGroup'", Group.class);
    target.mLayoutNoData = Utils.findRequiredViewAsType(source, R.id.lv_no_data, "field 'mLayoutNoData'", ConstraintLayout.class);
    // The retry button also calls onActionOpenAuth, so that handler gets the btn_retry view and
    // must treat it separately from the cards.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onActionOpenAuth'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    // The protection subtitle is a text field only and gets no listener.
    target.mSubTitleProtection = Utils.findRequiredViewAsType(source, R.id.tv_watch_auth_subtitle_protection, "field 'mSubTitleProtection'", TextView.class);
    // Phone rows are bound for their click only. The activity gets no field for them, so the
    // description names just the method and no cast is made.
    view = Utils.findRequiredView(source, R.id.layout_phone_auth_1, "method 'onActionOpenAuth'");
    viewLayoutPhoneAuth1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    // Rows 2 to 7 repeat this pattern with their own ids and stored views.
    view = Utils.findRequiredView(source, R.id.layout_phone_auth_2, "method 'onActionOpenAuth'");
    viewLayoutPhoneAuth2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_phone_auth_3, "method 'onActionOpenAuth'");
    viewLayoutPhoneAuth3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_phone_auth_4, "method 'onActionOpenAuth'");
    viewLayoutPhoneAuth4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_phone_auth_5, "method 'onActionOpenAuth'");
    viewLayoutPhoneAuth5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_phone_auth_6, "method 'onActionOpenAuth'");
    viewLayoutPhoneAuth6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_phone_auth_7, "method 'onActionOpenAuth'");
    viewLayoutPhoneAuth7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionOpenAuth(v);
      }
    });
    // The back icon calls onActionBack() with no argument, because only one view leads to it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionBack'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBack();
      }
    });
  }

  /**
   * Can be called once per binding. It clears the activity fields first and then removes the
   * listeners, using the views this object kept.
   */
  @Override
  public void unbind() {
    // The field is read into a local and then nulled before any clearing. A second call therefore
    // finds null and throws, while this call keeps the activity reference it needs.
    PersonalAuthManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding views of a hierarchy it is no longer
    // using. After this, any code that reads these fields gets null.
    target.mWatchOpenAuth1 = null;
    target.mWatchOpenAuth2 = null;
    target.mWatchOpenAuth3 = null;
    target.mWatchOpenAuth4 = null;
    target.mWatchOpenAuth5 = null;
    target.mWatchOpenAuth6 = null;
    target.mWatchOpenAuth7 = null;
    target.mWatchOpenAuthProtection = null;
    target.mWatchOpenAuth8 = null;
    target.mWatchOpenAuth9 = null;
    target.mWatchOpenAuth10 = null;
    target.mWatchOpenAuth11 = null;
    target.mWatchOpenAuth12 = null;
    target.mWatchOpenAuth13 = null;
    target.mWatchOpenAuth14 = null;
    target.mPhoneOpenAuth1 = null;
    target.mPhoneOpenAuth2 = null;
    target.mPhoneOpenAuth3 = null;
    target.mPhoneOpenAuth4 = null;
    target.mPhoneOpenAuth5 = null;
    target.mPhoneOpenAuth6 = null;
    target.mPhoneOpenAuth7 = null;
    target.mLayout1 = null;
    target.mLayout2 = null;
    target.mLayout3 = null;
    target.mLayout4 = null;
    target.mLayout5 = null;
    target.mLayout6 = null;
    target.mLayout7 = null;
    target.mLayoutProtection = null;
    target.mLayout8 = null;
    target.mLayout9 = null;
    target.mLayout10 = null;
    target.mLayout11 = null;
    target.mLayout12 = null;
    target.mLayout13 = null;
    target.mLayout14 = null;
    target.mPhoneAuthGroup = null;
    target.mLayoutNoData = null;
    target.btnRetry = null;
    target.mSubTitleProtection = null;

    // Each listener holds the activity it calls. Removing the listener and then dropping the
    // stored view ends both the view-to-activity link and this object's own hold on the view.
    viewLayoutWatchAuth1.setOnClickListener(null);
    viewLayoutWatchAuth1 = null;
    viewLayoutWatchAuth2.setOnClickListener(null);
    viewLayoutWatchAuth2 = null;
    viewLayoutWatchAuth3.setOnClickListener(null);
    viewLayoutWatchAuth3 = null;
    viewLayoutWatchAuth4.setOnClickListener(null);
    viewLayoutWatchAuth4 = null;
    viewLayoutWatchAuth5.setOnClickListener(null);
    viewLayoutWatchAuth5 = null;
    viewLayoutWatchAuth6.setOnClickListener(null);
    viewLayoutWatchAuth6 = null;
    viewLayoutWatchAuth7.setOnClickListener(null);
    viewLayoutWatchAuth7 = null;
    viewLayoutWatchAuthProtection.setOnClickListener(null);
    viewLayoutWatchAuthProtection = null;
    viewLayoutWatchAuth8.setOnClickListener(null);
    viewLayoutWatchAuth8 = null;
    viewLayoutWatchAuth9.setOnClickListener(null);
    viewLayoutWatchAuth9 = null;
    viewLayoutWatchAuth10.setOnClickListener(null);
    viewLayoutWatchAuth10 = null;
    viewLayoutWatchAuth11.setOnClickListener(null);
    viewLayoutWatchAuth11 = null;
    viewLayoutWatchAuth12.setOnClickListener(null);
    viewLayoutWatchAuth12 = null;
    viewLayoutWatchAuth13.setOnClickListener(null);
    viewLayoutWatchAuth13 = null;
    viewLayoutWatchAuth14.setOnClickListener(null);
    viewLayoutWatchAuth14 = null;
    // The retry button is cleared at this point in the same way as the cards.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    // The phone rows can only be reached through these fields, because the activity never held
    // them.
    viewLayoutPhoneAuth1.setOnClickListener(null);
    viewLayoutPhoneAuth1 = null;
    viewLayoutPhoneAuth2.setOnClickListener(null);
    viewLayoutPhoneAuth2 = null;
    viewLayoutPhoneAuth3.setOnClickListener(null);
    viewLayoutPhoneAuth3 = null;
    viewLayoutPhoneAuth4.setOnClickListener(null);
    viewLayoutPhoneAuth4 = null;
    viewLayoutPhoneAuth5.setOnClickListener(null);
    viewLayoutPhoneAuth5 = null;
    viewLayoutPhoneAuth6.setOnClickListener(null);
    viewLayoutPhoneAuth6 = null;
    viewLayoutPhoneAuth7.setOnClickListener(null);
    viewLayoutPhoneAuth7 = null;
    // The back icon is the last view cleared; after this the binding holds no views and no
    // activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
