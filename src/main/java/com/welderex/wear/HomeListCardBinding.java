package com.welderex.wear;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of a home card with a list (layout_study_report_card, layout_dictations_card): the list, the title / more link; emptyState shows the empty hint.
 */
public abstract class HomeListCardBinding extends ViewDataBinding {
    public final RecyclerView list;
    public final TextView title;
    protected Boolean emptyState;

    protected HomeListCardBinding(Object bindingComponent, View root, RecyclerView list, TextView title) {
        super(bindingComponent, root, 0);
        this.list = list;
        this.title = title;
    }

    public abstract void setEmptyState(Boolean emptyState);

    public Boolean getEmptyState() {
        return emptyState;
    }
}
