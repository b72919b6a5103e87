package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_familiar_item: one word and its familiarity.
 */
public abstract class FamiliarItemBinding extends ViewDataBinding {
    protected StudyReport item;

    protected FamiliarItemBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public abstract void setItem(StudyReport item);

    public StudyReport getItem() {
        return item;
    }
}
