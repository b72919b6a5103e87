package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

/**
 * Binds activity_memorize_home: the familiar words entry a, refresh g and the included toolbar and cards.
 */
public class ActivityMemorizeHomeBinding extends HomeBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"layout_binding_toolbar_centerize", "layout_home_datacenter_content", "layout_item_add_book", "layout_study_report_card", "layout_dictations_card"},
            new int[] {3, 4, 5, 6, 7},
            new int[] {R.layout.layout_binding_toolbar_centerize, R.layout.layout_home_datacenter_content, R.layout.layout_item_add_book, R.layout.layout_study_report_card, R.layout.layout_dictations_card});
        sViewsWithIds = null;
    }
    // views
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMemorizeHomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityMemorizeHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (View) bindings[1]
            , (View) bindings[2]
            , (ToolbarBinding) bindings[3]
            , (HomePlanBinding) bindings[4]
            , (HomeAddBookBinding) bindings[5]
            , (HomeListCardBinding) bindings[6]
            , (HomeListCardBinding) bindings[7]);
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        ((View) bindings[1]).setTag(null);
        ((View) bindings[2]).setTag(null);
        setContainedBinding((ViewDataBinding) bindings[3]);
        setContainedBinding((ViewDataBinding) bindings[4]);
        setContainedBinding((ViewDataBinding) bindings[5]);
        setContainedBinding((ViewDataBinding) bindings[6]);
        setContainedBinding((ViewDataBinding) bindings[7]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        planCard.invalidateAll();
        addBookCard.invalidateAll();
        reportsCard.invalidateAll();
        dictationsCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        if (planCard.hasPendingBindings()) {
            return true;
        }
        if (addBookCard.hasPendingBindings()) {
            return true;
        }
        if (reportsCard.hasPendingBindings()) {
            return true;
        }
        if (dictationsCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (40 == variableId) {
            setViewModel((StudyViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(StudyViewModel value) {
        this.viewModel = value;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
        planCard.setLifecycleOwner(lifecycleOwner);
        addBookCard.setLifecycleOwner(lifecycleOwner);
        reportsCard.setLifecycleOwner(lifecycleOwner);
        dictationsCard.setLifecycleOwner(lifecycleOwner);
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
        ViewDataBinding.executeBindingsOn(toolbar);
        ViewDataBinding.executeBindingsOn(planCard);
        ViewDataBinding.executeBindingsOn(addBookCard);
        ViewDataBinding.executeBindingsOn(reportsCard);
        ViewDataBinding.executeBindingsOn(dictationsCard);
    }
}
