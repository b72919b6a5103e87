/*
 * Binds a single string, itemText, to a text view on top of the AvatarListBinding views.
 * setItemText and invalidateAll set bits in mDirtyFlags under the lock (1 for the text, 2 for a
 * full invalidate). executeBindings takes and clears those bits, then sets the text when either
 * bit is present.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class WordDetailBinding extends AvatarListBinding {
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;

    public WordDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Four views: index 0 is the root, 1 the tagged word text, and 2 and 3 the list and close
        // image found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    @Override
    public final void setItemText(String itemText) {
        this.itemText = itemText;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String itemText = this.itemText;
        String text = null;
        // Mask 3 means a full invalidate also re-applies the current text; if setItemText was
        // never called, the view is given null.
        if ((dirtyFlags & 3) != 0) {
            text = itemText;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(wordView, text);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets bit 2 alone, which still falls inside mask 3.
            mDirtyFlags = 2;
        }
        super.requestRebind();
    }

    private WordDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ImageView) bindings[3], (RecyclerView) bindings[2]);
        ((FrameLayout) bindings[0]).setTag(null);
        this.wordView = (TextView) bindings[1];
        this.wordView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // 22 is the only variable id accepted; any other id returns false.
        if (22 == variableId) {
            setItemText((String) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    private TextView wordView;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_word_details, 2);
        sViewsWithIds.put(R.id.iv_close, 3);
    }
}
