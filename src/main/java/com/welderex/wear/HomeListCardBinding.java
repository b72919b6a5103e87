package com.welderex.wear;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of a home card with a list (layout_study_report_card, layout_dictations_card): a the list, b the title / more link; emptyState shows the empty hint.
 */
public abstract class HomeListCardBinding extends ViewDataBinding {
    public final RecyclerView a;
    public final TextView b;
    protected Boolean emptyState;

    protected HomeListCardBinding(Object bindingComponent, View root, RecyclerView a, TextView b) {
        super(bindingComponent, root, 0);
        this.a = a;
        this.b = b;
    }

    public abstract void setEmptyState(Boolean emptyState);

    public Boolean getEmptyState() {
        return emptyState;
    }
}
