/*
 * Declares the view-binding base for a fatigue-monitor settings screen. It holds a view model, a
 * click listener and final references to the layout's views, which a subclass supplies through the
 * protected constructor. The constructor passes the binding component, the root and the count of
 * observed fields to ViewDataBinding, then stores each view as given. Only setClickListener is
 * left abstract, so the subclass decides how a new listener reaches the views and whether a rebind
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

import com.evdevan.xun.health.setting.HealthFatigueMonitorViewModel;

public abstract class HealthFatigueMonitorBinding extends ViewDataBinding {
	/**
	 * Protected so a subclass can read both variables when it rebinds and when a click arrives.
	 */
	protected HealthFatigueMonitorViewModel viewModel;
	protected OnClickListener clickListener;
	public final ConstraintLayout clTitle;
	public final TextView settingTip;
	public final ConstraintLayout clFatigue;
	public final View view1;
	public final ConstraintLayout fatigueTipCl;
	public final ConstraintLayout rateMonitorCl;
	public final ConstraintLayout rateMonitorTipCl;
	public final ImageView rightIcon;
	public final ToggleButton toggleButton;
	public final AppCompatImageView toolbarIcon;
	public final TextView titleTv;
	
	/**
	 * The localFieldCount argument sizes the superclass's table of observed fields, so it must
	 * match the number of observables the subclass registers.
	 */
	protected HealthFatigueMonitorBinding(Object bindingComponent, View root, int localFieldCount,
			ConstraintLayout clTitle, TextView settingTip, ConstraintLayout clFatigue,
			View view1, ConstraintLayout fatigueTipCl,
			ConstraintLayout rateMonitorCl, ConstraintLayout rateMonitorTipCl,
			ImageView rightIcon, ToggleButton toggleButton, AppCompatImageView toolbarIcon,
			TextView titleTv) {
		super(bindingComponent, root, localFieldCount);
		this.clTitle = clTitle;
		this.settingTip = settingTip;
		this.clFatigue = clFatigue;
		this.view1 = view1;
		this.fatigueTipCl = fatigueTipCl;
		this.rateMonitorCl = rateMonitorCl;
		this.rateMonitorTipCl = rateMonitorTipCl;
		this.rightIcon = rightIcon;
		this.toggleButton = toggleButton;
		this.toolbarIcon = toolbarIcon;
		this.titleTv = titleTv;
	}
	
	public abstract void setClickListener(@Nullable OnClickListener clickListener);
}
