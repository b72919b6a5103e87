/*
 * Shows a DictationResultInfo in a card. setResult stores the model and sets dirty bit 0x1,
 * invalidateAll sets 0x2, and both schedule a rebind. executeBindings takes the flags and clears
 * them under the lock, then copies bookTitle, timeFormatText and reportId into the title, time and
 * report id texts. Three texts are tagged in slots 1 to 3, and the lookup button is found by id in
 * slot 4.
 */
package com.welderex.wear;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DictationResultBindingImpl extends DictationResultBinding  {

    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_report_lookup, 4);
    }
    /**
     * The report id text is held privately here because the base class exposes only the title and
     * time texts.
     */
    private final android.widget.TextView reportIdText;

    public DictationResultBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private DictationResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        this.reportIdText = (android.widget.TextView) bindings[2];
        this.reportIdText.setTag(null);
        this.timeText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; executeBindings tests 0x3, so this refreshes all
                // three texts just as a result change does.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 selects the result variable; any other id returns false, so the caller learns the
        // variable was not taken.
        if (5 == variableId) {
            setResult((com.welderex.wear.pojo.DictationResultInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResult(@Nullable com.welderex.wear.pojo.DictationResultInfo Value) {
        this.result = Value;
        synchronized(this) {
            // OR-ing keeps any full-rebind bit that is already pending.
            mDirtyFlags |= 0x1L;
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
        long dirtyFlags = 0;
        // Reading and clearing under the lock means a setResult that arrives during this pass sets
        // a fresh bit and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welderex.wear.pojo.DictationResultInfo result = this.result;
        java.lang.String resultBookTitle = null;
        java.lang.String resultTimeFormatText = null;
        java.lang.String resultReportId = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null result the three strings stay null, so every text is cleared. For
                // example, setResult(null) sets 0x1, and the next pass calls setText with null on
                // the title, time and report id views.
                if (result != null) {
                    // read result.bookTitle
                    resultBookTitle = result.getBookTitle();
                    // read result.timeFormatText
                    resultTimeFormatText = result.getTimeFormatText();
                    // read result.reportId
                    resultReportId = result.getReportId();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportIdText, resultReportId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, resultTimeFormatText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, resultBookTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): result
        flag 1 (0x2L): null
    flag mapping end*/
}
