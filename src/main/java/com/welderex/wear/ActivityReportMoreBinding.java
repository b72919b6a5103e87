package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_report_more: toolbar and the list of all study reports.
 */
public abstract class ActivityReportMoreBinding extends ViewDataBinding {
    public final ToolbarBinding toolbar;
    protected StudyReportViewModel viewModel;
    protected StudyReportAdapter adapter;

    protected ActivityReportMoreBinding(Object bindingComponent, View root, ToolbarBinding toolbar) {
        super(bindingComponent, root, 0);
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(StudyReportViewModel viewModel);

    public StudyReportViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setAdapter(StudyReportAdapter adapter);

    public StudyReportAdapter getAdapter() {
        return adapter;
    }
}
