/*
 * Binds the health settings screen. When the view model's low-rate or high-rate ObservableBoolean
 * is true, a fixed label appears beside that alert, and clicks on three views all go to one
 * supplied OnClickListener. Setters and observable callbacks only OR bits into mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits under the lock and updates
 * only the views whose bits are set. The bits are 0x1 for a low flag change, 0x2 for a high flag
 * change, 0x4 for a new listener, 0x8 for a new view model and 0x10 for a full rebind.
 */
package com.evdevan.xun.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welderex.wear.BindingClickListener;
import com.bralalor.client.R;

public class HealthSettingBindingImpl extends HealthSettingBinding implements BindingClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views have ids but no binding tags, so mapBindings places each one in the slot
        // given here, after the tagged slots 0 to 5; that is why the array needs 11 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_title, 6);
        sViewsWithIds.put(R.id.title_tv, 7);
        sViewsWithIds.put(R.id.setting_tip, 8);
        sViewsWithIds.put(R.id.rate_monitor_tip_cl, 9);
        sViewsWithIds.put(R.id.line, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * Each callback carries the source id that _internalCallbackOnClick receives: 1 for
     * settingBack, 2 for clCommonFrequency and 3 for lyLayout, matching the setOnClickListener
     * calls in executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public HealthSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HealthSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local observable fields: slot 0 tracks the low-rate flag and slot
        // 1 the high-rate flag, as used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        this.clCommonFrequency.setTag(null);
        this.lyLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.settingBack.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new BindingClickListener(this, 2);
        mCallback3 = new BindingClickListener(this, 3);
        mCallback1 = new BindingClickListener(this, 1);
        // Schedules the first binding pass; until it runs, no click listener is attached and
        // neither label is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning instead of ORing replaces any pending bits with the single full-rebind
            // bit, which every mask in executeBindings includes.
            mDirtyFlags = 0x10L;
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
        // Ids 3 and 40 are the generated variable ids for clickListener and viewModel; any other
        // id returns false so the caller knows this layout has no such variable.
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (40 == variableId) {
            setViewModel((com.evdevan.xun.health.setting.HealthSettingViewModel) variable);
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
            // Only the bit is recorded and no mask in executeBindings tests 0x4, because the click
            // callbacks read mClickListener when a click happens, so a new listener takes effect
            // at once.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.evdevan.xun.health.setting.HealthSettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Both section masks, 0x19 and 0x1a, include 0x8, so a new view model recomputes both
            // labels; a null view model clears them to empty text.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered observable notifies; the local field id says which flag fired,
        // and returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onRateLowChanged((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onRateHighChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onRateLowChanged(androidx.databinding.ObservableBoolean ViewModelRateLowTag, int fieldId) {
        // Field id 0 means the whole object changed, which is how an ObservableBoolean reports a
        // new value; other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onRateHighChanged(androidx.databinding.ObservableBoolean ViewModelRateHighTag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits in one locked step means a change that arrives while
            // views are being updated sets fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelRateLowTagJavaLangStringIsOpenS = null;
        boolean viewModelRateHighTagGet = false;
        boolean viewModelRateLowTagGet = false;
        androidx.databinding.ObservableBoolean viewModelRateLowTag = null;
        java.lang.String viewModelRateHighTagJavaLangStringIsOpenS = null;
        androidx.databinding.ObservableBoolean viewModelRateHighTag = null;
        com.evdevan.xun.health.setting.HealthSettingViewModel viewModel = this.mViewModel;

        if ((dirtyFlags & 0x1bL) != 0) {

            // Example: if only the low flag changes, dirtyFlags is 0x1, which passes 0x19 but not
            // 0x1a, so only mboundView5 is refreshed.
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.rateLowTag
                    viewModelRateLowTag = viewModel.getRateLowTag();
                }
                // Registering on every pass moves the listener from the old observable to the
                // current one; with a null view model the slot is registered with null.
                updateRegistration(0, viewModelRateLowTag);


                if (viewModelRateLowTag != null) {
                    // read viewModel.rateLowTag.get()
                    viewModelRateLowTagGet = viewModelRateLowTag.get();
                }
            if((dirtyFlags & 0x19L) != 0) {
                if(viewModelRateLowTagGet) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                // read viewModel.rateLowTag.get() ? "已开启" : ""
                viewModelRateLowTagJavaLangStringIsOpenS = ((viewModelRateLowTagGet) ? ("已开启") : (""));
            }

            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.rateHighTag
                    viewModelRateHighTag = viewModel.getRateHighTag();
                }
                updateRegistration(1, viewModelRateHighTag);


                if (viewModelRateHighTag != null) {
                    // read viewModel.rateHighTag.get()
                    viewModelRateHighTagGet = viewModelRateHighTag.get();
                }
            if((dirtyFlags & 0x1aL) != 0) {
                if(viewModelRateHighTagGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read viewModel.rateHighTag.get() ? "已开启" : ""
                viewModelRateHighTagJavaLangStringIsOpenS = ((viewModelRateHighTagGet) ? ("已开启") : (""));
            }
        }
        // Listeners are attached only on a full rebind and never need replacing, because the
        // callbacks look up mClickListener at click time.
        if ((dirtyFlags & 0x10L) != 0) {

            this.clCommonFrequency.setOnClickListener(mCallback2);
            this.lyLayout.setOnClickListener(mCallback3);
            this.settingBack.setOnClickListener(mCallback1);
        }

        if ((dirtyFlags & 0x1aL) != 0) {

            // mboundView3 shows the high-rate label and mboundView5 shows the low-rate label.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelRateHighTagJavaLangStringIsOpenS);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelRateLowTagJavaLangStringIsOpenS);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // clickListener != null
        boolean ClickListenerJavaLangObjectNull = false;
        // clickListener.onClick
        android.view.View.OnClickListener clickListener = this.mClickListener;



        // The listener is copied once into a local, so a concurrent setClickListener cannot null
        // it between the check and the call; with no listener, a click does nothing.
        ClickListenerJavaLangObjectNull = (clickListener) != (null);
        // All three sources do the same thing, and the listener tells them apart by the View it
        // receives.
        switch(sourceId) {
            case 1: {
                if (ClickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                if (ClickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                if (ClickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
