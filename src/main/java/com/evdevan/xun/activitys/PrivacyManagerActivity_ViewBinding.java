/*
 * Connects the privacy settings screen's layout to its activity. The constructor looks up each
 * required view in the given root and stores three of them in the activity's fields. It gives six
 * of them click listeners that call the matching activity method. It keeps the clicked views in
 * its own fields so unbind can later remove those listeners and drop every reference, after which
 * the object cannot be used again.
 */
package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.views.MiCustomSettingView;

public class PrivacyManagerActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and clicks; it is null once unbind has run, which is how a
   * second unbind call is detected.
   */
  private PrivacyManagerActivity target;

  /**
   * Each of the six view fields holds a view that got a click listener, kept only so unbind can
   * clear that listener.
   */
  private View backPrivacyView;

  private View babyPrivacyRuleView;

  private View backView;

  private View userAgreementView;

  private View agreementPrivacyView;

  private View sdkIntroView;

  @UiThread
  public PrivacyManagerActivity_ViewBinding(final PrivacyManagerActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent or the view has the wrong type, so a layout
    // missing one of these ids fails here rather than later with a null field; the quoted text
    // names the field or method in that message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.layout_back_privacy, "field 'mBackPrivacy' and method 'onActionBackPrivacy'");
    target.mBackPrivacy = Utils.castView(view, com.bralalor.client.R.id.layout_back_privacy, "field 'mBackPrivacy'", MiCustomSettingView.class);
    backPrivacyView = view;
    // The debouncing listener drops further clicks until its posted reset has run, so rapid
    // repeated taps call the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionBackPrivacy();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.layout_privacy_rule_baby, "field 'mBabyPrivacyRule' and method 'onActionPrivacyRule'");
    target.mBabyPrivacyRule = Utils.castView(view, com.bralalor.client.R.id.layout_privacy_rule_baby, "field 'mBabyPrivacyRule'", MiCustomSettingView.class);
    babyPrivacyRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionPrivacyRule();
      }
    });
    // From here on the views are bound only for clicks; the activity gets no field for them.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_back, "method 'onActionBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionBack();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.layout_user_agreement, "method 'onActionUserAgreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionUserAgreement();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.layout_agreenment_privacy, "method 'onActionAgreementPrivacy'");
    agreementPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionAgreementPrivacy();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.layout_sdk_intro, "method 'onActionSDKIntro'");
    sdkIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onActionSDKIntro();
      }
    });
  }

  @Override
  public void unbind() {
    PrivacyManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target right after the check makes any later call fail at that check, not on the
    // already cleared view fields below.
    this.target = null;

    target.mTitle = null;
    target.mBackPrivacy = null;
    target.mBabyPrivacyRule = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that reference the activity.
    backPrivacyView.setOnClickListener(null);
    backPrivacyView = null;
    babyPrivacyRuleView.setOnClickListener(null);
    babyPrivacyRuleView = null;
    backView.setOnClickListener(null);
    backView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    agreementPrivacyView.setOnClickListener(null);
    agreementPrivacyView = null;
    sdkIntroView.setOnClickListener(null);
    sdkIntroView = null;
  }
}
