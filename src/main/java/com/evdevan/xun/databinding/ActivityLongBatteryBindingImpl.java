/*
 * Keeps the long-battery screen in step with a LongBatteryViewModel. Each input has a bit in
 * mDirtyFlags: the five observable fields, the click listener, the view model and a full-refresh
 * bit. Setters, invalidateAll and onFieldChange set bits under a lock on this and request a
 * rebind. executeBindings takes and clears the bits, reads only the fields whose bits are set,
 * re-registers observers on them, then writes texts, text colors and the toggle drawable. Clicks
 * on three views arrive as callbacks with source ids 1 to 3, all forwarded to the current click
 * listener.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bralalor.client.R;

public class ActivityLongBatteryBindingImpl extends ActivityLongBatteryBinding implements com.welderex.wear.BindingClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Layout ids for views without binding expressions, placed in slots 10 to 16; slots 0 to 9
        // are the bound views whose tags the constructor clears.
        sViewsWithIds.put(R.id.iv_title_background, 10);
        sViewsWithIds.put(R.id.tv_title, 11);
        sViewsWithIds.put(R.id.card_layout_long_battery, 12);
        sViewsWithIds.put(R.id.cl_long_battery, 13);
        sViewsWithIds.put(R.id.tv_long_battery, 14);
        sViewsWithIds.put(R.id.tip_long_battery, 15);
        sViewsWithIds.put(R.id.iv_next_to, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * mCallback10 (id 1) goes on actionButton, mCallback11 (id 2) on switchToggle and mCallback12
     * (id 3) on toggleLayout, as wired in executeBindings.
     */
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback11;

    public ActivityLongBatteryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots cover indices 0 to 16, the largest index in sViewsWithIds being 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityLongBatteryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable fields, matching onFieldChange cases 0 to 4; cast order
        // follows the base constructor, e.g. slot 12 is cardLayout and slot 1 is actionButton.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            );
        // Clears the binding tags on the nine bound child views (slots 1 to 9) and on the root
        // once mapping is done.
        this.autoIntoPowerTipText.setTag(null);
        this.longBatteryLabel.setTag(null);
        this.longBatteryStatus.setTag(null);
        this.toggleLayout.setTag(null);
        this.currentPowerText.setTag(null);
        this.currentPowerTimeText.setTag(null);
        this.actionButton.setTag(null);
        this.switchToggle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.autoIntoPowerText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new com.welderex.wear.BindingClickListener(this, 3);
        mCallback10 = new com.welderex.wear.BindingClickListener(this, 1);
        mCallback11 = new com.welderex.wear.BindingClickListener(this, 2);
        // Must follow the callback creation, because invalidateAll schedules the first pass that
        // attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x80, which is part of every mask tested in
                // executeBindings, so the next pass re-reads every field and reattaches the click
                // callbacks.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 is the click listener and id 40 the view model, the same ids passed to
        // notifyPropertyChanged; unknown ids return false.
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (40 == variableId) {
            setViewModel((com.evdevan.xun.longBattery.LongBatteryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x20 is not in any mask executeBindings tests; the new listener takes effect
            // because _internalCallbackOnClick reads mClickListener on each click.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.evdevan.xun.longBattery.LongBatteryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is in every field mask, so a new view model makes the next pass fetch and
            // re-register all five fields; a null view model leaves texts null and longBatteryOff
            // false.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration: 0 autoIntoPower, 1
        // currentPowerTime, 2 autoIntoPowerTip, 3 longBatteryOff, 4 currentPower; any other index
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onAutoIntoPowerChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onCurrentPowerTimeChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onAutoIntoPowerTipChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onLongBatteryOffChanged((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onCurrentPowerChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onAutoIntoPowerChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelAutoIntoPower, int fieldId) {
        // Only fieldId 0, a change to the whole field value, marks bit 0x1; returning true lets
        // the base class schedule a rebind, while false ignores the notification.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onCurrentPowerTimeChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelCurrentPowerTime, int fieldId) {
        // Marks bit 0x2, which drives currentPowerTimeText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onAutoIntoPowerTipChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelAutoIntoPowerTip, int fieldId) {
        // Marks bit 0x4; the tip text also depends on longBatteryOff, so mask 0xcc re-reads both.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onLongBatteryOffChanged(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelLongBatteryOff, int fieldId) {
        // Marks bit 0x8, which changes the colors, the toggle drawable and the tip text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onCurrentPowerChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelCurrentPower, int fieldId) {
        // Marks bit 0x10, which drives currentPowerText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // clickListener
        android.view.View.OnClickListener clickListener = mClickListener;
        // clickListener != null
        boolean clickListenerJavaLangObjectNull = false;



        // Every source id forwards the clicked view to the same listener, which can tell the three
        // views apart by that argument; a null listener or an unknown id does nothing.
        switch(sourceId) {
            case 1: {
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a field that changes mid-pass sets fresh bits
            // and triggers another pass rather than being lost.
            mDirtyFlags = 0;
        }
        // These defaults are what a missing view model or field produces: null texts and
        // longBatteryOff treated as false.
        java.lang.String viewModelAutoIntoPowerValue = null;
        java.lang.String viewModelCurrentPowerTimeValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAutoIntoPower = null;
        java.lang.String viewModelAutoIntoPowerTipValue = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAutoIntoPowerTip = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelLongBatteryOff = null;
        java.lang.String viewModelCurrentPowerValue = null;
        boolean viewModelLongBatteryOffGet = false;
        int viewModelLongBatteryLongBatteryTextViewAndroidColorColor_13LongBatteryLongBatteryTextViewAndroidColorColor_hint = 0;
        int viewModelLongBatteryLongBatteryStatusTextViewAndroidColorBlackLongBatteryStatusTextViewAndroidColorColor_hint = 0;
        com.evdevan.xun.longBattery.LongBatteryViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelCurrentPower = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCurrentPowerTime = null;
        android.graphics.drawable.Drawable androidxAppCompatContentResResourcesGetDrawableAndroidxAppCompatResourcesSwitchToggleContextSwitchToggleOffSwitchToggle = null;
        int viewModelLongBattery13AutoIntoPowerTextViewAndroidColorColor_13AutoIntoPowerTextViewAndroidColorColor_13Unable = 0;

        // Mask 0xdf covers the five field bits, the view model bit 0x40 and the refresh bit 0x80,
        // but not the click-listener bit 0x20.
        if ((dirtyFlags & 0xdfL) != 0) {


                // Mask 0xc1 is bit 0 plus the view model and refresh bits; every block below
                // follows the same pattern of field bit plus 0xc0.
                if ((dirtyFlags & 0xc1L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.autoIntoPower
                            viewModelAutoIntoPower = viewModel.getAutoIntoPower();
                        }
                        // Moves the observer to the current field object, so later set calls on it
                        // come back through onFieldChange with index 0; a null field leaves
                        // nothing registered.
                        updateRegistration(0, viewModelAutoIntoPower);


                        if (viewModelAutoIntoPower != null) {
                            // read viewModel.autoIntoPower.get()
                            viewModelAutoIntoPowerValue = viewModelAutoIntoPower.get();
                        }
                }
                if ((dirtyFlags & 0xc2L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.currentPowerTime
                            viewModelCurrentPowerTime = viewModel.getCurrentPowerTime();
                        }
                        updateRegistration(1, viewModelCurrentPowerTime);


                        if (viewModelCurrentPowerTime != null) {
                            // read viewModel.currentPowerTime.get()
                            viewModelCurrentPowerTimeValue = viewModelCurrentPowerTime.get();
                        }
                }
                // Mask 0xcc includes the tip bit 0x4 because the tip text is chosen from
                // longBatteryOff, so a tip change re-reads the flag too.
                if ((dirtyFlags & 0xccL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.longBatteryOff
                            viewModelLongBatteryOff = viewModel.getLongBatteryOff();
                        }
                        updateRegistration(3, viewModelLongBatteryOff);


                        // safeUnbox turns a null Boolean into false, so an empty field reads as
                        // off.
                        if (viewModelLongBatteryOff != null) {
                            // read viewModel.longBatteryOff.get()
                            viewModelLongBatteryOffGet = safeUnbox(viewModelLongBatteryOff.get());
                        }
                }
            // Records which branch the tip text takes: 0x200 when on, 0x100 when off; e.g. dirty
            // 0x8 with the flag true becomes 0x208, which lets the block after this batch read
            // autoIntoPowerTip.
            if((dirtyFlags & 0xccL) != 0) {
                if(viewModelLongBatteryOffGet) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0xc8L) != 0) {
                if(viewModelLongBatteryOffGet) {
                        dirtyFlags |= 0x2a800L;
                }
                else {
                        dirtyFlags |= 0x15400L;
                }
            }
                // When longBatteryOff is true the label gets color_13, the status black, the
                // toggle switch_toggle_on and autoIntoPowerText color_13; when false they get
                // color_hint, color_hint, switch_toggle_off and color_13_unable.
                if ((dirtyFlags & 0xc8L) != 0) {

                        // read viewModel.longBatteryOff.get() ? @color/color_13 : @color/color_hint
                        viewModelLongBatteryLongBatteryTextViewAndroidColorColor_13LongBatteryLongBatteryTextViewAndroidColorColor_hint = ((viewModelLongBatteryOffGet) ? (getColorFromResource(longBatteryLabel, R.color.color_13)) : (getColorFromResource(longBatteryLabel, R.color.color_hint)));
                        // read viewModel.longBatteryOff.get() ? @color/black : @color/color_hint
                        viewModelLongBatteryLongBatteryStatusTextViewAndroidColorBlackLongBatteryStatusTextViewAndroidColorColor_hint = ((viewModelLongBatteryOffGet) ? (getColorFromResource(longBatteryStatus, R.color.black)) : (getColorFromResource(longBatteryStatus, R.color.color_hint)));
                        // read androidx.appcompat.content.res.AppCompatResources.getDrawable(switchToggle.getContext(), viewModel.longBatteryOff.get() ? @drawable/switch_toggle_on : @drawable/switch_toggle_off)
                        androidxAppCompatContentResResourcesGetDrawableAndroidxAppCompatResourcesSwitchToggleContextSwitchToggleOffSwitchToggle = androidx.appcompat.content.res.AppCompatResources.getDrawable(switchToggle.getContext(), ((viewModelLongBatteryOffGet) ? (R.drawable.switch_toggle_on) : (R.drawable.switch_toggle_off)));
                        // read viewModel.longBatteryOff.get() ? @color/color_13 : @color/color_13_unable
                        viewModelLongBattery13AutoIntoPowerTextViewAndroidColorColor_13AutoIntoPowerTextViewAndroidColorColor_13Unable = ((viewModelLongBatteryOffGet) ? (getColorFromResource(autoIntoPowerText, R.color.color_13)) : (getColorFromResource(autoIntoPowerText, R.color.color_13_unable)));
                }
                if ((dirtyFlags & 0xd0L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.currentPower
                            viewModelCurrentPower = viewModel.getCurrentPower();
                        }
                        updateRegistration(4, viewModelCurrentPower);


                        if (viewModelCurrentPower != null) {
                            // read viewModel.currentPower.get()
                            viewModelCurrentPowerValue = viewModelCurrentPower.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {

                // Runs only when bit 0x200 was set above, i.e. longBatteryOff is true; when it is
                // false, or the view model is null, the tip field is neither read nor registered
                // here.
                if (viewModel != null) {
                    // read viewModel.autoIntoPowerTip
                    viewModelAutoIntoPowerTip = viewModel.getAutoIntoPowerTip();
                }
                updateRegistration(2, viewModelAutoIntoPowerTip);


                if ((dirtyFlags & 0x200L) != 0) {

                        if (viewModelAutoIntoPowerTip != null) {
                            // read viewModel.autoIntoPowerTip.get()
                            viewModelAutoIntoPowerTipValue = viewModelAutoIntoPowerTip.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xccL) != 0) {

                // read viewModel.longBatteryOff.get() ? viewModel.autoIntoPowerTip.get() : autoIntoPowerTipText.getResources().getString(R.string.low_power_auto_enter_long_battery_off)
                viewModelAutoIntoPowerTipValue = ((viewModelLongBatteryOffGet) ? (viewModelAutoIntoPowerTipValue) : (autoIntoPowerTipText.getResources().getString(R.string.low_power_auto_enter_long_battery_off)));
        }
        // By here the tip value is the view model's tip when longBatteryOff is true, else the
        // low_power_auto_enter_long_battery_off string; e.g. a tip change while off (dirty 0x4)
        // re-reads the flag as false and writes the fixed string.
        if ((dirtyFlags & 0xccL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.autoIntoPowerTipText, viewModelAutoIntoPowerTipValue);
        }
        // Applies the colors and toggle background chosen from longBatteryOff; mask 0xc8 skips
        // this when only the tip changed.
        if ((dirtyFlags & 0xc8L) != 0) {

            this.longBatteryLabel.setTextColor(viewModelLongBatteryLongBatteryTextViewAndroidColorColor_13LongBatteryLongBatteryTextViewAndroidColorColor_hint);
            this.longBatteryStatus.setTextColor(viewModelLongBatteryLongBatteryStatusTextViewAndroidColorBlackLongBatteryStatusTextViewAndroidColorColor_hint);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.switchToggle, androidxAppCompatContentResResourcesGetDrawableAndroidxAppCompatResourcesSwitchToggleContextSwitchToggleOffSwitchToggle);
            this.autoIntoPowerText.setTextColor(viewModelLongBattery13AutoIntoPowerTextViewAndroidColorColor_13AutoIntoPowerTextViewAndroidColorColor_13Unable);
        }
        // Only the refresh bit 0x80 attaches the callbacks, so they are set on the first pass and
        // after invalidateAll; the callback objects never change, so other bits need not reattach
        // them.
        if ((dirtyFlags & 0x80L) != 0) {

            this.toggleLayout.setOnClickListener(mCallback12);
            this.actionButton.setOnClickListener(mCallback10);
            this.switchToggle.setOnClickListener(mCallback11);
        }
        // Mask 0xd0 is currentPower's bit plus 0xc0; a null view model or field sets the text to
        // null.
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currentPowerText, viewModelCurrentPowerValue);
        }
        // Mask 0xc2 is currentPowerTime's bit plus the view model and refresh bits.
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currentPowerTimeText, viewModelCurrentPowerTimeValue);
        }
        // Mask 0xc1 is autoIntoPower's bit plus the view model and refresh bits; this view's color
        // is set separately under 0xc8.
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.autoIntoPowerText, viewModelAutoIntoPowerValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.autoIntoPower
        flag 1 (0x2L): viewModel.currentPowerTime
        flag 2 (0x4L): viewModel.autoIntoPowerTip
        flag 3 (0x8L): viewModel.longBatteryOff
        flag 4 (0x10L): viewModel.currentPower
        flag 5 (0x20L): clickListener
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.longBatteryOff.get() is false
        flag 9 (0x200L): viewModel.longBatteryOff.get() is true
    flag mapping end*/
}
