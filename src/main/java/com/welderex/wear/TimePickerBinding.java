/*
 * Binds a time picker layout of ten views, one of which is an included toolbar layout with its own
 * ButtonBarBinding. The static tables tell mapBindings where each view goes: index 0 is the root
 * LinearLayout, 1 is the included toolbar, and 2 to 9 are the views with ids tvTitle, timepicker
 * and year through second. The binding has no variables of its own, so its dirty flag only records
 * whether a rebind is pending. Invalidate, execute and lifecycle calls are all forwarded to the
 * toolbar binding.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public final class TimePickerBinding extends SimpleBinding {
    private static final IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndexes;

    private final ButtonBarBinding toolbarBinding;
    private long dirtyFlags;

    public TimePickerBinding(DataBindingComponent bindingComponent, View root) {
        // Resolves all ten views through the static tables before the private constructor reads
        // slots 0 and 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewIdIndexes));
    }

    private TimePickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Starting at -1 marks every bit dirty until invalidateAll below sets the flag to 1.
        this.dirtyFlags = -1L;
        toolbarBinding = (ButtonBarBinding) bindings[1];
        // Links the included binding to this one as its container.
        setContainedBinding(toolbarBinding);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // With no changes of its own pending, the answer comes from the toolbar, so a change in
        // the toolbar alone still reports pending work.
        return toolbarBinding.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id and value without storing anything.
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // Runs the included binding's pending work immediately as part of this pass.
        ViewDataBinding.executeBindingsOn(this.toolbarBinding);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind here.
        return false;
    }

    static {
        // The 10 matches the view count given to mapBindings, and setIncludes places the include
        // under root index 0 into slot 1.
        includedLayouts = new IncludedLayouts(10);
        includedLayouts.setIncludes(0, new String[]{"include_timepicker_theme_tooblar"}, new int[]{1}, new int[]{R.layout.include_timepicker_theme_tooblar});
        viewIdIndexes = new SparseIntArray();
        viewIdIndexes.put(R.id.tvTitle, 2);
        viewIdIndexes.put(R.id.timepicker, 3);
        viewIdIndexes.put(R.id.year, 4);
        viewIdIndexes.put(R.id.month, 5);
        viewIdIndexes.put(R.id.day, 6);
        viewIdIndexes.put(R.id.hour, 7);
        viewIdIndexes.put(R.id.min, 8);
        viewIdIndexes.put(R.id.second, 9);
    }
}
