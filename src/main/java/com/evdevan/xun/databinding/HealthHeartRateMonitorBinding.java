/*
 * Declares the view-binding base for a heart-rate monitor settings screen. It holds a view model,
 * a click listener and final references to the layout's views. A subclass passes the views in
 * through the protected constructor, which hands the binding component, the root and the
 * observed-field count to ViewDataBinding before storing each view. setClickListener is abstract,
 * leaving it to the subclass to decide how a listener reaches the views and whether a rebind
 * follows.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.evdevan.xun.health.setting.HealthHeartRateMonitorViewModel;

public abstract class HealthHeartRateMonitorBinding extends ViewDataBinding {
	/**
	 * Protected so a subclass can read both when it rebinds and when a click arrives.
	 */
	protected HealthHeartRateMonitorViewModel viewModel;
	protected OnClickListener clickListener;
	public final ConstraintLayout clTitle;
	public final ConstraintLayout clHigh;
	public final View line;
	public final ConstraintLayout clLow;
	public final ConstraintLayout rateMonitorCl;
	public final TextView rateMonitorTip;
	public final ConstraintLayout rateMonitorTipCl;
	public final ImageView settingTip;
	public final ToggleButton toggleButton;
	public final AppCompatImageView toolbarIcon;
	public final TextView titleTv;
	
	protected HealthHeartRateMonitorBinding(Object bindingComponent, View root, int localFieldCount,
			ConstraintLayout clTitle, ConstraintLayout clHigh, View line,
			ConstraintLayout clLow, ConstraintLayout rateMonitorCl, TextView rateMonitorTip,
			ConstraintLayout rateMonitorTipCl, ImageView settingTip, ToggleButton toggleButton,
			AppCompatImageView toolbarIcon, TextView titleTv) {
		super(bindingComponent, root, localFieldCount);
		this.clTitle = clTitle;
		this.clHigh = clHigh;
		this.line = line;
		this.clLow = clLow;
		this.rateMonitorCl = rateMonitorCl;
		this.rateMonitorTip = rateMonitorTip;
		this.rateMonitorTipCl = rateMonitorTipCl;
		this.settingTip = settingTip;
		this.toggleButton = toggleButton;
		this.toolbarIcon = toolbarIcon;
		this.titleTv = titleTv;
	}
	
	public abstract void setClickListener(@Nullable OnClickListener clickListener);
}
