package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_memorize_home: toolbar, plan card, add-book card, reports card, dictations card, familiar words entry and refresh.
 */
public abstract class HomeBinding extends ViewDataBinding {
    public final View familiarWords;
    public final View refresh;
    public final ToolbarBinding toolbar;
    public final HomePlanBinding planCard;
    public final HomeAddBookBinding addBookCard;
    public final HomeListCardBinding reportsCard;
    public final HomeListCardBinding dictationsCard;
    protected StudyViewModel viewModel;

    protected HomeBinding(Object bindingComponent, View root, View familiarWords, View refresh, ToolbarBinding toolbar, HomePlanBinding planCard, HomeAddBookBinding addBookCard, HomeListCardBinding reportsCard, HomeListCardBinding dictationsCard) {
        super(bindingComponent, root, 0);
        this.familiarWords = familiarWords;
        this.refresh = refresh;
        this.toolbar = toolbar;
        this.planCard = planCard;
        this.addBookCard = addBookCard;
        this.reportsCard = reportsCard;
        this.dictationsCard = dictationsCard;
    }

    public abstract void setViewModel(StudyViewModel viewModel);

    public StudyViewModel getViewModel() {
        return viewModel;
    }
}
