package com.welderex.wear;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welderex.wear.pojo.StudyReportInfo;

/**
 * Base of the study report row binding (layout_study_report_item): the row, its button and
 * image (one shows, by solid), the days and title texts, and the two variables.
 */
public abstract class DataBindingBase extends ViewDataBinding {
    public final MaterialButton solidButton;
    public final ConstraintLayout rootLayout;
    public final ImageView solidImage;
    public final TextView daysText;
    public final TextView bookTitleText;

    protected Boolean solid;
    protected StudyReportInfo reportInfo;

    protected DataBindingBase(Object bindingComponent, View root, MaterialButton solidButton,
                              ConstraintLayout rootLayout, ImageView solidImage, TextView daysText,
                              TextView bookTitleText) {
        super(bindingComponent, root, 0);
        this.solidButton = solidButton;
        this.rootLayout = rootLayout;
        this.solidImage = solidImage;
        this.daysText = daysText;
        this.bookTitleText = bookTitleText;
    }

    public abstract void setSolid(Boolean solid);

    public abstract void setReportInfo(StudyReportInfo reportInfo);
}
