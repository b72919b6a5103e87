/*
 * Binds a heart-rate monitor settings layout to its view model. Two ObservableField<String> values
 * fill two text views, an ObservableBoolean sets the toggle's checked state, and four views
 * forward clicks to one shared listener. Setters and observable changes set bits in mDirtyFlags
 * and request a rebind. executeBindings takes the flags under the lock and updates only the views
 * whose bits are set. onFieldChange turns a change in a registered observable into its dirty bit.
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
import com.evdevan.xun.health.setting.HealthHeartRateMonitorViewModel;

public class HealthHeartRateMonitorBindingImpl extends HealthHeartRateMonitorBinding implements BindingClickListener.ClickCallback {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Fills slots 7 to 13 of the 14-slot bindings array for views found by id; the constructor
	 * also reads slots 0 to 6.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.cl_title, 7);
		sViewsWithIds.put(R.id.title_tv, 8);
		sViewsWithIds.put(R.id.setting_tip, 9);
		sViewsWithIds.put(R.id.rate_monitor_cl, 10);
		sViewsWithIds.put(R.id.rate_monitor_tip, 11);
		sViewsWithIds.put(R.id.rate_monitor_tip_cl, 12);
		sViewsWithIds.put(R.id.line, 13);
	}
	
	/**
	 * Pending-work bits: 0x1 highSaved, 0x2 fatigueTag, 0x4 lowSaved, 0x8 clickListener, 0x10
	 * viewModel, 0x20 full rebind. The start value of -1 has every bit set until the constructor's
	 * invalidateAll replaces it.
	 */
	private long mDirtyFlags = -1L;
	/**
	 * mboundView4 shows highSaved and mboundView6 shows lowSaved; neither view is exposed in the
	 * base class.
	 */
	@NonNull
	private final ConstraintLayout mboundView0;
	@NonNull
	private final TextView mboundView4;
	@NonNull
	private final TextView mboundView6;
	
	/**
	 * Source ids route to _internalCallbackOnClick: 1 toolbarIcon, 2 toggleButton, 3 clHigh, 4 clLow. Every
	 * case forwards to the same clickListener.
	 */
	private final OnClickListener mCallback11;
	private final OnClickListener mCallback9;
	private final OnClickListener mCallback8;
	private final OnClickListener mCallback10;
	
	public HealthHeartRateMonitorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
	}
	
	/**
	 * Passes 3 as the observed-field count, matching local field ids 0 to 2. The callbacks are
	 * built before invalidateAll, because the first executeBindings attaches them on bit 0x20.
	 */
	private HealthHeartRateMonitorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 3
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
				, (View) bindings[13]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
				, (TextView) bindings[11]
				, (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
				, (ImageView) bindings[9]
				, (ToggleButton) bindings[2]
				, (androidx.appcompat.widget.AppCompatImageView) bindings[1]
				, (TextView) bindings[8]
		);
		this.clHigh.setTag(null);
		this.clLow.setTag(null);
		mboundView0 = (ConstraintLayout) bindings[0];
		mboundView0.setTag(null);
		mboundView4 = (TextView) bindings[4];
		mboundView4.setTag(null);
		mboundView6 = (TextView) bindings[6];
		mboundView6.setTag(null);
		this.toggleButton.setTag(null);
		this.toolbarIcon.setTag(null);
		setRootTag(root);
		// listeners
		mCallback11 = new BindingClickListener(this, 4);
		mCallback9 = new BindingClickListener(this, 1);
		mCallback8 = new BindingClickListener(this, 2);
		mCallback10 = new BindingClickListener(this, 3);
		invalidateAll();
	}
	
	/**
	 * Sets the flags to exactly 0x20. Every mask in executeBindings contains 0x20, so this one bit
	 * redoes both texts, the toggle and the four click listeners.
	 */
	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 32;
		}
		requestRebind();
	}
	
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
	 * Routes id 40 to setViewModel and 3 to setClickListener, and returns false for any other id.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		if (40 == variableId) {
			setViewModel((HealthHeartRateMonitorViewModel) variable);
		} else if (3 == variableId) {
			setClickListener((OnClickListener) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}
	
	/**
	 * Bit 0x10 is in each of the three field masks, so a new model makes all three observables be
	 * re-read and re-registered. A null model passes null to both texts and unchecks the toggle.
	 */
	public void setViewModel(@Nullable HealthHeartRateMonitorViewModel viewModel) {
		this.viewModel = viewModel;
		synchronized (this) {
			mDirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(40);
		super.requestRebind();
	}
	
	/**
	 * Bit 0x8 is tested by no mask, so no view is touched. Clicks still pick up the new listener
	 * because each case reads the field at click time.
	 */
	@Override
	public void setClickListener(@Nullable OnClickListener clickListener) {
		this.clickListener = clickListener;
		synchronized (this) {
			mDirtyFlags |= 0x8L;
		}
		notifyPropertyChanged(3);
		super.requestRebind();
	}
	
	/**
	 * Every source id does the same thing: it forwards the clicked view to the current listener,
	 * and a click with no listener set is dropped.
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
		}
	}
	
	/**
	 * Example: lowSaved changes, giving 0x4. Only masks 0x37 and 0x34 match, so lowSaved is
	 * re-read and mboundView6 gets the new text, while highSaved, the toggle and the listeners are
	 * left alone. Zeroing the flags inside the lock lets changes made during the pass queue a
	 * fresh one.
	 */
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		androidx.databinding.ObservableField<java.lang.String> lowSaved = null;
		java.lang.String viewModelHighSaved = null;
		com.evdevan.xun.health.setting.HealthHeartRateMonitorViewModel viewModel = this.viewModel;
		java.lang.String viewModelLowSaved = null;
		androidx.databinding.ObservableField<java.lang.String> highSaved = null;
		androidx.databinding.ObservableBoolean fatigueTag = null;
		boolean fatigueTagBoolean = false;
		
		if ((dirtyFlags & 0x37L) != 0) {
			
			
			if ((dirtyFlags & 0x31L) != 0) {
				
					if (viewModel != null) {
						// read viewModel.highSaved
						highSaved = viewModel.getHighSaved();
					}
					// Registers highSaved as local field 0 so its changes reach
					// onHighSavedChanged. Passing null drops the previous registration.
					updateRegistration(0, highSaved);
				
				
				if (highSaved != null) {
					// read viewModel.highSaved.get()
					viewModelHighSaved = highSaved.get();
				}
			}
			
			
			if ((dirtyFlags & 0x32L) != 0) {
				
					if (viewModel != null) {
						// read viewModel.fatigueTag
						fatigueTag = viewModel.getFatigueTag();
					}
					updateRegistration(1, fatigueTag);
				
				
				if (fatigueTag != null) {
					// read viewModel.fatigueTag.get()
					fatigueTagBoolean = fatigueTag.get();
				}
			}
			
			
			if ((dirtyFlags & 0x34L) != 0) {
				
					if (viewModel != null) {
						// read viewModel.lowSaved
						lowSaved = viewModel.getLowSaved();
					}
					updateRegistration(2, lowSaved);
				
				
				if (lowSaved != null) {
					// read viewModel.lowSaved.get()
					viewModelLowSaved = lowSaved.get();
				}
			}
		}
		if ((dirtyFlags & 0x34L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelLowSaved);
		}
		if ((dirtyFlags & 0x31L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelHighSaved);
		}
		if ((dirtyFlags & 0x32L) != 0) {
			// The toggle's checked state mirrors fatigueTag, and a null model or observable
			// unchecks it.
			androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggleButton, fatigueTagBoolean);
		}
		// The four listeners are fixed objects, so they are attached only on a full rebind.
		if ((dirtyFlags & 0x20L) != 0) {
			this.clHigh.setOnClickListener(mCallback10);
			this.clLow.setOnClickListener(mCallback11);
			this.toggleButton.setOnClickListener(mCallback8);
			this.toolbarIcon.setOnClickListener(mCallback9);
		}
	}
	
	/**
	 * fieldId 0 is the id the observable reports for a change of its whole value. This handler
	 * marks 0x1 and returns true so a rebind follows, and it ignores other field ids.
	 */
	private boolean onHighSavedChanged(androidx.databinding.ObservableField<java.lang.String> highSaved, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Marks 0x2, which redoes only the toggle's checked state.
	 */
	private boolean onFatigueTagChanged(androidx.databinding.ObservableBoolean fatigueTag, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Marks 0x4, which redoes only mboundView6's text.
	 */
	private boolean onLowSavedChanged(androidx.databinding.ObservableField<java.lang.String> lowSaved, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * localFieldId is the slot passed to updateRegistration: 0 highSaved, 1 fatigueTag, 2
	 * lowSaved. Any other slot returns false.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0: {
				return onHighSavedChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
			}
			case 1: {
				return onFatigueTagChanged((androidx.databinding.ObservableBoolean) object, fieldId);
			}
			case 2: {
				return onLowSavedChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
			}
		}
		return false;
	}
}
