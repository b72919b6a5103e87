/*
 * Binds a fatigue-monitor settings layout to its view model. Four ObservableBoolean tags decide
 * which views are visible, whether two rows are clickable and whether the toggle is checked, and
 * five views forward clicks to one shared listener. Setters and observable changes set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes the flags under the lock and
 * updates only the views whose bits are set. onFieldChange turns a change in a registered
 * observable into its dirty bit, which feeds the next pass.
 */
package com.evdevan.xun.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welderex.wear.BindingClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.health.setting.HealthFatigueMonitorViewModel;

public class HealthFatigueMonitorBindingImpl extends HealthFatigueMonitorBinding implements BindingClickListener.ClickCallback {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Fills slots 9 to 14 of the bindings array for views found by id; the constructor also reads
	 * slots 0 to 8, which mapBindings fills for the views bound by expressions.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.cl_title, 9);
		sViewsWithIds.put(R.id.title_tv, 10);
		sViewsWithIds.put(R.id.setting_tip, 11);
		sViewsWithIds.put(R.id.rate_monitor_cl, 12);
		sViewsWithIds.put(R.id.rate_monitor_tip_cl, 13);
		sViewsWithIds.put(R.id.line, 14);
	}
	
	/**
	 * Pending-work bits: 0x1 rateLowTag, 0x2 DevelopTag, 0x4 rateHighTag, 0x8 fatigueTag, 0x10
	 * clickListener, 0x20 viewModel, 0x40 full rebind. Bits 0x80 to 0x400 only appear in
	 * executeBindings' local copy. The start value of -1 has every bit set until the constructor's
	 * invalidateAll replaces it.
	 */
	private long mDirtyFlags = -1L;
	/**
	 * These views are bound by expressions but not exposed in the base class: mboundView4 and
	 * mboundView6 follow the rate tags, and mboundView7 follows DevelopTag.
	 */
	@NonNull
	private final ConstraintLayout mboundView0;
	@NonNull
	private final ImageView mboundView4;
	@NonNull
	private final ImageView mboundView6;
	@NonNull
	private final TextView mboundView7;
	
	/**
	 * Each callback's source id selects a case in _internalCallbackOnClick: 1 toolbarIcon, 2 toggleButton, 3
	 * clFatigue, 4 fatigueTipCl, 5 settingTip. Every case forwards to the same clickListener.
	 */
	private final OnClickListener mCallback4;
	private final OnClickListener mCallback2;
	private final OnClickListener mCallback3;
	private final OnClickListener mCallback5;
	private final OnClickListener mCallback1;
	
	/**
	 * mapBindings walks the layout under root into a 15-slot array, indices 0 to 14, which the
	 * private constructor then casts into typed fields.
	 */
	public HealthFatigueMonitorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
	}
	
	/**
	 * Passes 4 as the observed-field count, one for each local field id 0 to 3 that
	 * executeBindings hands to updateRegistration.
	 */
	private HealthFatigueMonitorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 4
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
				, (TextView) bindings[8]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
				, (View) bindings[14]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
				, (ImageView) bindings[11]
				, (ToggleButton) bindings[2]
				, (androidx.appcompat.widget.AppCompatImageView) bindings[1]
				, (TextView) bindings[10]
		);
		// Clears the tag on each bound view once mapBindings has read it, and setRootTag then
		// stores this binding on the root.
		this.clFatigue.setTag(null);
		this.fatigueTipCl.setTag(null);
		mboundView0 = (ConstraintLayout) bindings[0];
		mboundView0.setTag(null);
		mboundView4 = (ImageView) bindings[4];
		mboundView4.setTag(null);
		mboundView6 = (ImageView) bindings[6];
		mboundView6.setTag(null);
		mboundView7 = (TextView) bindings[7];
		mboundView7.setTag(null);
		this.settingTip.setTag(null);
		this.toggleButton.setTag(null);
		this.toolbarIcon.setTag(null);
		setRootTag(root);
		// listeners
		mCallback4 = new BindingClickListener(this, 5);
		mCallback2 = new BindingClickListener(this, 3);
		mCallback3 = new BindingClickListener(this, 1);
		mCallback5 = new BindingClickListener(this, 4);
		mCallback1 = new BindingClickListener(this, 2);
		// Called only after all five callbacks exist, because the first executeBindings attaches
		// them on bit 0x40.
		invalidateAll();
	}
	
	/**
	 * Replaces the flags with exactly 0x40 instead of OR-ing. Every view mask tested in
	 * executeBindings contains 0x40, so this one bit redoes all views and reattaches the fixed
	 * listeners.
	 */
	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 64;
		}
		requestRebind();
	}
	
	/**
	 * Returns true while any bit is set, including the initial -1.
	 */
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Routes variable id 3 to setClickListener and 40 to setViewModel, and returns false for any
	 * other id. The casts throw ClassCastException if the value has the wrong type.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if (3 == variableId) {
			setClickListener((OnClickListener) variable);
		} else if (40 == variableId) {
			setViewModel((HealthFatigueMonitorViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
	
	/**
	 * Sets bit 0x10, but no mask in executeBindings tests it, so no view is touched. The new
	 * listener still takes effect because each click case reads this.clickListener at click time.
	 */
	@Override
	public void setClickListener(@Nullable OnClickListener clickListener) {
		this.clickListener = clickListener;
		synchronized (this) {
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(3);
		super.requestRebind();
	}
	
	/**
	 * Bit 0x20 is in every view-model mask, so the next pass re-reads and re-registers all four
	 * tags from the new model. A null model leaves every tag false.
	 */
	public void setViewModel(@Nullable HealthFatigueMonitorViewModel viewModel) {
		this.viewModel = viewModel;
		synchronized (this) {
			mDirtyFlags |= 0x20L;
		}
		notifyPropertyChanged(40);
		super.requestRebind();
	}
	
	/**
	 * All five cases do the same thing: they forward the clicked view to the current listener, and
	 * a click with no listener set is dropped.
	 */
	@Override
	public final void _internalCallbackOnClick(int sourceId, View view) {
		switch (sourceId) {
			case 1: {
				// localize variables for thread safety
				// clickListener
				OnClickListener clickListener = this.clickListener;
				// clickListener != null
				boolean clickListenerJavaLangObjectNull = false;
				
				
				clickListenerJavaLangObjectNull = (clickListener) != (null);
				if (clickListenerJavaLangObjectNull) {
					clickListener.onClick(view);
				}
				break;
			}
			case 2: {
				// localize variables for thread safety
				// clickListener
				OnClickListener clickListener = this.clickListener;
				// clickListener != null
				boolean clickListenerJavaLangObjectNull = false;
				
				
				clickListenerJavaLangObjectNull = (clickListener) != (null);
				if (clickListenerJavaLangObjectNull) {
					clickListener.onClick(view);
				}
				break;
			}
			case 3: {
				// localize variables for thread safety
				// clickListener
				OnClickListener clickListener = this.clickListener;
				// clickListener != null
				boolean clickListenerJavaLangObjectNull = false;
				
				
				clickListenerJavaLangObjectNull = (clickListener) != (null);
				if (clickListenerJavaLangObjectNull) {
					clickListener.onClick(view);
				}
				break;
			}
			case 4: {
				// localize variables for thread safety
				// clickListener
				OnClickListener clickListener = this.clickListener;
				// clickListener != null
				boolean clickListenerJavaLangObjectNull = false;
				
				
				clickListenerJavaLangObjectNull = (clickListener) != (null);
				if (clickListenerJavaLangObjectNull) {
					clickListener.onClick(view);
				}
				break;
			}
			case 5: {
				// localize variables for thread safety
				// clickListener
				OnClickListener clickListener = this.clickListener;
				// clickListener != null
				boolean clickListenerJavaLangObjectNull = false;
				
				
				clickListenerJavaLangObjectNull = (clickListener) != (null);
				if (clickListenerJavaLangObjectNull) {
					clickListener.onClick(view);
				}
				break;
			}
		}
	}
	
	/**
	 * Zeroing the flags inside the lock lets changes made during the pass queue a fresh pass.
	 * Example: fatigueTag changes, giving 0x8. Masks 0x69, 0x6c and 0x68 match, so both rate
	 * icons, the fatigue rows and the toggle are redone. DevelopTag's views fall under 0x62 and
	 * are skipped.
	 */
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		boolean fatigueTagBoolean = false;
		androidx.databinding.ObservableBoolean DevelopTagObservableBoolean = null;
		androidx.databinding.ObservableBoolean fatigueTag = null;
		boolean rateLowTagBoolean = false;
		boolean rateHighTagBoolean = false;
		androidx.databinding.ObservableBoolean rateLowTag = null;
		com.evdevan.xun.health.setting.HealthFatigueMonitorViewModel viewModel = this.viewModel;
		boolean DevelopTagBoolean = false;
		androidx.databinding.ObservableBoolean rateHighTag = null;
		
		if ((dirtyFlags & 0x6fL) != 0) {
			
			
			// This low-rate section also runs on 0x8, because mboundView6's visibility combines
			// rateLowTag with fatigueTag.
			if ((dirtyFlags & 0x69L) != 0) {
				if (viewModel != null) {
					// read viewModel.rateLowTag
					rateLowTag = viewModel.getRateLowTag();
				}
				// Registers rateLowTag as local field 0, so its later changes come back through
				// onFieldChange. Passing null drops the previous registration.
				updateRegistration(0, rateLowTag);
				
				
				if (rateLowTag != null) {
					// read viewModel.rateLowTag.get()
					rateLowTagBoolean = rateLowTag.get();
				}
				if ((dirtyFlags & 0x69L) != 0) {
					// Records the result in the local copy, as 0x100 when true and 0x80 when
					// false. Only 0x100 is tested later, where it pulls in the fatigue read.
					if (rateLowTagBoolean) {
						dirtyFlags |= 0x100L;
					} else {
						dirtyFlags |= 0x80L;
					}
				}
			}
			
			
			// DevelopTag affects only its own two views, so this section runs just on 0x2, 0x20 or
			// 0x40.
			if ((dirtyFlags & 0x62L) != 0) {
				if (viewModel != null) {
					// read viewModel.DevelopTag
					DevelopTagObservableBoolean = viewModel.getDevelopTag();
				}
				updateRegistration(1, DevelopTagObservableBoolean);
				
				
				if (DevelopTagObservableBoolean != null) {
					// read viewModel.DevelopTag.get()
					DevelopTagBoolean = DevelopTagObservableBoolean.get();
				}
			}
			
			
			if ((dirtyFlags & 0x6cL) != 0) {
				if (viewModel != null) {
					// read viewModel.rateHighTag
					rateHighTag = viewModel.getRateHighTag();
				}
				updateRegistration(2, rateHighTag);
				
				
				if (rateHighTag != null) {
					// read viewModel.rateHighTag.get()
					rateHighTagBoolean = rateHighTag.get();
				}
				if ((dirtyFlags & 0x6cL) != 0) {
					// Follows the same scheme as the low tag, setting 0x400 for true and 0x200 for
					// false.
					if (rateHighTagBoolean) {
						dirtyFlags |= 0x400L;
					} else {
						dirtyFlags |= 0x200L;
					}
				}
			}
			
			
			// Leaves fatigueTagBoolean false when the model or the observable is null.
			if ((dirtyFlags & 0x68L) != 0) {
				if (viewModel != null) {
					// read viewModel.fatigueTag
					fatigueTag = viewModel.getFatigueTag();
				}
				updateRegistration(3, fatigueTag);
				
				
				if (fatigueTag != null) {
					// read viewModel.fatigueTag.get()
					fatigueTagBoolean = fatigueTag.get();
				}
			}
		}
		// a set rate tag needs the fatigue tag to decide its icon's visibility
		if ((dirtyFlags & 0x500L) != 0) {
			
			
			// This read matters for a rate-tag change alone. Example: only 0x1 is set and
			// rateLowTag is true, so 0x100 is recorded. The fatigue section above did not run for
			// 0x1, so without this read fatigueTagBoolean would stay false.
			if (viewModel != null) {
				// read viewModel.fatigueTag
				fatigueTag = viewModel.getFatigueTag();
			}
			updateRegistration(3, fatigueTag);
			
			
			if (fatigueTag != null) {
				// read viewModel.fatigueTag.get()
				fatigueTagBoolean = fatigueTag.get();
			}
		}
		// mboundView4 is passed true only when rateHighTag and fatigueTag are both true. For
		// example, rateHigh true with fatigue false passes false.
		if (((dirtyFlags & 0x6cL) != 0)) {
			com.evdevan.xun.base.adapter.ViewBindingAdapters.visibleGone(this.mboundView4, ((rateHighTagBoolean) ? (fatigueTagBoolean) : (false)));
		}
		// Applies the same rule to mboundView6 with rateLowTag.
		if (((dirtyFlags & 0x69L) != 0)) {
			com.evdevan.xun.base.adapter.ViewBindingAdapters.visibleGone(this.mboundView6, ((rateLowTagBoolean) ? (fatigueTagBoolean) : (false)));
		}
		// These three listeners depend on no data, so they are attached only on a full rebind.
		if (((dirtyFlags & 0x40L) != 0)) {
			this.settingTip.setOnClickListener(mCallback4);
			this.toggleButton.setOnClickListener(mCallback1);
			this.toolbarIcon.setOnClickListener(mCallback3);
		}
		if (((dirtyFlags & 0x62L) != 0)) {
			com.evdevan.xun.base.adapter.ViewBindingAdapters.visibleGone(this.mboundView7, DevelopTagBoolean);
			com.evdevan.xun.base.adapter.ViewBindingAdapters.visibleGone(this.settingTip, DevelopTagBoolean);
		}
		// setOnClick also sets each row's clickable state to fatigueTagBoolean, so the two fatigue
		// rows accept clicks only while fatigueTag is true.
		if (((dirtyFlags & 0x68L) != 0)) {
			androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.clFatigue, mCallback2, fatigueTagBoolean);
			androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.fatigueTipCl, mCallback5, fatigueTagBoolean);
			androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggleButton, fatigueTagBoolean);
		}
	}
	
	/**
	 * fieldId 0 is the id ObservableBoolean reports for a change of its whole value. This handler
	 * marks 0x1 and returns true so a rebind follows, and it ignores any other field id.
	 */
	private boolean onRateLowTagChanged(androidx.databinding.ObservableBoolean rateLowTag, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Marks 0x2, which only the DevelopTag section and its two views react to.
	 */
	private boolean onDevelopTagChanged(androidx.databinding.ObservableBoolean DevelopTag, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Marks 0x4, which redoes the high-rate section and mboundView4.
	 */
	private boolean onRateHighTagChanged(androidx.databinding.ObservableBoolean rateHighTag, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Marks 0x8, which fans out to both rate icons, the fatigue rows and the toggle.
	 */
	private boolean onFatigueTagChanged(androidx.databinding.ObservableBoolean fatigueTag, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * localFieldId is the slot given to updateRegistration: 0 rateLowTag, 1 DevelopTag, 2
	 * rateHighTag, 3 fatigueTag. An unknown slot returns false.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0: {
				return onRateLowTagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
			}
			case 1: {
				return onDevelopTagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
			}
			case 2: {
				return onRateHighTagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
			}
			case 3: {
				return onFatigueTagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
			}
		}
		return false;
	}
}
