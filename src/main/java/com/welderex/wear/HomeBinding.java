package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_memorize_home: toolbar f, plan card c, add-book card b, reports card e, dictations card d, familiar words entry a and refresh g.
 */
public abstract class HomeBinding extends ViewDataBinding {
    public final View a;
    public final View g;
    public final ToolbarBinding f;
    public final HomePlanBinding c;
    public final HomeAddBookBinding b;
    public final HomeListCardBinding e;
    public final HomeListCardBinding d;
    protected StudyViewModel viewModel;

    protected HomeBinding(Object bindingComponent, View root, View a, View g, ToolbarBinding f, HomePlanBinding c, HomeAddBookBinding b, HomeListCardBinding e, HomeListCardBinding d) {
        super(bindingComponent, root, 0);
        this.a = a;
        this.g = g;
        this.f = f;
        this.c = c;
        this.b = b;
        this.e = e;
        this.d = d;
    }

    public abstract void setViewModel(StudyViewModel viewModel);

    public StudyViewModel getViewModel() {
        return viewModel;
    }
}
