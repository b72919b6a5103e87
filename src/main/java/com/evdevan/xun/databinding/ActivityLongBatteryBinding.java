/*
 * Declares the views and variables shared by the long-battery screen's data binding. The subclass
 * constructor passes in sixteen view references, which are stored as public final fields. The base
 * ViewDataBinding constructor receives the root and the count of observable fields to watch. The
 * click listener and LongBatteryViewModel fields are protected so the implementation can set them
 * and read them while binding.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.evdevan.xun.longBattery.LongBatteryViewModel;

public abstract class ActivityLongBatteryBinding extends ViewDataBinding {
  @NonNull
  public final TextView autoIntoPowerTipText;

  @NonNull
  public final TextView longBatteryLabel;

  @NonNull
  public final TextView longBatteryStatus;

  @NonNull
  public final CardView cardLayout;

  @NonNull
  public final ConstraintLayout longBatteryLayout;

  @NonNull
  public final ConstraintLayout toggleLayout;

  @NonNull
  public final TextView currentPowerText;

  @NonNull
  public final TextView currentPowerTimeText;

  @NonNull
  public final ImageView nextIcon;

  @NonNull
  public final AppCompatImageButton actionButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView switchToggle;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView autoIntoPowerText;

  @NonNull
  public final TextView longBatteryText;

  @NonNull
  public final TextView titleText;

  /**
   * Read at click time by the implementation, so replacing it needs no rebinding of the views.
   */
  protected View.OnClickListener mClickListener;

  /**
   * Source of the observable texts and the on/off state shown on screen; may be null, in which
   * case the bound texts are set to null.
   */
  protected LongBatteryViewModel mViewModel;

  protected ActivityLongBatteryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView autoIntoPowerTipText, TextView longBatteryLabel, TextView longBatteryStatus,
      CardView cardLayout, ConstraintLayout longBatteryLayout, ConstraintLayout toggleLayout,
      TextView currentPowerText, TextView currentPowerTimeText, ImageView nextIcon,
      AppCompatImageButton actionButton, View divider, ImageView switchToggle, TextView tipText,
      TextView autoIntoPowerText, TextView longBatteryText, TextView titleText) {
    // The implementation passes 5, one slot for each observable field of the view model it listens
    // to.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoIntoPowerTipText = autoIntoPowerTipText;
    this.longBatteryLabel = longBatteryLabel;
    this.longBatteryStatus = longBatteryStatus;
    this.cardLayout = cardLayout;
    this.longBatteryLayout = longBatteryLayout;
    this.toggleLayout = toggleLayout;
    this.currentPowerText = currentPowerText;
    this.currentPowerTimeText = currentPowerTimeText;
    this.nextIcon = nextIcon;
    this.actionButton = actionButton;
    this.divider = divider;
    this.switchToggle = switchToggle;
    this.tipText = tipText;
    this.autoIntoPowerText = autoIntoPowerText;
    this.longBatteryText = longBatteryText;
    this.titleText = titleText;
  }

  /**
   * Implemented to store the listener, mark its dirty bit and request a rebind.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
