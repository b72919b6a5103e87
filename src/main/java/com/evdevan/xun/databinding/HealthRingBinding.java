/*
 * Holds typed, final references to every view of the health ring screen, plus two binding
 * variables: a shared click listener and a HealthRingViewModel. A concrete subclass finds the
 * views in the inflated layout and passes them in through the constructor in a fixed argument
 * order. The subclass then decides how the variables turn into view state. The view references are
 * set once and never change. Only mClickListener and mViewModel are reassigned, through the
 * subclass setters, and a rebind then pushes their effect into the views.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.newcharting.charts.BarChart;
import com.evdevan.xun.health.ring.HealthRingViewModel;
import com.evdevan.xun.views.CircleBarView;

public abstract class HealthRingBinding extends ViewDataBinding {
  /**
   * HealthRingBindingImpl's executeBindings never writes to the three bar charts; they are only
   * exposed as found in the layout.
   */
  public final BarChart chartMotion;

  public final BarChart chartTrain;

  public final BarChart chartWalk;

  public final ConstraintLayout clTitle;

  /**
   * dateLayout, ivMotion, ivWalk, ivHealth, ivRing and backIv are the six views
   * HealthRingBindingImpl gives click listeners. Every one of those calls the same mClickListener,
   * so a handler has to tell them apart by the View it receives.
   */
  public final LinearLayout dateLayout;

  public final ImageView ivMotion;

  public final ImageView ivWalk;

  public final ImageView ivHealth;

  public final ImageView ivRing;

  public final ConstraintLayout lyMotion;

  public final ConstraintLayout lyRing;

  public final ConstraintLayout lyTime;

  public final ConstraintLayout lyTrain;

  public final ConstraintLayout lyWalk;

  public final ConstraintLayout motionCl;

  public final ConstraintLayout motionInfo;

  public final ConstraintLayout motionInfo1;

  public final ConstraintLayout motionInfo2;

  public final ConstraintLayout motionInfo3;

  public final TextView motionInfoName;

  public final TextView motionInfoTv;

  /**
   * motionInfoCountTv shows the bare motion count, while motionTv shows the same count followed by
   * " / ".
   */
  public final TextView motionInfoCountTv;

  public final TextView motionInfoTv4;

  public final ImageView motionIv;

  /**
   * motionProgressBar, trainProgressBar and walkProgressBar receive integer progress values during
   * binding. Only trainProgressBar's value is computed in the binding, as a percentage of 30; the
   * other two are read as given.
   */
  public final CircleBarView motionProgressBar;

  public final TextView motionTargetTv;

  public final TextView motionTv;

  public final NestedScrollView svContent;

  public final AppCompatImageView backIv;

  public final TextView titleTv;

  public final ConstraintLayout trainCl;

  public final ImageView trainIv;

  public final CircleBarView trainProgressBar;

  public final TextView trainTargetTv;

  public final TextView trainTv;

  public final TextView tvDate;

  public final TextView tvMotion;

  public final TextView tvTrain;

  public final TextView tvWalk;

  public final ConstraintLayout walkCl;

  public final ConstraintLayout walkInfo;

  public final ConstraintLayout walkInfo1;

  public final ConstraintLayout walkInfo2;

  public final ConstraintLayout walkInfo3;

  public final ConstraintLayout walkInfo4;

  public final TextView walkInfoTv1;

  public final TextView walkKilocalorieTv;

  public final TextView walkInfoTv3;

  public final TextView walkInfoTv4;

  public final TextView walkKilometerTv;

  public final TextView walkInfoTv6;

  public final TextView walkTotalStepsTv;

  public final TextView walkInfoTv8;

  public final ImageView walkIv;

  public final CircleBarView walkProgressBar;

  public final TextView walkTargetTv;

  public final TextView walkTv;

  public final TextView waltInfoName;

  /**
   * One listener is shared by every clickable view. It may be null, in which case
   * HealthRingBindingImpl checks it and clicks do nothing.
   */
  protected View.OnClickListener mClickListener;

  /**
   * Source of all eight observable fields that HealthRingBindingImpl reads during binding;
   * replacing it makes every one of them be re-read and re-registered.
   */
  protected HealthRingViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to track, and
   * HealthRingBindingImpl passes 8, one per view-model observable it registers. The view arguments
   * are assigned by position, so a subclass must supply them in exactly this order.
   */
  protected HealthRingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BarChart chartMotion, BarChart chartTrain, BarChart chartWalk, ConstraintLayout clTitle,
      LinearLayout dateLayout, ImageView ivMotion, ImageView ivWalk, ImageView ivHealth,
      ImageView ivRing, ConstraintLayout lyMotion, ConstraintLayout lyRing,
      ConstraintLayout lyTime, ConstraintLayout lyTrain, ConstraintLayout lyWalk,
      ConstraintLayout motionCl, ConstraintLayout motionInfo, ConstraintLayout motionInfo1,
      ConstraintLayout motionInfo2, ConstraintLayout motionInfo3, TextView motionInfoName,
      TextView motionInfoTv, TextView motionInfoCountTv, TextView motionInfoTv4,
      ImageView motionIv, CircleBarView motionProgressBar, TextView motionTargetTv,
      TextView motionTv, NestedScrollView svContent, AppCompatImageView backIv,
      TextView titleTv, ConstraintLayout trainCl, ImageView trainIv,
      CircleBarView trainProgressBar, TextView trainTargetTv, TextView trainTv,
      TextView tvDate, TextView tvMotion, TextView tvTrain, TextView tvWalk,
      ConstraintLayout walkCl, ConstraintLayout walkInfo, ConstraintLayout walkInfo1,
      ConstraintLayout walkInfo2, ConstraintLayout walkInfo3, ConstraintLayout walkInfo4,
      TextView walkInfoTv1, TextView walkKilocalorieTv, TextView walkInfoTv3,
      TextView walkInfoTv4, TextView walkKilometerTv, TextView walkInfoTv6,
      TextView walkTotalStepsTv, TextView walkInfoTv8, ImageView walkIv,
      CircleBarView walkProgressBar, TextView walkTargetTv, TextView walkTv,
      TextView waltInfoName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chartMotion = chartMotion;
    this.chartTrain = chartTrain;
    this.chartWalk = chartWalk;
    this.clTitle = clTitle;
    this.dateLayout = dateLayout;
    this.ivMotion = ivMotion;
    this.ivWalk = ivWalk;
    this.ivHealth = ivHealth;
    this.ivRing = ivRing;
    this.lyMotion = lyMotion;
    this.lyRing = lyRing;
    this.lyTime = lyTime;
    this.lyTrain = lyTrain;
    this.lyWalk = lyWalk;
    this.motionCl = motionCl;
    this.motionInfo = motionInfo;
    this.motionInfo1 = motionInfo1;
    this.motionInfo2 = motionInfo2;
    this.motionInfo3 = motionInfo3;
    this.motionInfoName = motionInfoName;
    this.motionInfoTv = motionInfoTv;
    this.motionInfoCountTv = motionInfoCountTv;
    this.motionInfoTv4 = motionInfoTv4;
    this.motionIv = motionIv;
    this.motionProgressBar = motionProgressBar;
    this.motionTargetTv = motionTargetTv;
    this.motionTv = motionTv;
    this.svContent = svContent;
    this.backIv = backIv;
    this.titleTv = titleTv;
    this.trainCl = trainCl;
    this.trainIv = trainIv;
    this.trainProgressBar = trainProgressBar;
    this.trainTargetTv = trainTargetTv;
    this.trainTv = trainTv;
    this.tvDate = tvDate;
    this.tvMotion = tvMotion;
    this.tvTrain = tvTrain;
    this.tvWalk = tvWalk;
    this.walkCl = walkCl;
    this.walkInfo = walkInfo;
    this.walkInfo1 = walkInfo1;
    this.walkInfo2 = walkInfo2;
    this.walkInfo3 = walkInfo3;
    this.walkInfo4 = walkInfo4;
    this.walkInfoTv1 = walkInfoTv1;
    this.walkKilocalorieTv = walkKilocalorieTv;
    this.walkInfoTv3 = walkInfoTv3;
    this.walkInfoTv4 = walkInfoTv4;
    this.walkKilometerTv = walkKilometerTv;
    this.walkInfoTv6 = walkInfoTv6;
    this.walkTotalStepsTv = walkTotalStepsTv;
    this.walkInfoTv8 = walkInfoTv8;
    this.walkIv = walkIv;
    this.walkProgressBar = walkProgressBar;
    this.walkTargetTv = walkTargetTv;
    this.walkTv = walkTv;
    this.waltInfoName = waltInfoName;
  }

  /**
   * HealthRingBindingImpl stores the listener, marks it dirty and requests a rebind. Because the
   * listener is read at click time, a replacement takes effect on the next click without attaching
   * anything again.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
