/*
 * Binds a layout that declares no variables. The constructor maps nine view slots from the root
 * but keeps no view fields, clears the root's tag and calls invalidateAll to schedule the first
 * pass. setVariable and onFieldChange neither store nor observe anything, so each rebind only
 * resets the dirty flag to zero.
 */
package com.welderex.wear;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BookSelectorBindingImpl extends SimpleBinding  {

    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry pairs a layout view id with its slot in the bindings array that mapBindings
        // fills, so these views are found by id from slot 1 to 8.
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.ll_book_title_content, 2);
        sViewsWithIds.put(R.id.tv_book_title, 3);
        sViewsWithIds.put(R.id.tv_book_subtitle, 4);
        sViewsWithIds.put(R.id.tv_book_count, 5);
        sViewsWithIds.put(R.id.iv_book_selector, 6);
        sViewsWithIds.put(R.id.iv_book_selected, 7);
        sViewsWithIds.put(R.id.add_column, 8);
    }

    public BookSelectorBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private BookSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 of the bindings array is the root FrameLayout, and its tag is cleared once
        // mapping is done.
        super(bindingComponent, root
            );
        ((android.widget.FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is this binding's only flag; it marks a full rebind as pending until
                // executeBindings sets the flags to zero.
                mDirtyFlags = 0x1L;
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
            // Reports every id as set even though nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
