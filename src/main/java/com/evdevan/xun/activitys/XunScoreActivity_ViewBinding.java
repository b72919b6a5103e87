/*
 * Connects the score screen's views to fields on a XunScoreActivity and routes nine clickable
 * views to its onActionHandler. The constructor looks up each view by id inside source.
 * findRequiredViewAsType also checks the view's class, and the quoted text names the field or
 * method in the error raised when a lookup fails. The click views are kept in this object's own
 * fields, so that unbind, which may run only once, can detach their listeners and drop every
 * reference to the target and its views.
 */
package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.views.score.SignInStateView;

public class XunScoreActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value marks the bindings as already
   * released.
   */
  private XunScoreActivity target;

  /**
   * Each of these holds one view that got a click listener in the constructor, kept only so that
   * unbind can remove that listener.
   */
  private View scoreGmallView;

  private View titleBackView;

  private View closeView;

  private View close1View;

  private View close2View;

  private View close3View;

  private View signinHelpView;

  private View scoreRecordView;

  private View remakeRemindActionView;

  /**
   * Must be called on the UI thread, and source must contain every id used below, or construction
   * fails at the first one missing.
   */
  @UiThread
  public XunScoreActivity_ViewBinding(final XunScoreActivity target, View source) {
    this.target = target;

    // Reused for each click view in turn; after each lookup it is copied to that view's own field
    // before the next lookup overwrites it.
    View view;
    // R here and the fully qualified com.bralalor.client.R below are the same class, because that
    // R is the one imported.
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", ScrollView.class);
    target.tvScoreNumberMe = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_score_number_me, "field 'tvScoreNumberMe'", TextView.class);
    target.mWeekSign1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.sign_week_1, "field 'mWeekSign1'", SignInStateView.class);
    target.mWeekSign2 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.sign_week_2, "field 'mWeekSign2'", SignInStateView.class);
    target.mWeekSign3 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.sign_week_3, "field 'mWeekSign3'", SignInStateView.class);
    target.mWeekSign4 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.sign_week_4, "field 'mWeekSign4'", SignInStateView.class);
    target.mWeekSign5 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.sign_week_5, "field 'mWeekSign5'", SignInStateView.class);
    target.mWeekSign6 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.sign_week_6, "field 'mWeekSign6'", SignInStateView.class);
    target.mWeekSign7 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.sign_week_7, "field 'mWeekSign7'", SignInStateView.class);
    target.rlScoreTask = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.rl_score_task, "field 'rlScoreTask'", RecyclerView.class);
    target.mSigninDialog = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.signin_layout, "field 'mSigninDialog'", ConstraintLayout.class);
    target.mRemakeDialog = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_remake, "field 'mRemakeDialog'", ConstraintLayout.class);
    target.mRemakeRemindDialog = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_remake_remind, "field 'mRemakeRemindDialog'", ConstraintLayout.class);
    target.mRuleRemindDialog = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.layout_rule_remind, "field 'mRuleRemindDialog'", ConstraintLayout.class);
    target.mTvSigninMoneyValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_signin_money_value, "field 'mTvSigninMoneyValue'", TextView.class);
    target.mTvSigninSuccessHint = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_signin_success_hint, "field 'mTvSigninSuccessHint'", TextView.class);
    target.mTvRemakeMoneyValue = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_remake_money_value, "field 'mTvRemakeMoneyValue'", TextView.class);
    target.mTvRemakeSuccessHint = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_remake_success_hint, "field 'mTvRemakeSuccessHint'", TextView.class);
    target.mTvScoreSigninDesc = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_score_signin_desc, "field 'mTvScoreSigninDesc'", TextView.class);
    target.mVFShowRank = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.vf_show_rank, "field 'mVFShowRank'", ViewFlipper.class);
    target.mTvScoreTask = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_score_task, "field 'mTvScoreTask'", TextView.class);
    // Every click listener below forwards to the same onActionHandler, which must tell the views
    // apart by the View it receives. The debouncing listener ignores further clicks until the main
    // thread has finished handling the current one, so a fast double tap calls the handler once.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_score_gmall, "method 'onActionHandler'");
    scoreGmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onActionHandler'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
    // Like the others, this id is required; a layout without iv_close makes the constructor fail.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onActionHandler'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_close_1, "method 'onActionHandler'");
    close1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_close_2, "method 'onActionHandler'");
    close2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_close_3, "method 'onActionHandler'");
    close3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_signin_help, "method 'onActionHandler'");
    signinHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_score_record, "method 'onActionHandler'");
    scoreRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_remake_remind_action, "method 'onActionHandler'");
    remakeRemindActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionHandler(v);
      }
    });
  }

  /**
   * Clears the target reference before anything else, so a second call hits the null check and
   * throws instead of running again.
   */
  @Override
  public void unbind() {
    XunScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the released views be collected, and any later use of
    // them through the activity fails with a NullPointerException.
    target.scrollLayout = null;
    target.tvScoreNumberMe = null;
    target.mWeekSign1 = null;
    target.mWeekSign2 = null;
    target.mWeekSign3 = null;
    target.mWeekSign4 = null;
    target.mWeekSign5 = null;
    target.mWeekSign6 = null;
    target.mWeekSign7 = null;
    target.rlScoreTask = null;
    target.mSigninDialog = null;
    target.mRemakeDialog = null;
    target.mRemakeRemindDialog = null;
    target.mRuleRemindDialog = null;
    target.mTvSigninMoneyValue = null;
    target.mTvSigninSuccessHint = null;
    target.mTvRemakeMoneyValue = null;
    target.mTvRemakeSuccessHint = null;
    target.mTvScoreSigninDesc = null;
    target.mVFShowRank = null;
    target.mTvScoreTask = null;

    // Listeners are removed before the fields are nulled because each anonymous listener holds the
    // target; a listener left attached would keep the activity reachable from its view.
    scoreGmallView.setOnClickListener(null);
    scoreGmallView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    close1View.setOnClickListener(null);
    close1View = null;
    close2View.setOnClickListener(null);
    close2View = null;
    close3View.setOnClickListener(null);
    close3View = null;
    signinHelpView.setOnClickListener(null);
    signinHelpView = null;
    scoreRecordView.setOnClickListener(null);
    scoreRecordView = null;
    // The last click view is detached here; after this the binding holds no reference to the
    // activity or any of its views.
    remakeRemindActionView.setOnClickListener(null);
    remakeRemindActionView = null;
  }
}
