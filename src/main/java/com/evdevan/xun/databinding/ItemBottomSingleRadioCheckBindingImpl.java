/*
 * Binds one selectable row of a bottom list. The row's Pair holds a MutableLiveData<Boolean> in
 * first, which picks the selected or unselected radio drawable, and a String in second, which is
 * shown as the label. Setters and the LiveData observer only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and updates only the
 * views that depend on them. Clicks and long clicks on the root go through the two callback
 * interfaces to the item listener, together with the current pair.
 */
package com.evdevan.xun.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welderex.wear.BindingClickListener;
import com.welderex.wear.ItemLongClickListener;
import com.bralalor.client.R;

public class ItemBottomSingleRadioCheckBindingImpl extends ItemBottomSingleRadioCheckBinding implements ItemLongClickListener.ItemLongClickCallback, BindingClickListener.ClickCallback  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts =null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnLongClickListener longClickCallback;
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    /**
     * Pending-work bits: 0x1 means the pair's LiveData value changed, 0x2 the item listener
     * changed, 0x4 the pair changed, and 0x8 a full rebind that also attaches listeners. The field
     * starts with every bit set, and the constructor narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public ItemBottomSingleRadioCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludedLayouts, sViewsWithIds));
    }
    private ItemBottomSingleRadioCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.radioIcon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.radioText.setTag(null);
        setRootTag(root);
        // listeners
        longClickCallback = new ItemLongClickListener(this, 2);
        clickCallback = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment overwrites rather than ORs, so any pending bits are replaced by
                // 0x8. Because the masks 0xd and 0xc both contain 0x8, this bit alone redraws the
                // icon and the label and reattaches the listeners.
                mDirtyFlags = 0x8L;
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
        // Unknown ids return false so callers can tell that this layout has no such variable. A
        // value of the wrong type for a known id throws ClassCastException at the cast.
        if (17 == variableId) {
            setItemListener((com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener) variable);
        }
        else if (15 == variableId) {
            setPair((kotlin.Pair) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPair(@Nullable kotlin.Pair Pair) {
        // The pair is stored before bit 0x4 is set, so the requested rebind reads the new value.
        // The LiveData inside the pair is not observed until executeBindings runs.
        this.mItemPair = Pair;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setItemListener(@Nullable com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener ItemListener) {
        // executeBindings never tests bit 0x2. The listener is read only when a click arrives, so
        // setting it changes no view.
        this.mItemListener = ItemListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPairDataChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onPairDataChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PairData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags under the same lock means a change that arrives during
        // the rest of this method sets a fresh bit. That change is then handled by the next pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean pairValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> pairData = null;
        boolean pairDataGetValue = false;
        kotlin.Pair pair = mItemPair;
        java.lang.String pairSecond = null;
        android.graphics.drawable.Drawable selectedDrawable = null;
        android.graphics.drawable.Drawable unselectedDrawable = null;

        // Mask 0xd covers the LiveData value, the pair and a full rebind. A change to the listener
        // alone (0x2) skips all view work.
        if ((dirtyFlags & 0xdL) != 0) {


            if ((dirtyFlags & 0xcL) != 0) {

                // The casts here and below require pair.second to be a String or null and
                // pair.first to be a MutableLiveData<Boolean> or null. Any other type throws
                // ClassCastException. The label is read only for 0x4 or 0x8, so a bare LiveData
                // change keeps the current text.
                if (pair != null) {
                    // read pair.second
                    pairSecond = ((java.lang.String) pair.getSecond());
                }
            }

                if (pair != null) {
                    // read pair.first
                    pairData = ((androidx.lifecycle.MutableLiveData<java.lang.Boolean>)pair.getFirst());
                }
            // Registers the current LiveData as local field 0, so its later value changes reach
            // onPairDataChanged. If the pair is null, pairData is null and no LiveData stays
            // registered in that slot.
            updateLiveDataRegistration(0, pairData);


                // safeUnbox turns a null value into false, so a LiveData with no value yet shows
                // as unselected. Example: with value true and dirty bits 0x4, the selected
                // drawable and the text are set. A later setValue(false) sets only 0x1, which
                // passes 0xd but not 0xc, so the icon switches and the label is left alone.
                if (pairData != null) {
                    // read pair.first.getValue()
                    pairValue = pairData.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(pair.first.getValue())
                pairDataGetValue = androidx.databinding.ViewDataBinding.safeUnbox(pairValue);
            if((dirtyFlags & 0xdL) != 0) {
                if(pairDataGetValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            if((dirtyFlags & 0xdL) != 0) {
                if(pairDataGetValue) {

                        // read androidx.appcompat.content.res.AppCompatResources.getDrawable(radioIcon.getContext(), com.bralalor.client.R.drawable.single_radio_check_selected)
                        selectedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(radioIcon.getContext(), R.drawable.single_radio_check_selected);
                }
                else {

                        // read androidx.appcompat.content.res.AppCompatResources.getDrawable(radioIcon.getContext(), com.bralalor.client.R.drawable.shape_single_radio_check_unselect)
                        unselectedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(radioIcon.getContext(), R.drawable.shape_single_radio_check_unselect);
                }
            }
        }

        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.radioIcon, pairDataGetValue ? selectedDrawable : unselectedDrawable);
        }
        // Listeners are attached only on a full rebind, which the constructor triggers. Afterwards
        // they read the current listener and pair each time an event fires.
        if ((dirtyFlags & 0x8L) != 0) {

            this.rootLayout.setOnClickListener(clickCallback);
            this.rootLayout.setOnLongClickListener(longClickCallback);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.radioText, pairSecond);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener itemListener = mItemListener;
        kotlin.Pair pair = mItemPair;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;



        // With no listener set, the click is dropped. The pair passed along is whatever setPair
        // last stored, possibly null.
        itemListenerJavaLangObjectNull = (itemListener) != (null);
        if (itemListenerJavaLangObjectNull) {

            itemListener.onClick(callbackArg_0, pair);
        }
    }
    @Override
    public final boolean onItemLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener itemListener = mItemListener;
        kotlin.Pair pair = mItemPair;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;
        // itemListener.onLongClick(view, pair)
        boolean itemListenerOnLongClickViewPair = false;



        // Returns false when no listener is set, so the long press is not reported as consumed.
        // Otherwise the listener's own result is returned.
        itemListenerJavaLangObjectNull = (itemListener) != (null);
        if (itemListenerJavaLangObjectNull) {


            itemListenerOnLongClickViewPair = itemListener.onLongClick(callbackArg_0, pair);
        }
        return itemListenerOnLongClickViewPair;
    }
}
