/*
 * Data binding for a word-details dialog layout with no binding expressions of its own. It maps
 * five views and hands the close icon and the list to the base binding. Every lifecycle,
 * invalidation and rebind step is then forwarded to the included column-head binding.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

public final class DialogReportWordsDetailsBinding extends WordDetailBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    private final ColumnHeadBinding columnHead;
    private long dirtyFlags;

    static {
        // Five bound views in total: the layout at index 1 includes the column-head layout, whose
        // binding lands at index 2.
        INCLUDES = new ViewDataBinding.IncludedLayouts(5);
        INCLUDES.setIncludes(1, new String[] {
            "layout_word_detail_column_head"
        }, new int[] {
            2
        }, new int[] {
            R.layout.layout_word_detail_column_head
        });
        // Views that have ids but no expressions: the list at index 3 and the close icon at index
        // 4, matching the casts in the constructor.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.rv_word_details, 3);
        VIEW_IDS.put(R.id.iv_close, 4);
    }

    public DialogReportWordsDetailsBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, INCLUDES, VIEW_IDS));
    }

    private DialogReportWordsDetailsBinding(DataBindingComponent dataBindingComponent, View view, Object[] objs) {
        super(dataBindingComponent, view, (ImageView) objs[4], (RecyclerView) objs[3]);
        // Starts all-dirty; invalidateAll below then narrows it to the single bit 1 and schedules
        // the first rebind.
        dirtyFlags = -1L;
        ((FrameLayout) objs[0]).setTag(null);
        ((LinearLayout) objs[1]).setTag(null);
        columnHead = (ColumnHeadBinding) objs[2];
        setContainedBinding(columnHead);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Pending if this binding's own flag is set or the included column head still has work.
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        if (columnHead.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        columnHead.invalidateAll();
        requestRebind();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        columnHead.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected final void executeBindings() {
        // There is nothing of its own to bind, so a pass just clears the flag and runs the column
        // head's pending bindings immediately.
        synchronized (this) {
            dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(columnHead);
    }
}
