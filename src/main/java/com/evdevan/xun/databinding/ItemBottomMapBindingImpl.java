/*
 * Binds one row of a bottom map list. mapText shows the pair's second part as a String, and clicks
 * and long clicks on the root row go to the item listener with the current pair. Nothing is
 * observed, so the row changes only when a new pair is set. The dirty bits are 0x1 for a new
 * listener, 0x2 for a new pair and 0x4 for a full rebind.
 */
package com.evdevan.xun.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welderex.wear.BindingClickListener;
import com.welderex.wear.ItemLongClickListener;

public class ItemBottomMapBindingImpl extends ItemBottomMapBinding implements BindingClickListener.ClickCallback, ItemLongClickListener.ItemLongClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public ItemBottomMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Both views carry binding tags, so no id-only views are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemBottomMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero local observable fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mapText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new ItemLongClickListener(this, 1);
        mCallback9 = new BindingClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 17 is itemListener and 15 is itemPair; any other id returns false so the caller learns
        // the variable is unknown.
        if (17 == variableId) {
            setItemListener((com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener) variable);
        }
        else if (15 == variableId) {
            setItemPair((kotlin.Pair) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemListener(@Nullable com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener ItemListener) {
        this.mItemListener = ItemListener;
        synchronized(this) {
            // No mask tests 0x1, because the click handlers read mItemListener when the click
            // happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setItemPair(@Nullable kotlin.Pair ItemPair) {
        this.mItemPair = ItemPair;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPairSecond = null;
        kotlin.Pair itemPair = this.mItemPair;

        // 0x6 means a new pair or a full rebind. Example: setting a pair gives 0x2, which passes
        // 0x6 but not 0x4, so only the text is rewritten.
        if ((dirtyFlags & 0x6L) != 0) {

			// A null pair leaves the text null, and a second part that is not a String throws
			// ClassCastException at the cast.
			if (itemPair != null) {
						// read itemPair.second
				itemPairSecond = (java.lang.String)itemPair.getSecond();
			}
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // These are set once per full rebind, since the handlers look up the current pair and
            // listener themselves.
            this.mboundView0.setOnLongClickListener(mCallback10);
            this.mboundView0.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mapText, itemPairSecond);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemPair
        kotlin.Pair itemPair = this.mItemPair;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;
        // itemListener
        com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener itemListener = this.mItemListener;



        // The fields are copied into locals before use; with no listener, the click is ignored.
        itemListenerJavaLangObjectNull = (itemListener) != (null);
        if (itemListenerJavaLangObjectNull) {




            itemListener.onClick(callbackArg_0, itemPair);
        }
    }
    @Override
    public final boolean onItemLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemPair
        kotlin.Pair itemPair = this.mItemPair;
        // itemListener != null ? itemListener.onLongClick(v, itemPair) : false
        boolean itemListenerJavaLangObjectNullItemListenerOnLongClickVItemPairFalse = false;
        // itemListener
        com.evdevan.xun.base.adapter.BaseBindingAdapter.OnItemListener itemListener = this.mItemListener;
        // itemListener != null
        boolean itemListenerJavaLangObjectNull = false;



        itemListenerJavaLangObjectNull = (itemListener) != (null);
        // Returns the listener's result, or false with no listener, so Android treats the long
        // click as not consumed.
        itemListenerJavaLangObjectNullItemListenerOnLongClickVItemPairFalse = ((itemListenerJavaLangObjectNull)?(itemListener.onLongClick(callbackArg_0, itemPair)):(false));
        return itemListenerJavaLangObjectNullItemListenerOnLongClickVItemPairFalse;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
