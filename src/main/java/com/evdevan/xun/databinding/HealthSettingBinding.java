/*
 * Holds final references to the views of the health settings layout, plus a click listener and a
 * HealthSettingViewModel variable. A concrete subclass supplies the views once through the
 * constructor.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.evdevan.xun.health.setting.HealthSettingViewModel;

public abstract class HealthSettingBinding extends ViewDataBinding {
  public final ConstraintLayout bottomLayout;

  public final ConstraintLayout clCommonFrequency;

  public final View divider;

  public final ConstraintLayout lyLayout;

  public final ConstraintLayout lyRightFrequency;

  public final ImageView lyRiFrequency;

  public final AppCompatImageView settingBack;

  public final TextView textLeftFrequency;

  protected View.OnClickListener mClickListener;

  protected HealthSettingViewModel mViewModel;

  /**
   * The view arguments are assigned by position, so a subclass must pass them in exactly this
   * order; _localFieldCount sizes ViewDataBinding's tracking of observable fields.
   */
  protected HealthSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomLayout, ConstraintLayout clCommonFrequency, View divider,
      ConstraintLayout lyLayout, ConstraintLayout lyRightFrequency, ImageView lyRiFrequency,
      AppCompatImageView settingBack, TextView textLeftFrequency) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.clCommonFrequency = clCommonFrequency;
    this.divider = divider;
    this.lyLayout = lyLayout;
    this.lyRightFrequency = lyRightFrequency;
    this.lyRiFrequency = lyRiFrequency;
    this.settingBack = settingBack;
    this.textLeftFrequency = textLeftFrequency;
  }

  /**
   * Left to the subclass, which decides how the listener reaches the clickable views.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
