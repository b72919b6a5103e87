/*
 * Binds a title string into a toolbar. setTitle stores it and sets dirty bit 0x1, invalidateAll
 * sets 0x2, and on either bit executeBindings writes the stored title into the title view. The
 * Toolbar is the root in slot 0 and the title text is tagged in slot 1. The back button and three
 * other views are found by id in slots 2 to 5.
 */
package com.welderex.wear;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ToolbarBindingImpl extends ToolbarBinding  {

    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.ll_toolbar_title, 3);
        sViewsWithIds.put(R.id.toolbar_mask, 4);
        sViewsWithIds.put(R.id.guideline3, 5);
    }

    public ToolbarBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts depend on the slot numbers from the tags and from sViewsWithIds: back button
        // 2, toolbar 0, title text 1.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.toolbar.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // 22 selects the title; a non-String value for that id fails the cast with
        // ClassCastException.
        if (22 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.String Value) {
        this.title = Value;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the bits under the lock before reading the title means a setTitle during this
        // pass schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.title;
        if ((dirtyFlags & 0x3L) != 0) {

            // setText skips the update when the text has not changed, and a null title leaves the
            // view empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): null
    flag mapping end*/
}
