package com.welderex.wear;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_study_report_best, the share card: the report picture and the user id.
 */
public abstract class LayoutStudyReportBestBinding extends ViewDataBinding {
    public final ImageView ivReportImage;
    public final TextView tvUserId;

    protected LayoutStudyReportBestBinding(Object bindingComponent, View root, ImageView ivReportImage, TextView tvUserId) {
        super(bindingComponent, root, 0);
        this.ivReportImage = ivReportImage;
        this.tvUserId = tvUserId;
    }
}
