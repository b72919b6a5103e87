/*
 * Binds a settings layout of 16 views, embeds a toolbar binding, and shows or hides the dictation
 * card from the view model's dictationVisible LiveData. Changes are recorded as bits in
 * mDirtyFlags under the object lock (1 toolbar, 2 the LiveData, 4 the view model, 8 a full
 * invalidate). executeBindings applies them later, taking and clearing the bits before it reads
 * the model.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.welderex.wear.base.binding.AnimateBindingAdapter;

public final class PlanSettingBinding extends ReportCardBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to 8.
     */
    private long mDirtyFlags = -1;

    public PlanSettingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    @Override
    public final void setViewModel(StudyPlanViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 4 falls inside mask 14, so the next executeBindings re-registers and re-reads
            // the visibility LiveData.
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            // Local field 0 is the included toolbar binding; only a whole-object change (fieldId
            // 0) marks bit 1.
            case 0:
                ToolbarBinding ToolbarBinding = (ToolbarBinding) object;
                if (fieldId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 1;
                    changed = true;
                    break;
                }
            // Local field 1 is the LiveData registered in executeBindings; a value change sets bit
            // 2, so the card is updated on the next pass.
            case 1:
                MutableLiveData observableBoolean = (MutableLiveData) object;
                if (fieldId != 0) {
                    break;
                }
                synchronized (this) {
                    mDirtyFlags |= 2;
                    changed = true;
                    break;
                }
        }
        return changed;
    }

    @Override
    protected final void executeBindings() {
        boolean visible = false;
        long dirtyFlags;
        boolean cardVisible;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Because the bits are cleared under the lock, a change that arrives while bindings
            // run sets fresh bits and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        StudyPlanViewModel ViewModel = viewModel;
        // Mask 14 covers the LiveData, view model and full-invalidate bits; a toolbar-only change
        // (bit 1) skips this block and only rebinds the toolbar below.
        if ((dirtyFlags & 14) != 0) {
            LiveData dictationVisible;
            if (ViewModel != null) {
                dictationVisible = ViewModel.getDictationVisible();
            } else {
                dictationVisible = null;
            }
            // Registering null when the model is gone drops the old observation, so a replaced or
            // cleared model stops driving the card.
            updateLiveDataRegistration(1, dictationVisible);
            if (dictationVisible != null) {
                // safeUnbox turns a null value into false, so the card stays hidden until the
                // LiveData holds true.
                visible = ViewDataBinding.safeUnbox((Boolean) dictationVisible.getValue());
            }
            cardVisible = visible;
        } else {
            cardVisible = false;
        }
        if ((dirtyFlags & 14) != 0) {
            AnimateBindingAdapter.setSolidVisible(this.cvDictation, cardVisible);
        }
        // Runs whatever the flags are, so the included toolbar's own pending changes are applied
        // on every pass.
        executeBindingsOn(includedBar);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Also true when only the included toolbar has work left.
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs; bit 8 alone already falls inside mask 14.
            mDirtyFlags = 8;
        }
        includedBar.invalidateAll();
        super.requestRebind();
    }

    private PlanSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positions come from sViewsWithIds and sIncludes; index 0 is the root, 1 the layout
        // holding the include, and 2 the tagged dictation card.
        super(bindingComponent,
                root, (MaterialButton) bindings[15],
                (ChipGroup) bindings[6],
                (ChipGroup) bindings[5],
                (Chip) bindings[9],
                (Chip) bindings[7],
                (Chip) bindings[10],
                (CardView) bindings[14],
                (CardView) bindings[4],
                (FrameLayout) bindings[11],
                (ToolbarBinding) bindings[3],
                (TextView) bindings[13],
                (TextView) bindings[12]);
        ((FrameLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        this.cvDictation = (CardView) bindings[2];
        this.cvDictation.setTag(null);
        // Registers the toolbar as a child binding so its rebinds are tied to this one.
        setContainedBinding(this.includedBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The included binding needs the same owner for any LiveData it observes.
        super.setLifecycleOwner(lifecycleOwner);
        this.includedBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        if (24 == variableId) {
            setViewModel((StudyPlanViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    private CardView cvDictation;

    static {
        sIncludes = new IncludedLayouts(16);
        // Slot 1, the LinearLayout, includes the toolbar layout, whose binding lands at index 3.
        sIncludes.setIncludes(1, new String[]{"layout_binding_toolbar_centerize"}, new int[]{3}, new int[]{R.layout.layout_binding_toolbar_centerize});
        // Views found by id rather than by tag; each id maps to its position in the bindings
        // array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cv_units_content, 4);
        sViewsWithIds.put(R.id.cg_unit_group, 5);
        sViewsWithIds.put(R.id.cg_chips_order, 6);
        sViewsWithIds.put(R.id.chip_order_book, 7);
        sViewsWithIds.put(R.id.chip_order_random, 8);
        sViewsWithIds.put(R.id.chip_order_asc, 9);
        sViewsWithIds.put(R.id.chip_order_desc, 10);
        sViewsWithIds.put(R.id.fl_plan_size_content, 11);
        sViewsWithIds.put(R.id.tv_plan_size, 12);
        sViewsWithIds.put(R.id.tv_plan_deadline, 13);
        sViewsWithIds.put(R.id.cv_dictation_content, 14);
        sViewsWithIds.put(R.id.btn_save_plan, 15);
    }
}
