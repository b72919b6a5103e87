/*
 * Data binding for a screen whose LinearLayout root holds an included toolbar layout, a TabLayout
 * and a ViewPager2. It evaluates no expressions of its own. dirtyFlags records pending work: bit
 * value 1 is set when the toolbar binding reports a change, and value 2 is set by invalidateAll.
 * executeBindings clears the flags before passing the rebind on to the toolbar.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class BookTabsBinding extends BookTabsBindingBase {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    private long dirtyFlags;

    static {
        // There are four bound views: index 0 is the root, which includes the toolbar layout
        // stored at index 1, and the tab layout and pager are looked up by id into indices 2 and
        // 3.
        INCLUDES = new ViewDataBinding.IncludedLayouts(4);
        INCLUDES.setIncludes(0, new String[]{"layout_binding_toolbar_centerize"}, new int[]{1}, new int[]{R.layout.layout_binding_toolbar_centerize});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.tab_book_category, 2);
        VIEW_IDS.put(R.id.vp_books, 3);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        this.toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the toolbar, is observed; any other id reports no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeToolbar((ToolbarBinding) object, fieldId);
    }

    private boolean onChangeToolbar(ToolbarBinding toolbar, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    private BookTabsBinding(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        super(dataBindingComponent, view, (TabLayout) objArr[2], (ToolbarBinding) objArr[1], (ViewPager2) objArr[3]);
        // All bits start set; invalidateAll below then narrows them to value 2 and schedules the
        // first bind.
        this.dirtyFlags = -1;
        ((LinearLayout) objArr[0]).setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(view);
        invalidateAll();
    }

    public BookTabsBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 4, INCLUDES, VIEW_IDS));
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The included toolbar can hold pending work even when this binding has none, so it is
        // checked too.
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }
}
