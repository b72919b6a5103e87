package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.welderex.wear.ui.widgets.WelderexAAChartView;

/**
 * Binding of layout_study_report_chart: the words-per-familiarity column chart.
 */
public abstract class LayoutStudyReportChartBinding extends ViewDataBinding {
    public final WelderexAAChartView chartWordsHistory;

    protected LayoutStudyReportChartBinding(Object bindingComponent, View root, WelderexAAChartView chartWordsHistory) {
        super(bindingComponent, root, 0);
        this.chartWordsHistory = chartWordsHistory;
    }

    protected Integer first;
    protected Integer second;
    protected Integer third;

    public abstract void setFirst(Integer first);
    public abstract void setSecond(Integer second);
    public abstract void setThird(Integer third);
}
