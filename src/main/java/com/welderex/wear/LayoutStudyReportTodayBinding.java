package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

/**
 * Binds layout_study_report_today: today's three average scores (binding_1 to binding_3) and the score (binding_4);
 * AppStringBindingAdapter.scoreToText shows a negative score (exercise not done) as '-'.
 */
public class LayoutStudyReportTodayBinding extends SimpleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.view.ViewGroup mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private long mDirtyFlags = 0xffffffffffffffffL;
    private Integer first;
    private Integer second;
    private Integer third;
    private Integer score;

    public LayoutStudyReportTodayBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutStudyReportTodayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (37 == variableId) {
            setFirst((Integer) variable);
        }
        else if (11 == variableId) {
            setSecond((Integer) variable);
        }
        else if (34 == variableId) {
            setThird((Integer) variable);
        }
        else if (27 == variableId) {
            setScore((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFirst(Integer value) {
        this.first = value;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    public void setSecond(Integer value) {
        this.second = value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setThird(Integer value) {
        this.third = value;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setScore(Integer value) {
        this.score = value;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            com.welderex.wear.base.binding.AppStringBindingAdapter.scoreToText(this.mboundView1, ViewDataBinding.safeUnbox(first));
        }
        if ((dirtyFlags & 0x12L) != 0) {
            com.welderex.wear.base.binding.AppStringBindingAdapter.scoreToText(this.mboundView2, ViewDataBinding.safeUnbox(second));
        }
        if ((dirtyFlags & 0x14L) != 0) {
            com.welderex.wear.base.binding.AppStringBindingAdapter.scoreToText(this.mboundView3, ViewDataBinding.safeUnbox(third));
        }
        if ((dirtyFlags & 0x18L) != 0) {
            com.welderex.wear.base.binding.AppStringBindingAdapter.scoreToText(this.mboundView4, ViewDataBinding.safeUnbox(score));
        }
    }
}
