package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import com.welderex.wear.ui.widgets.WelderexAAChartView;

/**
 * Binding of layout_study_report_vocabulary: the radar chart of scores per exercise and the word details button.
 */
public abstract class LayoutStudyReportVocabularyBinding extends ViewDataBinding {
    public final WelderexAAChartView chartRadarVocabulary;
    public final View btnWordsDetail;

    protected LayoutStudyReportVocabularyBinding(Object bindingComponent, View root, WelderexAAChartView chartRadarVocabulary, View btnWordsDetail) {
        super(bindingComponent, root, 0);
        this.chartRadarVocabulary = chartRadarVocabulary;
        this.btnWordsDetail = btnWordsDetail;
    }
}
