/*
 * Concrete binding for a report count card. It holds three integer counts and two highlight
 * strings, turns the counts into formatted resource strings and writes all five values into text
 * views as HTML. Each setter stores its value, sets one bit in dirtyFlags and requests a rebind.
 * executeBindings later takes and clears the flags and refreshes only the views whose bits are
 * set. Bit 8 means a full refresh and is part of every mask, so invalidateAll redraws everything.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welderex.wear.base.binding.AppStringBindingAdapter;

public final class ReportCountBindingImpl extends LayoutStudyReportAccomplishmentBinding {

    /**
     * These are views with ids but no binding expressions; mapBindings places them in slots 4 and
     * 5, which go to the base constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_user_icon, 4);
        sViewsWithIds.put(R.id.tv_user_name, 5);
    }

    private final TextView wordCountText;

    private final TextView pkCountText;

    private final TextView pkOtherCountText;

    private final TextView highlightFirstText;

    private final TextView highlightSecondText;

    /**
     * Bits: 1 is the pk count, 2 the other pk count, 4 the word count, 8 a full refresh, and 0x10
     * and 0x20 the highlights. The starting value is overwritten with 8 when the constructor calls
     * invalidateAll.
     */
    private long dirtyFlags = -1L;

    private ReportCountBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Bindings array slots: 0 is the root card, 1 to 3 are the count texts, 4 and 5 go to the base and 6 and 7
        // are the highlight texts. Clearing the tags removes the layout tags used for mapping.
        super(bindingComponent, root, (ImageView) bindings[4], (TextView) bindings[5]);
        CardView cardView = (CardView) bindings[0];
        cardView.setTag(null);
        TextView textView = (TextView) bindings[1];
        wordCountText = textView;
        wordCountText.setTag(null);
        pkCountText = (TextView) bindings[2];
        pkCountText.setTag(null);
        pkOtherCountText = (TextView) bindings[3];
        pkOtherCountText.setTag(null);
        highlightFirstText = (TextView) bindings[6];
        highlightFirstText.setTag(null);
        highlightSecondText = (TextView) bindings[7];
        highlightSecondText.setTag(null);
        // Tags the root view with this binding so the binding can later be found from the view.
        setRootTag(root);
        // Schedules the first full bind, so every view is filled once.
        invalidateAll();
    }

    public ReportCountBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 is the number of binding slots mapped from the layout, matching the indices 0 to 7
        // used above.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a setter that runs during binding
            // leaves its bit for the next pass instead of losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Integer pkCount = this.pkCount;
        Integer pkOtherCount = this.pkOtherCount;
        Integer wordCount = this.wordCount;

        String textPkCount = null;
        String textPkOtherCount = null;
        String textWordCount = null;

        // Mask 9 is bit 1 plus the full-refresh bit 8. Example: after only setPkCount, the flags
        // are 1, so 1 & 9 is nonzero while 1 & 10 and 1 & 12 are zero, and only the pk text
        // changes.
        boolean isPkCountNulll = ((dirtyFlags & 9) != 0L);
        if (isPkCountNulll) {
            textPkCount = pkCountText.getResources().getString(R.string.report_count_pk_format, pkCount);
        }

        boolean isPkOtherCountNull = ((dirtyFlags & 10) != 0L);
        if (isPkOtherCountNull) {
            textPkOtherCount = pkOtherCountText.getResources().getString(R.string.report_count_pk_format, pkOtherCount);
        }

        boolean isWordCountNull = ((dirtyFlags & 12) != 0L);
        if (isWordCountNull) {
            textWordCount = wordCountText.getResources().getString(R.string.report_count_word_format, wordCount);
        }

        // All texts are formatted before any view is touched; each view is then written only when
        // its own bit or bit 8 was set.
        if (isWordCountNull) {
            AppStringBindingAdapter.text2Html(wordCountText, textWordCount);
        }
        if (isPkCountNulll) {
            AppStringBindingAdapter.text2Html(pkCountText, textPkCount);
        }
        if (isPkOtherCountNull) {
            AppStringBindingAdapter.text2Html(pkOtherCountText, textPkOtherCount);
        }
        // 0x10 and 0x20 are the two highlight texts; 8 is the full invalidate.
        if ((dirtyFlags & 0x18L) != 0L) {
            AppStringBindingAdapter.text2Html(highlightFirstText, this.highlightFirst);
        }
        if ((dirtyFlags & 0x28L) != 0L) {
            AppStringBindingAdapter.text2Html(highlightSecondText, this.highlightSecond);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops any pending single bits; this is harmless
            // because bit 8 is in every mask and so refreshes every view.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind here.
        return false;
    }

    @Override
    public final void setPkCount(Integer pkCount) {
        this.pkCount = pkCount;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Notifies listeners with the same id that setVariable maps to this setter.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public final void setPkOtherCount(Integer pkOtherCount) {
        this.pkOtherCount = pkOtherCount;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void setWordCount(Integer wordCount) {
        this.wordCount = wordCount;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 18, 7 and 25 match the ids the setters pass to notifyPropertyChanged. Any other id
        // leaves state unchanged and returns false, and the highlight strings can only be set
        // through their own setters.
        if (18 == variableId) {
            setPkCount((Integer) variable);
        } else if (7 == variableId) {
            setPkOtherCount((Integer) variable);
        } else if (25 == variableId) {
            setWordCount((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setHighlightFirst(String highlightFirst) {
        this.highlightFirst = highlightFirst;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        // Unlike the count setters, this setter notifies no property change; it only marks its bit
        // and requests a rebind.
        super.requestRebind();
    }

    @Override
    public final void setHighlightSecond(String highlightSecond) {
        this.highlightSecond = highlightSecond;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        super.requestRebind();
    }
}
