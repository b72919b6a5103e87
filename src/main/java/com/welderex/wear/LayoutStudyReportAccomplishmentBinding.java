package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_study_report_accomplishment, the report's summary card.
 */
public abstract class LayoutStudyReportAccomplishmentBinding extends ViewDataBinding {

    protected LayoutStudyReportAccomplishmentBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
