package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_familiar_check: the word list, filled by the bound adapter and view model.
 */
public abstract class FamiliarQuickBinding extends ViewDataBinding {
    protected WordQueryViewModel viewModel;
    protected FamiliarQuickAdapter adapter;

    protected FamiliarQuickBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public abstract void setViewModel(WordQueryViewModel viewModel);

    public WordQueryViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setAdapter(FamiliarQuickAdapter adapter);

    public FamiliarQuickAdapter getAdapter() {
        return adapter;
    }
}
