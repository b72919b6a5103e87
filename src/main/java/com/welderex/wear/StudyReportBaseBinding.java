package com.welderex.wear;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the study report screen's binding (activity_study_report_details): the included cards, back, the report root that is captured for sharing, the share button and the share texts.
 */
public abstract class StudyReportBaseBinding extends ViewDataBinding {
    public final LayoutStudyReportBestBinding layoutShareInfo;
    public final LayoutStudyReportChartBinding layoutWordsHistory;
    public final LayoutStudyReportAccomplishmentBinding layoutAccomplishment;
    public final LayoutStudyReportVocabularyBinding layoutVocabulary;
    public final ImageView ivBack;
    public final LinearLayout llReportRoot;
    public final TextView tvShare;
    public final TextView tvShareDuration;
    public final TextView tvShareText;
    protected StudyReportViewModel viewModel;

    protected StudyReportBaseBinding(Object bindingComponent, View root, LayoutStudyReportBestBinding layoutShareInfo, LayoutStudyReportChartBinding layoutWordsHistory, LayoutStudyReportAccomplishmentBinding layoutAccomplishment, LayoutStudyReportVocabularyBinding layoutVocabulary, ImageView ivBack, LinearLayout llReportRoot, TextView tvShare, TextView tvShareDuration, TextView tvShareText) {
        this(bindingComponent, root, 0, layoutShareInfo, layoutWordsHistory, layoutAccomplishment, layoutVocabulary, ivBack, llReportRoot, tvShare, tvShareDuration, tvShareText);
    }

    /** localFieldCount: how many observables (the screen's LiveData) the binding registers. */
    protected StudyReportBaseBinding(Object bindingComponent, View root, int localFieldCount, LayoutStudyReportBestBinding layoutShareInfo, LayoutStudyReportChartBinding layoutWordsHistory, LayoutStudyReportAccomplishmentBinding layoutAccomplishment, LayoutStudyReportVocabularyBinding layoutVocabulary, ImageView ivBack, LinearLayout llReportRoot, TextView tvShare, TextView tvShareDuration, TextView tvShareText) {
        super(bindingComponent, root, localFieldCount);
        this.layoutShareInfo = layoutShareInfo;
        this.layoutWordsHistory = layoutWordsHistory;
        this.layoutAccomplishment = layoutAccomplishment;
        this.layoutVocabulary = layoutVocabulary;
        this.ivBack = ivBack;
        this.llReportRoot = llReportRoot;
        this.tvShare = tvShare;
        this.tvShareDuration = tvShareDuration;
        this.tvShareText = tvShareText;
    }

    public abstract void setViewModel(StudyReportViewModel viewModel);

    public StudyReportViewModel getViewModel() {
        return viewModel;
    }
}
