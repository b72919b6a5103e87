/*
 * Binds a study-report layout to two variables, a Boolean solid flag and a StudyReportInfo, using
 * dirty bits so only the affected views are redone. Setters record a bit and request a rebind.
 * executeBindings later snapshots the bits and updates the solid button and image visibility from
 * the flag, and the time, days and title texts from the report info. invalidateAll marks a bit
 * that both groups treat as dirty.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.welderex.wear.pojo.StudyReportInfo;

public final class StudyReportBinding  extends DataBindingBase {

    private final TextView timeText;

    /**
     * Bit 0x1 marks solid, 0x2 marks reportInfo and 0x4 marks a full invalidation; the
     * constructor's invalidateAll replaces this initial -1 with 0x4.
     */
    private long dirtyFlags = -1;

    public StudyReportBinding(DataBindingComponent bindingComponent, View root) {
        // Six views are mapped with no includes or id-only views; index 3 is the time text kept
        // here, and the rest go to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }
    private StudyReportBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.solidButton.setTag(null);
        this.rootLayout.setTag(null);
        this.solidImage.setTag(null);
        this.timeText = (android.widget.TextView) bindings[3];
        this.timeText.setTag(null);
        this.daysText.setTag(null);
        this.bookTitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable id 2: solid, variable id 5: reportInfo
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setSolid((Boolean) variable);
        }
        else if (5 == variableId) {
            setReportInfo((StudyReportInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSolid(Boolean Solid) {
        this.solid = Solid;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setReportInfo(StudyReportInfo ReportInfo) {
        this.reportInfo = ReportInfo;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a setter racing with this pass sets fresh bits for
        // the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String reportInfoBookTitle = null;
        boolean solidVal = false;
        java.lang.String reportInfoTimeFormatText = null;
        android.content.res.Resources daysTextResources = null;
        boolean SolidVal = false;
        java.lang.String daysTextResourcesGetStringReportDaysFormatReportInfoDaysCount = null;
        java.lang.Boolean solid = this.solid;
        com.welderex.wear.pojo.StudyReportInfo reportInfo = this.reportInfo;
        int reportInfoDaysCount = 0;

        // Mask 0x5 means solid changed or a full invalidation. A null solid unboxes to false, so
        // the button gets true and the image false; solid true gives the button false and the
        // image true.
        if ((dirtyFlags & 0x5L) != 0) {
                // read solid
                solidVal = androidx.databinding.ViewDataBinding.safeUnbox(solid);
                // read !solid
                SolidVal = androidx.databinding.ViewDataBinding.safeUnbox(!solidVal);
        }
        if ((dirtyFlags & 0x6L) != 0) {


                // With a null reportInfo the texts stay null and the count stays 0, so the days
                // text still shows the format filled with 0.
                if (reportInfo != null) {
                    // read reportInfo.bookTitle
                    reportInfoBookTitle = reportInfo.getBookTitle();
                    // read reportInfo.timeFormatText
                    reportInfoTimeFormatText = reportInfo.getTimeFormatText();
                    // read reportInfo.daysCount
                    reportInfoDaysCount = reportInfo.getDaysCount();
                }


                // read @string/report_days_format
                daysTextResources = daysText.getResources();
                daysTextResourcesGetStringReportDaysFormatReportInfoDaysCount = daysTextResources.getString(R.string.report_days_format, reportInfoDaysCount);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.welderex.wear.base.binding.AnimateBindingAdapter.setSolidVisible(this.solidButton, SolidVal);
            com.welderex.wear.base.binding.AnimateBindingAdapter.setSolidVisible(this.solidImage, solidVal);
        }
        // Example: setReportInfo alone gives bits 0x2, which passes this mask but not 0x5, so only
        // these three texts are rewritten and the visibility calls above are skipped.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, reportInfoTimeFormatText);
            com.welderex.wear.base.binding.AppStringBindingAdapter.text2Html(this.daysText, daysTextResourcesGetStringReportDaysFormatReportInfoDaysCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bookTitleText, reportInfoBookTitle);
        }
    }
}
