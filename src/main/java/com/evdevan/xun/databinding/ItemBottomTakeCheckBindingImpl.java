/*
 * Binds a single button: the String in pair.second becomes its text, and a click forwards the
 * button and the current pair to the item listener. Setters set bits in mDirtyFlags and request a
 * rebind. executeBindings clears those bits under the lock and touches only the views they cover.
 * No LiveData or observable is involved, so the rebind that the setters request is the only way
 * updates reach the views.
 */
package com.evdevan.xun.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welderex.wear.BindingClickListener;

public class ItemBottomTakeCheckBindingImpl extends ItemBottomTakeCheckBinding implements BindingClickListener.ClickCallback  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts =null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    /**
     * Pending-work bits: 0x1 means the listener changed, 0x2 the pair changed, and 0x4 a full
     * rebind. The field starts with every bit set, and the constructor replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ItemBottomTakeCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludedLayouts, sViewsWithIds));
    }
    private ItemBottomTakeCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: this layout observes nothing, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            );
        this.button.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4. Mask 0x6 includes this bit, so one pass sets
                // both the text and the click listener.
                mDirtyFlags = 0x4L;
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
        this.mPair = Pair;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setItemListener(@Nullable com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener ItemListener) {
        // No view binding tests bit 0x1, because the listener is read only when the button is
        // clicked.
        this.mItemListener = ItemListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kotlin.Pair pair = mPair;
        java.lang.String pairSecond = null;


        // pair.second must be a String or null, or the cast throws. Example: setPair(Pair(x,
        // "Take")) sets 0x2, which passes mask 0x6, so the button shows "Take". A null pair sets
        // the text to null.
        if ((dirtyFlags & 0x6L) != 0) {
                if (pair != null) {
                    // read pair.second
                    pairSecond = ((java.lang.String) pair.getSecond());
                }
        }
        // The click listener is set only during a full rebind and stays fixed afterwards.
        if ((dirtyFlags & 0x4L) != 0) {

            this.button.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button, pairSecond);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener itemListener = mItemListener;
        kotlin.Pair pair = mPair;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;



        // With no listener set, the click does nothing. Otherwise the listener gets the clicked
        // view and the pair as they are at click time.
        itemListenerJavaLangObjectNull = (itemListener) != (null);
        if (itemListenerJavaLangObjectNull) {

            itemListener.onClick(callbackArg_0, pair);
        }
    }
}
