package com.evdevan.xun.databinding;

import android.view.View;

/** ActivityWappCategoryV2Binding as DataBinderMapperImpl makes it: no variables, nothing to bind. */
public class ActivityWappCategoryV2BindingImpl extends ActivityWappCategoryV2Binding {
    public ActivityWappCategoryV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
