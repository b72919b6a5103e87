package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welderex.wear.base.binding.AnimateBindingAdapter;

import kotlin.Pair;
import kotlin.Triple;

/**
 * Binding for the study report screen with one view model variable, id 24. Dirty bits 0 to 10
 * match the LiveData ids used in updateLiveDataRegistration and onFieldChange. 0x800 (bit 11)
 * marks a new view model and 0x1000 (bit 12) marks invalidateAll.
 */
public final class ActivityStudyReportDetailsBinding2 extends StudyReportBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    private final LayoutStudyReportTodayBinding todayLayout;
    private long dirtyFlags;
    private final LinearLayout bottomContainer;
    private final ImageView topIcon;
    private final LinearLayout topContainer;

    static {
        // Size 15 matches the count passed to mapBindings. The five includes sit inside the view
        // at index 1 and land at slots 8 to 12, in the same order as the layout names.
        INCLUDES = new ViewDataBinding.IncludedLayouts(15);
        INCLUDES.setIncludes(1, new String[] {
            "layout_study_report_accomplishment", "layout_study_report_today", "layout_study_report_vocabulary", "layout_study_report_chart", "layout_study_report_best"
        }, new int[] {
            8, 9, 10, 11, 12
        }, new int[] {
            R.layout.layout_study_report_accomplishment, R.layout.layout_study_report_today, R.layout.layout_study_report_vocabulary, R.layout.layout_study_report_chart, R.layout.layout_study_report_best
        });
        // Views found by id only; they take slots 13 and 14, after the included layouts.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.tv_share_text, 13);
        VIEW_IDS.put(R.id.tv_share_text_hint, 14);
    }

    public ActivityStudyReportDetailsBinding2(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 15, INCLUDES, VIEW_IDS));
    }

    private ActivityStudyReportDetailsBinding2(DataBindingComponent dataBindingComponent, View view, Object[] objs) {
        // 11 observables: the LiveData ids 0 to 10. These slot indexes must match the include and id
        // tables above; changing either table shifts which object each cast receives.
        super(dataBindingComponent, view, 11, (LayoutStudyReportBestBinding) objs[12], (LayoutStudyReportChartBinding) objs[11], (LayoutStudyReportAccomplishmentBinding) objs[8], (LayoutStudyReportVocabularyBinding) objs[10], (ImageView) objs[2], (LinearLayout) objs[1], (TextView) objs[5], (TextView) objs[4], (TextView) objs[13]);
        // -1 marks everything dirty until invalidateAll below replaces it with 0x1000.
        dirtyFlags = -1L;
        // All five included bindings, todayLayout included, must be assigned before invalidateAll
        // at the end, which calls into each of them.
        setContainedBinding(layoutAccomplishment);
        setContainedBinding(layoutVocabulary);
        setContainedBinding(layoutShareInfo);
        setContainedBinding(layoutWordsHistory);
        ivBack.setTag(null);
        llReportRoot.setTag(null);
        ((FrameLayout) objs[0]).setTag(null);
        todayLayout = (LayoutStudyReportTodayBinding) objs[9];
        setContainedBinding(todayLayout);
        bottomContainer = (LinearLayout) objs[3];
        bottomContainer.setTag(null);
        topIcon = (ImageView) objs[6];
        topIcon.setTag(null);
        topContainer = (LinearLayout) objs[7];
        topContainer.setTag(null);
        tvShare.setTag(null);
        tvShareDuration.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        if (layoutShareInfo.hasPendingBindings()) {
            return true;
        }
        if (todayLayout.hasPendingBindings()) {
            return true;
        }
        if (layoutWordsHistory.hasPendingBindings()) {
            return true;
        }
        if (layoutVocabulary.hasPendingBindings()) {
            return true;
        }
        if (layoutAccomplishment.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1000L;
        }
        layoutShareInfo.invalidateAll();
        todayLayout.invalidateAll();
        layoutWordsHistory.invalidateAll();
        layoutVocabulary.invalidateAll();
        layoutAccomplishment.invalidateAll();
        requestRebind();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutShareInfo.setLifecycleOwner(lifecycleOwner);
        todayLayout.setLifecycleOwner(lifecycleOwner);
        layoutWordsHistory.setLifecycleOwner(lifecycleOwner);
        layoutVocabulary.setLifecycleOwner(lifecycleOwner);
        layoutAccomplishment.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean flag = true;
        switch (localFieldId) {
            case 0:
                MutableLiveData loadingLiveData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 1L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 1:
                LayoutStudyReportBestBinding bestLayout = (LayoutStudyReportBestBinding) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 2L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 2:
                MutableLiveData scoreLiveData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 4L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 3:
                LayoutStudyReportVocabularyBinding vocabularyLayout = (LayoutStudyReportVocabularyBinding) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 8L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 4:
                LayoutStudyReportChartBinding chartLayout = (LayoutStudyReportChartBinding) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 16L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 5:
                MutableLiveData averageScoresLiveData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 32L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 6:
                LayoutStudyReportAccomplishmentBinding accomplishmentLayout = (LayoutStudyReportAccomplishmentBinding) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 64L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 7:
                MutableLiveData summaryLiveData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 128L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 8:
                MutableLiveData familiarityCountsLiveData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 256L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 9:
                MutableLiveData dateLiveData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 512L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            case 10:
                MutableLiveData highlightsLiveData = (MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 1024L;
                    }
                } else {
                    flag = false;
                }
                return flag;
            default:
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean flag = true;
        if (24 == variableId) {
            setViewModel((StudyReportViewModel) variable);
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public final void setViewModel(StudyReportViewModel studyReportViewModel) {
        viewModel = studyReportViewModel;
        synchronized (this) {
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(24);
        requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long j;
        synchronized (this) {
            j = dirtyFlags;
            dirtyFlags = 0L;
        }
        StudyReportViewModel studyReportViewModel = viewModel;
        boolean loading = false;
        Integer averageThird;
        Integer averageSecond;
        Integer summaryFirst;
        Integer summaryThird;
        Integer summarySecond;
        Integer familiaritySecond;
        Integer familiarityFirst;
        String modifyString;
        Integer score;
        String highlightSecond;
        String highlightFirst;
        Integer familiarityThird;
        boolean notLoading;
        Integer averageFirst;
        // 0x1FA5 is the union of the section masks below: 0x1000 | 0x800 | bits 0, 2, 5, 7, 8, 9,
        // 10 (0x7A5). When none is set, all values keep their defaults and every setter block is
        // skipped.
        if ((0x1FA5L & j) != 0L) {
            // Each mask is 0x1800 plus one LiveData bit, here 0x1801 for loading (id 0). An
            // invalidate, a new view model or that LiveData's own change re-reads it.
            if ((j & 0x1801L) != 0L) {
                LiveData liveData;
                if (studyReportViewModel != null) {
                    liveData = studyReportViewModel.getLoadingLiveData();
                } else {
                    liveData = null;
                }
                // The registration id must equal the onFieldChange case for this LiveData. It
                // replaces any earlier registration under the same id.
                updateLiveDataRegistration(0, liveData);
                // safeUnbox turns null into false, so with no model or no value yet loading is
                // false and notLoading true.
                loading = ViewDataBinding.safeUnbox(liveData != null ? (Boolean) liveData.getValue() : null);
                notLoading = ViewDataBinding.safeUnbox(Boolean.valueOf(!loading));
            } else {
                notLoading = false;
            }
            if ((j & 0x1804L) != 0L) {
                LiveData liveData;
                if (studyReportViewModel != null) {
                    liveData = studyReportViewModel.getScoreLiveData();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(2, liveData);
                if (liveData != null) {
                    score = (Integer) liveData.getValue();
                } else {
                    score = null;
                }
            } else {
                score = null;
            }
            if ((j & 0x1820L) != 0L) {
                LiveData liveData;
                if (studyReportViewModel != null) {
                    liveData = studyReportViewModel.getAverageScoresLiveData();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(5, liveData);
                Triple triple;
                if (liveData != null) {
                    triple = (Triple) liveData.getValue();
                } else {
                    triple = null;
                }
                // A null Triple, from a missing model or an unset value, leaves all three parts
                // null, and the setters below receive null.
                if (triple != null) {
                    averageThird = (Integer) triple.getThird();
                    averageFirst = (Integer) triple.getFirst();
                    averageSecond = (Integer) triple.getSecond();
                } else {
                    averageSecond = null;
                    averageThird = null;
                    averageFirst = null;
                }
            } else {
                averageSecond = null;
                averageThird = null;
                averageFirst = null;
            }
            if ((j & 0x1880L) != 0L) {
                LiveData liveData;
                if (studyReportViewModel != null) {
                    liveData = studyReportViewModel.getSummaryLiveData();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(7, liveData);
                Triple triple;
                if (liveData != null) {
                    triple = (Triple) liveData.getValue();
                } else {
                    triple = null;
                }
                if (triple != null) {
                    summaryFirst = (Integer) triple.getFirst();
                    summaryThird = (Integer) triple.getThird();
                    summarySecond = (Integer) triple.getSecond();
                } else {
                    summarySecond = null;
                    summaryFirst = null;
                    summaryThird = null;
                }
            } else {
                summarySecond = null;
                summaryFirst = null;
                summaryThird = null;
            }
            if ((j & 0x1900L) != 0L) {
                LiveData liveData;
                if (studyReportViewModel != null) {
                    liveData = studyReportViewModel.getFamiliarityCountsLiveData();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(8, liveData);
                Triple triple;
                if (liveData != null) {
                    triple = (Triple) liveData.getValue();
                } else {
                    triple = null;
                }
                if (triple != null) {
                    familiaritySecond = (Integer) triple.getSecond();
                    familiarityThird = (Integer) triple.getThird();
                    familiarityFirst = (Integer) triple.getFirst();
                } else {
                    familiarityFirst = null;
                    familiaritySecond = null;
                    familiarityThird = null;
                }
            } else {
                familiarityFirst = null;
                familiaritySecond = null;
                familiarityThird = null;
            }
            if ((j & 0x1A00L) != 0L) {
                LiveData liveData;
                if (studyReportViewModel != null) {
                    liveData = studyReportViewModel.getDateLiveData();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(9, liveData);
                // date may be null here and is still passed to the format string.
                String date = liveData != null ? (String) liveData.getValue() : null;
                modifyString = tvShareDuration.getResources().getString(R.string.report_modify_format, date);
            } else {
                modifyString = null;
            }
            if ((j & 0x1C00L) != 0L) {
                LiveData liveData;
                if (studyReportViewModel != null) {
                    liveData = studyReportViewModel.getHighlightsLiveData();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(10, liveData);
                Pair pair;
                if (liveData != null) {
                    pair = (Pair) liveData.getValue();
                } else {
                    pair = null;
                }
                // A null Pair leaves both highlights null.
                if (pair != null) {
                    highlightFirst = (String) pair.getFirst();
                    highlightSecond = (String) pair.getSecond();
                } else {
                    highlightSecond = null;
                    highlightFirst = null;
                }
            } else {
                highlightSecond = null;
                highlightFirst = null;
            }
        } else {
            notLoading = false;
            highlightSecond = null;
            familiarityThird = null;
            averageFirst = null;
            highlightFirst = null;
            averageSecond = null;
            averageThird = null;
            familiarityFirst = null;
            familiaritySecond = null;
            summarySecond = null;
            summaryFirst = null;
            summaryThird = null;
            score = null;
            modifyString = null;
        }
        // Each setter block tests the same mask as the block that computed its values, so defaults
        // from a skipped section are never pushed.
        if ((j & 0x1C00L) != 0) {
            layoutAccomplishment.setHighlightFirst(highlightFirst);
            layoutAccomplishment.setHighlightSecond(highlightSecond);
        }
        // loading shows the accomplishment layout, top icon and top container; notLoading shows
        // the rest. Both values are fresh only under this mask.
        if ((j & 0x1801L) != 0) {
            AnimateBindingAdapter.setSolidVisible(layoutAccomplishment.getRoot(), loading);
            AnimateBindingAdapter.setSolidVisible(layoutVocabulary.getRoot(), notLoading);
            AnimateBindingAdapter.setSolidVisible(layoutWordsHistory.getRoot(), notLoading);
            AnimateBindingAdapter.setSolidVisible(ivBack, notLoading);
            AnimateBindingAdapter.setSolidVisible(bottomContainer, notLoading);
            AnimateBindingAdapter.setSolidVisible(topIcon, loading);
            AnimateBindingAdapter.setSolidVisible(topContainer, loading);
            AnimateBindingAdapter.setSolidVisible(tvShare, notLoading);
        }
        if ((j & 0x1880L) != 0) {
            layoutAccomplishment.setPkOtherCount(summaryThird);
            layoutAccomplishment.setPkCount(summarySecond);
            layoutAccomplishment.setWordCount(summaryFirst);
        }
        if ((j & 0x1900L) != 0) {
            layoutWordsHistory.setThird(familiarityThird);
            layoutWordsHistory.setSecond(familiaritySecond);
            layoutWordsHistory.setFirst(familiarityFirst);
        }
        if ((j & 0x1820L) != 0) {
            todayLayout.setSecond(averageSecond);
            todayLayout.setThird(averageThird);
            todayLayout.setFirst(averageFirst);
        }
        if ((j & 0x1804L) != 0) {
            todayLayout.setScore(score);
        }
        if ((j & 0x1A00L) != 0) {
            TextViewBindingAdapter.setText(tvShareDuration, modifyString);
        }
        // Included bindings run after their setters above, so values pushed in this pass are
        // applied in the same call.
        ViewDataBinding.executeBindingsOn(layoutShareInfo);
        ViewDataBinding.executeBindingsOn(todayLayout);
        ViewDataBinding.executeBindingsOn(layoutWordsHistory);
        ViewDataBinding.executeBindingsOn(layoutVocabulary);
        ViewDataBinding.executeBindingsOn(layoutAccomplishment);
    }
}
