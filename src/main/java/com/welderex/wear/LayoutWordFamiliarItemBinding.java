/*
 * Binds one text view in a RelativeLayout row to a single String variable, id 5. setText stores
 * the value, sets dirty bit 1, notifies observers and schedules a rebind. executeBindings then
 * takes the flags under the lock and pushes the stored string into the text view.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public final class LayoutWordFamiliarItemBinding extends WordTextBinding {
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.ll_column_head, 2);
    }

    /**
     * Bit 1 marks new text and bit 2 a full invalidation; executeBindings acts when either is set.
     */
    private long dirtyFlags = -1L;

    public LayoutWordFamiliarItemBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, (ViewDataBinding.IncludedLayouts) null, viewIds));
    }

    @Override
    public final void setText(String text) {
        this.stringValue = text;
        synchronized(this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(5);
        requestRebind();
    }

    private LayoutWordFamiliarItemBinding(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, (TextView) objects[1]);
        ((RelativeLayout) objects[0]).setTag(null);
        textView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Flags are read and cleared in one locked step, so a setText arriving during a pass
            // sets them again and causes another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String text = stringValue;
        // Example: after construction the flags are 2, and 2 & 3 is nonzero, so the current text
        // is applied even if setText was never called.
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(textView, text);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean check = true;
        if (5 != variableId) {
            check = false;
        } else {
            // The cast throws ClassCastException when id 5 gets a non-String; other ids return
            // false and leave the binding unchanged.
            setText((String) variable);
        }
        return check;
    }
}
