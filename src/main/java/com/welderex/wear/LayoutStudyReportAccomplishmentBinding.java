package com.welderex.wear;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_study_report_accomplishment, the report's summary card.
 */
public abstract class LayoutStudyReportAccomplishmentBinding extends ViewDataBinding {

    protected LayoutStudyReportAccomplishmentBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public ImageView ivUserIcon;
    public TextView tvUserName;
    protected Integer pkCount;
    protected Integer pkOtherCount;
    protected Integer wordCount;
    protected String highlightFirst;
    protected String highlightSecond;

    protected LayoutStudyReportAccomplishmentBinding(Object bindingComponent, View root, ImageView ivUserIcon, TextView tvUserName) {
        super(bindingComponent, root, 0);
        this.ivUserIcon = ivUserIcon;
        this.tvUserName = tvUserName;
    }

    public abstract void setPkCount(Integer pkCount);
    public abstract void setPkOtherCount(Integer pkOtherCount);
    public abstract void setWordCount(Integer wordCount);
    public abstract void setHighlightFirst(String highlightFirst);
    public abstract void setHighlightSecond(String highlightSecond);
}
