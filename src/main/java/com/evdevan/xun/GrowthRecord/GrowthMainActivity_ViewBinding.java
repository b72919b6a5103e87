/*
 * Connects GrowthMainActivity's view fields and click handling to a laid-out view tree, and later
 * undoes it. The constructor looks up each id under source, casts it to the field's type and
 * stores it on target; eight clickable views also get a debouncing listener that forwards to
 * target.onClickAction and are kept in this object's own fields. unbind nulls every target field
 * the constructor set, detaches those eight listeners, and may be called only once. Construction
 * must happen after a layout containing all these ids exists.
 */
package com.evdevan.xun.GrowthRecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.newcharting.charts.LineChart;
import com.bralalor.client.R;

public class GrowthMainActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterward marks the bindings as cleared.
   */
  private GrowthMainActivity target;

  /**
   * Held only so unbind can remove listeners; six are the same views stored on target, while
   * backView and addButtonView have no target field.
   */
  private View menuView;
  private View bmiView;
  private View heightView;
  private View weightView;
  private View selectLeftView;
  private View selectRightView;
  private View backView;
  private View addButtonView;

  /**
   * Runs on the UI thread because it reads views and sets listeners. Every lookup throws if its id
   * is missing under source, so a layout lacking any one of these ids fails here, with the quoted
   * description in the message.
   */
  @UiThread
  public GrowthMainActivity_ViewBinding(GrowthMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used instead of the one-step typed lookup because
    // the plain View is also needed for menuView and the listener.
    view = Utils.findRequiredView(source, R.id.tv_title_menu_about, "field 'mIvMenu' and method 'onClickAction'");
    // castView throws if the view is not a TextView, naming the field in the message.
    target.mIvMenu = Utils.castView(view, R.id.tv_title_menu_about, "field 'mIvMenu'", TextView.class);
    menuView = view;
    // All clicks go to the single onClickAction, which receives the tapped view as v; the
    // debouncing listener drops a tap that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    // The title has no click handler, so the one-step typed lookup is enough.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The BMI, height and weight title entries follow the menu pattern: found, cast, remembered
    // for unbind and routed to onClickAction.
    view = Utils.findRequiredView(source, R.id.tv_title_bmi, "field 'mTvBmi' and method 'onClickAction'");
    target.mTvBmi = Utils.castView(view, R.id.tv_title_bmi, "field 'mTvBmi'", TextView.class);
    bmiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_height, "field 'mTvHeight' and method 'onClickAction'");
    target.mTvHeight = Utils.castView(view, R.id.tv_title_height, "field 'mTvHeight'", TextView.class);
    heightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_weight, "field 'mTvWeight' and method 'onClickAction'");
    target.mTvWeight = Utils.castView(view, R.id.tv_title_weight, "field 'mTvWeight'", TextView.class);
    weightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    // Only the BMI chart is bound as CustomLineChart, so only it offers the band drawing; the
    // height and weight charts are typed as LineChart, and a view of an unrelated class under any
    // of these ids makes the cast throw.
    target.mLineBmi = Utils.findRequiredViewAsType(source, R.id.line_chart_bmi, "field 'mLineBmi'", CustomLineChart.class);
    target.mLineHeight = Utils.findRequiredViewAsType(source, R.id.line_chart_height, "field 'mLineHeight'", LineChart.class);
    target.mLineWeight = Utils.findRequiredViewAsType(source, R.id.line_chart_weight, "field 'mLineWeight'", LineChart.class);
    // Year label is display-only and gets no listener.
    target.mTvBottomYear = Utils.findRequiredViewAsType(source, R.id.tv_bottom_data, "field 'mTvBottomYear'", TextView.class);
    // The left and right selector images are clickable and share onClickAction with the title
    // entries.
    view = Utils.findRequiredView(source, R.id.iv_select_left, "field 'mIvSelectLeft' and method 'onClickAction'");
    target.mIvSelectLeft = Utils.castView(view, R.id.iv_select_left, "field 'mIvSelectLeft'", ImageView.class);
    selectLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select_right, "field 'mIvSelectRight' and method 'onClickAction'");
    target.mIvSelectRight = Utils.castView(view, R.id.iv_select_right, "field 'mIvSelectRight'", ImageView.class);
    selectRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    // A ConstraintLayout Group, so one visibility change on it applies to every view it
    // references.
    target.mGroupAddNewRecord = Utils.findRequiredViewAsType(source, R.id.group_add_new_record, "field 'mGroupAddNewRecord'", Group.class);
    // Bound as a plain View without a cast, so any view class is accepted for this id.
    target.mViewAddBg = Utils.findRequiredView(source, R.id.view_add_bg, "field 'mViewAddBg'");
    target.mTvNoChartHint = Utils.findRequiredViewAsType(source, R.id.tv_no_chart_hint, "field 'mTvNoChartHint'", TextView.class);
    // From here through the colored BMI images the fields are display-only: BMI summary, height
    // and weight values and times, descriptions, containers, legends and indicators; none receive
    // listeners or appear in unbind's listener cleanup.
    target.mIvBmiIcon = Utils.findRequiredViewAsType(source, R.id.ic_bmi_icon, "field 'mIvBmiIcon'", ImageView.class);
    target.mTvBmiValue = Utils.findRequiredViewAsType(source, R.id.tv_bmi_value, "field 'mTvBmiValue'", TextView.class);
    target.mTvBmiStatus = Utils.findRequiredViewAsType(source, R.id.tv_bmi_status, "field 'mTvBmiStatus'", TextView.class);
    target.mTvBmiTime = Utils.findRequiredViewAsType(source, R.id.tv_bmi_time, "field 'mTvBmiTime'", TextView.class);
    target.mTvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'mTvHeightValue'", TextView.class);
    target.mtvHeightTime = Utils.findRequiredViewAsType(source, R.id.tv_height_time, "field 'mtvHeightTime'", TextView.class);
    target.mTvWeightValue = Utils.findRequiredViewAsType(source, R.id.tv_weight_value, "field 'mTvWeightValue'", TextView.class);
    target.mtvWeightTime = Utils.findRequiredViewAsType(source, R.id.tv_weight_time, "field 'mtvWeightTime'", TextView.class);
    target.mTvHeightDescription = Utils.findRequiredViewAsType(source, R.id.tv_height_description, "field 'mTvHeightDescription'", TextView.class);
    target.mTvHeightHeightDescription = Utils.findRequiredViewAsType(source, R.id.tv_height_height_description, "field 'mTvHeightHeightDescription'", TextView.class);
    target.mIvHeightBg = Utils.findRequiredViewAsType(source, R.id.iv_height_bg, "field 'mIvHeightBg'", ImageView.class);
    target.mIvHeightIcon = Utils.findRequiredViewAsType(source, R.id.iv_height_icon, "field 'mIvHeightIcon'", ImageView.class);
    target.mTvWeightDescription = Utils.findRequiredViewAsType(source, R.id.tv_weight_description, "field 'mTvWeightDescription'", TextView.class);
    target.mTvBmiDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvBmiDescription'", TextView.class);
    target.mTvWeightWeightDescription = Utils.findRequiredViewAsType(source, R.id.tv_weight_weight_description, "field 'mTvWeightWeightDescription'", TextView.class);
    target.mIvWeightBg = Utils.findRequiredViewAsType(source, R.id.iv_weight_bg, "field 'mIvWeightBg'", ImageView.class);
    target.mIvWeightIcon = Utils.findRequiredViewAsType(source, R.id.iv_weight_icon, "field 'mIvWeightIcon'", ImageView.class);
    target.mTvWeightDescription1 = Utils.findRequiredViewAsType(source, R.id.tv_weight_description_1, "field 'mTvWeightDescription1'", TextView.class);
    target.mTvWeightDescription2 = Utils.findRequiredViewAsType(source, R.id.tv_weight_description_2, "field 'mTvWeightDescription2'", TextView.class);
    target.mTvHeightDescription1 = Utils.findRequiredViewAsType(source, R.id.tv_height_description_1, "field 'mTvHeightDescription1'", TextView.class);
    target.mTvHeightDescription2 = Utils.findRequiredViewAsType(source, R.id.tv_height_description_2, "field 'mTvHeightDescription2'", TextView.class);
    // BMI, height and weight each get a data container and a separate no-data container, both
    // bound at once.
    target.mClBmi = Utils.findRequiredViewAsType(source, R.id.cl_bmi, "field 'mClBmi'", ConstraintLayout.class);
    target.mClHeight = Utils.findRequiredViewAsType(source, R.id.cl_height, "field 'mClHeight'", ConstraintLayout.class);
    target.mClWeight = Utils.findRequiredViewAsType(source, R.id.cl_weight, "field 'mClWeight'", ConstraintLayout.class);
    target.mClBmiNoData = Utils.findRequiredViewAsType(source, R.id.cl_bmi_no_data, "field 'mClBmiNoData'", ConstraintLayout.class);
    target.mClHeightNoData = Utils.findRequiredViewAsType(source, R.id.cl_height_no_data, "field 'mClHeightNoData'", ConstraintLayout.class);
    target.mClWeightNoData = Utils.findRequiredViewAsType(source, R.id.cl_weight_no_data, "field 'mClWeightNoData'", ConstraintLayout.class);
    // Legend labels come in two sets, the second marked by a 2 in both id and field name; each is
    // its own view.
    target.mTvBmiLegendFat = Utils.findRequiredViewAsType(source, R.id.tv_bmi_legend_fat, "field 'mTvBmiLegendFat'", TextView.class);
    target.mTvBmiLegendThin = Utils.findRequiredViewAsType(source, R.id.tv_bmi_legend_thin, "field 'mTvBmiLegendThin'", TextView.class);
    target.mTvBmiLegendOverweight = Utils.findRequiredViewAsType(source, R.id.tv_bmi_legend_overweight, "field 'mTvBmiLegendOverweight'", TextView.class);
    target.mTvBmiLegendNormal = Utils.findRequiredViewAsType(source, R.id.tv_bmi_legend_normal, "field 'mTvBmiLegendNormal'", TextView.class);
    target.mTvHeightSmall = Utils.findRequiredViewAsType(source, R.id.tv_height_small, "field 'mTvHeightSmall'", TextView.class);
    target.mTvHeightMid = Utils.findRequiredViewAsType(source, R.id.tv_height_mid, "field 'mTvHeightMid'", TextView.class);
    target.mTvHeightLarge = Utils.findRequiredViewAsType(source, R.id.tv_height_large, "field 'mTvHeightLarge'", TextView.class);
    target.mTvWeightSmall = Utils.findRequiredViewAsType(source, R.id.tv_weight_small, "field 'mTvWeightSmall'", TextView.class);
    target.mTvWeightMid = Utils.findRequiredViewAsType(source, R.id.tv_weight_mid, "field 'mTvWeightMid'", TextView.class);
    target.mTvWeightLarge = Utils.findRequiredViewAsType(source, R.id.tv_weight_large, "field 'mTvWeightLarge'", TextView.class);
    target.mTvBmiLegendThin2 = Utils.findRequiredViewAsType(source, R.id.tv_bmi_legend_thin2, "field 'mTvBmiLegendThin2'", TextView.class);
    target.mTvBmiLegendNormal2 = Utils.findRequiredViewAsType(source, R.id.tv_bmi_legend_normal2, "field 'mTvBmiLegendNormal2'", TextView.class);
    target.mTvBmiLegendOverweight2 = Utils.findRequiredViewAsType(source, R.id.tv_bmi_legend_overweight2, "field 'mTvBmiLegendOverweight2'", TextView.class);
    target.mTvBmiLegendFat2 = Utils.findRequiredViewAsType(source, R.id.tv_bmi_legend_fat2, "field 'mTvBmiLegendFat2'", TextView.class);
    target.mClLineHeight = Utils.findRequiredViewAsType(source, R.id.cl_line_height, "field 'mClLineHeight'", ConstraintLayout.class);
    target.mClLineWeight = Utils.findRequiredViewAsType(source, R.id.cl_line_weight, "field 'mClLineWeight'", ConstraintLayout.class);
    target.mIvBmiBlue = Utils.findRequiredViewAsType(source, R.id.iv_bmi_blue, "field 'mIvBmiBlue'", ImageView.class);
    target.mIvBmiGreen = Utils.findRequiredViewAsType(source, R.id.iv_bmi_green, "field 'mIvBmiGreen'", ImageView.class);
    target.mIvBmiYellow = Utils.findRequiredViewAsType(source, R.id.iv_bmi_yellow, "field 'mIvBmiYellow'", ImageView.class);
    target.mIvBmiRed = Utils.findRequiredViewAsType(source, R.id.iv_bmi_red, "field 'mIvBmiRed'", ImageView.class);
    // Back and add are bound for clicks only; no target field receives them, so backView and
    // addButtonView are the only references this binder keeps to them.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickAction'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_btn, "method 'onClickAction'");
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAction(v);
      }
    });
  }

  /**
   * target is copied to a local before the field is cleared so the nulling below still reaches the
   * activity.
   */
  @Override
  public void unbind() {
    GrowthMainActivity target = this.target;
    // A second call throws IllegalStateException rather than doing nothing, so each binding must
    // be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset to null, dropping the activity's references to
    // the old views.
    target.mIvMenu = null;
    target.mTvTitle = null;
    target.mTvBmi = null;
    target.mTvHeight = null;
    target.mTvWeight = null;
    target.mLineBmi = null;
    target.mLineHeight = null;
    target.mLineWeight = null;
    target.mTvBottomYear = null;
    target.mIvSelectLeft = null;
    target.mIvSelectRight = null;
    target.mGroupAddNewRecord = null;
    target.mViewAddBg = null;
    target.mTvNoChartHint = null;
    target.mIvBmiIcon = null;
    target.mTvBmiValue = null;
    target.mTvBmiStatus = null;
    target.mTvBmiTime = null;
    target.mTvHeightValue = null;
    target.mtvHeightTime = null;
    target.mTvWeightValue = null;
    target.mtvWeightTime = null;
    target.mTvHeightDescription = null;
    target.mTvHeightHeightDescription = null;
    target.mIvHeightBg = null;
    target.mIvHeightIcon = null;
    target.mTvWeightDescription = null;
    target.mTvBmiDescription = null;
    target.mTvWeightWeightDescription = null;
    target.mIvWeightBg = null;
    target.mIvWeightIcon = null;
    target.mTvWeightDescription1 = null;
    target.mTvWeightDescription2 = null;
    target.mTvHeightDescription1 = null;
    target.mTvHeightDescription2 = null;
    target.mClBmi = null;
    target.mClHeight = null;
    target.mClWeight = null;
    target.mClBmiNoData = null;
    target.mClHeightNoData = null;
    target.mClWeightNoData = null;
    target.mTvBmiLegendFat = null;
    target.mTvBmiLegendThin = null;
    target.mTvBmiLegendOverweight = null;
    target.mTvBmiLegendNormal = null;
    target.mTvHeightSmall = null;
    target.mTvHeightMid = null;
    target.mTvHeightLarge = null;
    target.mTvWeightSmall = null;
    target.mTvWeightMid = null;
    target.mTvWeightLarge = null;
    target.mTvBmiLegendThin2 = null;
    target.mTvBmiLegendNormal2 = null;
    target.mTvBmiLegendOverweight2 = null;
    target.mTvBmiLegendFat2 = null;
    target.mClLineHeight = null;
    target.mClLineWeight = null;
    target.mIvBmiBlue = null;
    target.mIvBmiGreen = null;
    target.mIvBmiYellow = null;
    target.mIvBmiRed = null;

    // Listeners are removed before the references go; otherwise these views would keep their
    // anonymous listeners, each holding target and able to call onClickAction after unbind.
    menuView.setOnClickListener(null);
    menuView = null;
    bmiView.setOnClickListener(null);
    bmiView = null;
    heightView.setOnClickListener(null);
    heightView = null;
    weightView.setOnClickListener(null);
    weightView = null;
    selectLeftView.setOnClickListener(null);
    selectLeftView = null;
    selectRightView.setOnClickListener(null);
    selectRightView = null;
    // backView and addButtonView are cleared only here, since target never held them.
    backView.setOnClickListener(null);
    backView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
