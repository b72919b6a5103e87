/*
 * Binds a HealthRingViewModel and a single click listener to the health ring layout. Setters and
 * observable callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later
 * snapshots and clears those bits, re-reads only the view-model fields whose bit (or the
 * view-model or full-rebind bit) is set, moves its listeners onto them and writes the results into
 * the matching views. Each field bit is tied to one slot number shared by onFieldChange and
 * updateRegistration, so slots 0–7 and bits 0x1–0x80 must stay in step. Clicks on six views arrive
 * at _internalCallbackOnClick, which forwards every one to the current listener.
 */
package com.evdevan.xun.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.github.mikephil.newcharting.charts.BarChart;
import com.welderex.wear.BindingClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.base.adapter.ViewBindingAdapters;
import com.evdevan.xun.health.ring.HealthRingEntity;
import com.evdevan.xun.health.ring.HealthRingViewModel;
import com.evdevan.xun.health.ring.Steps;
import com.evdevan.xun.views.CircleBarView;

/**
 * Implementing ClickCallback lets each BindingClickListener made in the constructor call back into
 * _internalCallbackOnClick with its own source id.
 */
public class HealthRingBindingImpl extends HealthRingBinding implements BindingClickListener.ClickCallback {

    /**
     * The layout includes no other layouts, so mapBindings receives null for includes.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 22–58 of the bindings array, so these views are located by id. Slots
     * 0–21 hold the views carrying binding expressions, which are located by their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root ConstraintLayout from slot 0; the base class does not expose it.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // one dirty bit per observed field (0x1-0x80), click listener (0x100), view model (0x200), full rebind (0x400)
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_title, 22);
        sViewsWithIds.put(R.id.title_tv, 23);
        sViewsWithIds.put(R.id.sv_content, 24);
        sViewsWithIds.put(R.id.ly_time, 25);
        sViewsWithIds.put(R.id.ly_ring, 26);
        sViewsWithIds.put(R.id.walk_cl, 27);
        sViewsWithIds.put(R.id.walk_iv, 28);
        sViewsWithIds.put(R.id.motion_iv, 29);
        sViewsWithIds.put(R.id.motion_target_tv, 30);
        sViewsWithIds.put(R.id.train_iv, 31);
        sViewsWithIds.put(R.id.train_target_tv, 32);
        sViewsWithIds.put(R.id.ly_walk, 33);
        sViewsWithIds.put(R.id.tv_walk, 34);
        sViewsWithIds.put(R.id.walk_info, 35);
        sViewsWithIds.put(R.id.walk_info1, 36);
        sViewsWithIds.put(R.id.walt_info_name, 37);
        sViewsWithIds.put(R.id.walk_info2, 38);
        sViewsWithIds.put(R.id.walk_info_tv_1, 39);
        sViewsWithIds.put(R.id.walk_info_tv_3, 40);
        sViewsWithIds.put(R.id.walk_info3, 41);
        sViewsWithIds.put(R.id.walk_info_tv_8, 42);
        sViewsWithIds.put(R.id.walk_info4, 43);
        sViewsWithIds.put(R.id.walk_info_tv_4, 44);
        sViewsWithIds.put(R.id.walk_info_tv_6, 45);
        sViewsWithIds.put(R.id.chart_walk, 46);
        sViewsWithIds.put(R.id.ly_motion, 47);
        sViewsWithIds.put(R.id.tv_motion, 48);
        sViewsWithIds.put(R.id.motion_info, 49);
        sViewsWithIds.put(R.id.motion_info1, 50);
        sViewsWithIds.put(R.id.motion_info_name, 51);
        sViewsWithIds.put(R.id.motion_info2, 52);
        sViewsWithIds.put(R.id.motion_info_tv, 53);
        sViewsWithIds.put(R.id.motion_info3, 54);
        sViewsWithIds.put(R.id.motion_info_tv_4, 55);
        sViewsWithIds.put(R.id.chart_motion, 56);
        sViewsWithIds.put(R.id.tv_train, 57);
        sViewsWithIds.put(R.id.chart_train, 58);
    }

    private final android.view.View.OnClickListener backClickListener;
    private final android.view.View.OnClickListener healthClickListener;
    private final android.view.View.OnClickListener motionClickListener;
    private final android.view.View.OnClickListener ringClickListener;
    private final android.view.View.OnClickListener timeClickListener;
    private final android.view.View.OnClickListener walkClickListener;

    public HealthRingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree into a 59-entry array, one entry for each index 0–58
        // used by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 59, sIncludes, sViewsWithIds));
    }

    /**
     * Each cast takes a view from its slot, and the base constructor assigns them by parameter
     * position. The slot numbers here must therefore match both sViewsWithIds and the layout's
     * tags. The 8 is the number of observable slots that onFieldChange handles.
     */
    private HealthRingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8
                , (BarChart) bindings[56]
                , (BarChart) bindings[58]
                , (BarChart) bindings[46]
                , (ConstraintLayout) bindings[22]
                , (LinearLayout) bindings[4]
                , (ImageView) bindings[9]
                , (ImageView) bindings[3]
                , (ImageView) bindings[2]
                , (ImageView) bindings[21]
                , (ConstraintLayout) bindings[47]
                , (ConstraintLayout) bindings[26]
                , (ConstraintLayout) bindings[25]
                , (ConstraintLayout) bindings[20]
                , (ConstraintLayout) bindings[33]
                , (ConstraintLayout) bindings[12]
                , (ConstraintLayout) bindings[49]
                , (ConstraintLayout) bindings[50]
                , (ConstraintLayout) bindings[52]
                , (ConstraintLayout) bindings[54]
                , (TextView) bindings[51]
                , (TextView) bindings[53]
                , (TextView) bindings[19]
                , (TextView) bindings[55]
                , (ImageView) bindings[29]
                , (CircleBarView) bindings[7]
                , (TextView) bindings[30]
                , (TextView) bindings[13]
                , (NestedScrollView) bindings[24]
                , (AppCompatImageView) bindings[1]
                , (TextView) bindings[23]
                , (ConstraintLayout) bindings[14]
                , (ImageView) bindings[31]
                , (CircleBarView) bindings[8]
                , (TextView) bindings[32]
                , (TextView) bindings[15]
                , (TextView) bindings[5]
                , (TextView) bindings[48]
                , (TextView) bindings[57]
                , (TextView) bindings[34]
                , (ConstraintLayout) bindings[27]
                , (ConstraintLayout) bindings[35]
                , (ConstraintLayout) bindings[36]
                , (ConstraintLayout) bindings[38]
                , (ConstraintLayout) bindings[41]
                , (ConstraintLayout) bindings[43]
                , (TextView) bindings[39]
                , (TextView) bindings[16]
                , (TextView) bindings[40]
                , (TextView) bindings[44]
                , (TextView) bindings[18]
                , (TextView) bindings[45]
                , (TextView) bindings[17]
                , (TextView) bindings[42]
                , (ImageView) bindings[28]
                , (CircleBarView) bindings[6]
                , (TextView) bindings[11]
                , (TextView) bindings[10]
                , (TextView) bindings[37]
        );
        // Clears the tags that mapBindings used to find the bound views, so these views carry no
        // tag afterwards.
        this.dateLayout.setTag(null);
        this.ivMotion.setTag(null);
        this.ivWalk.setTag(null);
        this.ivHealth.setTag(null);
        this.ivRing.setTag(null);
        this.lyTrain.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.motionCl.setTag(null);
        this.motionInfoCountTv.setTag(null);
        this.motionProgressBar.setTag(null);
        this.motionTv.setTag(null);
        this.backIv.setTag(null);
        this.trainCl.setTag(null);
        this.trainProgressBar.setTag(null);
        this.trainTv.setTag(null);
        this.tvDate.setTag(null);
        this.walkKilocalorieTv.setTag(null);
        this.walkKilometerTv.setTag(null);
        this.walkTotalStepsTv.setTag(null);
        this.walkProgressBar.setTag(null);
        this.walkTargetTv.setTag(null);
        this.walkTv.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        this.setRootTag(root);
        // Source ids 1–6 tell _internalCallbackOnClick where a click came from: 1 back, 2 health,
        // 3 walk, 4 date, 5 motion, 6 ring. Creation order is irrelevant because each listener
        // carries its id.
        this.backClickListener = new com.welderex.wear.BindingClickListener(this, 1);
        this.timeClickListener = new com.welderex.wear.BindingClickListener(this, 4);
        this.healthClickListener = new com.welderex.wear.BindingClickListener(this, 2);
        this.ringClickListener = new com.welderex.wear.BindingClickListener(this, 6);
        this.motionClickListener = new com.welderex.wear.BindingClickListener(this, 5);
        this.walkClickListener = new com.welderex.wear.BindingClickListener(this, 3);
        // Schedules the first full bind; until it runs, no click listener is attached and no text
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the flag. 0x400 is part of every mask executeBindings tests,
            // so any other pending bit would be redundant.
            mDirtyFlags = 0x400L;
        }
        // requestRebind schedules executeBindings instead of running it here, so several
        // invalidations before the next pass collapse into one.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction, since the flags start at -1, until executeBindings
            // resets them to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 3: clickListener, 40: viewModel
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (40 == variableId) {
            setViewModel((HealthRingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 step count, 1
        // train tag, 2 current date, 3 train count, 4 step progress, 5 motion tag, 6 health info,
        // 7 step target.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStepCount((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelTrainTag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelCurDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelTrainCount((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelStepProgress((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelMotionTag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelHealthInfo((androidx.databinding.ObservableField<com.evdevan.xun.health.ring.HealthRingEntity>) object, fieldId);
            case 7 :
                return onChangeViewModelStepTarget((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelStepCount(androidx.databinding.ObservableField<java.lang.Integer> ViewModelStepCount, int fieldId) {
        // fieldId 0 signals that the whole observable value changed, and all eight handlers below
        // react only to it. Any other id leaves the flags untouched and returns false, so no
        // rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTrainTag(androidx.databinding.ObservableBoolean ViewModelTrainTag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurDate(androidx.databinding.ObservableField<java.lang.String> ViewModelCurDate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTrainCount(androidx.databinding.ObservableField<java.lang.Integer> ViewModelTrainCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStepProgress(androidx.databinding.ObservableField<java.lang.Integer> ViewModelStepProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMotionTag(androidx.databinding.ObservableBoolean ViewModelMotionTag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHealthInfo(androidx.databinding.ObservableField<com.evdevan.xun.health.ring.HealthRingEntity> ViewModelHealthInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStepTarget(androidx.databinding.ObservableField<java.lang.Integer> ViewModelStepTarget, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // Only bit 0x100 is set, and it lies outside the 0x6ff mask in executeBindings, so the
        // rebind recomputes nothing. The new listener still takes over because
        // _internalCallbackOnClick reads mClickListener at click time.
        this.mClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setViewModel(HealthRingViewModel ViewModel) {
        // Bit 0x200 is in every per-field mask, so a new view model makes executeBindings re-read
        // all eight observables and move each slot's registration onto them. A null view model
        // unregisters all eight slots.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset happen under the same lock the setters use. A change arriving while
        // views are being written therefore sets fresh bits and triggers another pass instead of
        // being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once into a local so every block below works from the same view model, even if
        // setViewModel runs meanwhile.
        HealthRingViewModel viewModel = mViewModel;
        boolean viewModelTrainTagValue;
        String trainCountText;
        int trainProgress;
        boolean viewModelMotionTagValue;
        String motionCountText;
        String stepsTotalsteps;
        String stepCountText;
        String viewModelCurDateValue;
        String motionCountString;
        String stepsKilometerTwoDigits;
        String stepsKilocalorieTwoDigits;
        int motionProgress;
        String stepTargetText;
        int stepProgress;

        // 0x6ff covers every bit except the click listener's 0x100. When only the listener
        // changed, every value takes its default in the else branch and no view below is touched,
        // because each write block tests the same mask its value was computed under.
        if ((dirtyFlags & 0x6ffL) != 0L) {
            // Each block tests its own field bit together with 0x200 and 0x400; for the step count
            // that is 0x601 = 0x400 | 0x200 | 0x1.
            if ((dirtyFlags & 0x601L) != 0L) {
                ObservableField<Integer> viewModelStepCount;
                if (viewModel != null) {
                    viewModelStepCount = viewModel.getStepCount();
                } else {
                    viewModelStepCount = null;
                }
                // Moves the slot-0 listener onto this observable, or drops it when null, so later
                // step-count changes come back through onFieldChange case 0.
                updateRegistration(0, viewModelStepCount);
                // A step count of 5234 gives "5234 / ", which walkTv shows next to walkTargetTv's
                // target text.
                stepCountText = String.valueOf(viewModelStepCount != null ? viewModelStepCount.get() : null) + " / ";
            } else {
                stepCountText = null;
            }
            if ((dirtyFlags & 0x602L) != 0L) {
                ObservableBoolean viewModelTrainTag;
                if (viewModel != null) {
                    viewModelTrainTag = viewModel.getTrainTag();
                } else {
                    viewModelTrainTag = null;
                }
                updateRegistration(1, viewModelTrainTag);
                if (viewModelTrainTag != null) {
                    viewModelTrainTagValue = viewModelTrainTag.get();
                } else {
                    viewModelTrainTagValue = false;
                }
            } else {
                viewModelTrainTagValue = false;
            }
            if ((dirtyFlags & 0x604L) != 0L) {
                ObservableField<String> viewModelCurDate;
                if (viewModel != null) {
                    viewModelCurDate = viewModel.getCurDate();
                } else {
                    viewModelCurDate = null;
                }
                updateRegistration(2, viewModelCurDate);
                if (viewModelCurDate != null) {
                    viewModelCurDateValue = viewModelCurDate.get();
                } else {
                    viewModelCurDateValue = null;
                }
            } else {
                viewModelCurDateValue = null;
            }
            if ((dirtyFlags & 0x608L) != 0L) {
                ObservableField<Integer> viewModelTrainCount;
                if (viewModel != null) {
                    viewModelTrainCount = viewModel.getTrainCount();
                } else {
                    viewModelTrainCount = null;
                }
                updateRegistration(3, viewModelTrainCount);
                Integer viewModelTrainCountGet;
                if (viewModelTrainCount != null) {
                    viewModelTrainCountGet = viewModelTrainCount.get();
                } else {
                    viewModelTrainCountGet = null;
                }
                // A train count of 12 gives "12 / " here and 12 * 100 / 30 = 40 as progress.
                // Integer division drops remainders, so 7 gives 23. A missing count unboxes to 0,
                // and nothing caps the result, so 45 gives 150.
                trainCountText = viewModelTrainCountGet + " / ";
                // percentage of a target of 30
                trainProgress = safeUnbox(Integer.valueOf(safeUnbox(viewModelTrainCountGet) * 100 / 30));
            } else {
                trainProgress = 0;
                trainCountText = null;
            }
            if ((dirtyFlags & 0x610L) != 0L) {
                ObservableField<Integer> viewModelStepProgress;
                if (viewModel != null) {
                    viewModelStepProgress = viewModel.getStepProgress();
                } else {
                    viewModelStepProgress = null;
                }
                updateRegistration(4, viewModelStepProgress);
                // safeUnbox turns a missing observable or value into 0 progress.
                stepProgress = safeUnbox(viewModelStepProgress != null ? viewModelStepProgress.get() : null);
            } else {
                stepProgress = 0;
            }
            if ((dirtyFlags & 0x620L) != 0L) {
                ObservableBoolean viewModelMotionTag;
                if (viewModel != null) {
                    viewModelMotionTag = viewModel.getMotionTag();
                } else {
                    viewModelMotionTag = null;
                }
                updateRegistration(5, viewModelMotionTag);
                if (viewModelMotionTag != null) {
                    viewModelMotionTagValue = viewModelMotionTag.get();
                } else {
                    viewModelMotionTagValue = false;
                }
            } else {
                viewModelMotionTagValue = false;
            }
            if ((dirtyFlags & 0x640L) != 0L) {
                ObservableField<HealthRingEntity> viewModelHealthInfo;
                if (viewModel != null) {
                    viewModelHealthInfo = viewModel.getHealthInfo();
                } else {
                    viewModelHealthInfo = null;
                }
                updateRegistration(6, viewModelHealthInfo);
                HealthRingEntity viewModelHealthInfoGetValue;
                if (viewModelHealthInfo != null) {
                    viewModelHealthInfoGetValue = viewModelHealthInfo.get();
                } else {
                    viewModelHealthInfoGetValue = null;
                }
                int motionCount;
                Steps steps;
                int motionCount1;
                if (viewModelHealthInfoGetValue != null) {
                    // motionCount() is read twice, once for the bare count and once for the " / "
                    // form; 8 motions give "8" and "8 / ".
                    motionProgress = viewModelHealthInfoGetValue.getMotionProgress();
                    motionCount = viewModelHealthInfoGetValue.motionCount();
                    steps = viewModelHealthInfoGetValue.getSteps();
                    motionCount1 = viewModelHealthInfoGetValue.motionCount();
                } else {
                    // With no health info, both counts fall back to 0, so the texts read "0" and
                    // "0 / " while the three step texts stay null.
                    motionCount1 = 0;
                    motionCount = 0;
                    steps = null;
                    motionProgress = 0;
                }
                motionCountString = "" + motionCount;
                motionCountText = motionCount1 + " / ";
                // The three step texts come from Steps' own formatting methods; a missing Steps
                // object leaves all three null.
                if (steps != null) {
                    stepsTotalsteps = steps.getTotalsteps();
                    stepsKilocalorieTwoDigits = steps.kilocalorieTwoDigits();
                    stepsKilometerTwoDigits = steps.kilometerTwoDigits();
                } else {
                    stepsTotalsteps = null;
                    stepsKilometerTwoDigits = null;
                    stepsKilocalorieTwoDigits = null;
                }
            } else {
                motionCountText = null;
                motionCountString = null;
                stepsTotalsteps = null;
                stepsKilometerTwoDigits = null;
                motionProgress = 0;
                stepsKilocalorieTwoDigits = null;
            }
            if ((dirtyFlags & 0x680L) != 0L) {
                ObservableField<Integer> viewModelStepTarget;
                if (viewModel != null) {
                    viewModelStepTarget = viewModel.getStepTarget();
                } else {
                    viewModelStepTarget = null;
                }
                updateRegistration(7, viewModelStepTarget);
                // Appends a fixed suffix to the target; a target of 8000 gives "8000" followed by
                // that suffix, shown in walkTargetTv.
                stepTargetText = String.valueOf(viewModelStepTarget != null ? viewModelStepTarget.get() : null) + " \u6b65";
            } else {
                stepTargetText = null;
            }
        } else {
            // These defaults apply when only 0x100 is set. None of them reach a view, because
            // every write below needs a bit from 0x6ff.
            motionProgress = 0;
            stepsKilocalorieTwoDigits = null;
            stepsKilometerTwoDigits = null;
            viewModelCurDateValue = null;
            viewModelTrainTagValue = false;
            motionCountString = null;
            trainProgress = 0;
            trainCountText = null;
            motionCountText = null;
            stepTargetText = null;
            stepProgress = 0;
            viewModelMotionTagValue = false;
            stepsTotalsteps = null;
            stepCountText = null;
        }

        // Listeners are attached only on a full rebind, from the constructor or after
        // invalidateAll. They never need attaching again because each one dispatches through
        // mClickListener.
        if ((dirtyFlags & 0x400L) != 0L) {
            this.dateLayout.setOnClickListener(timeClickListener);
            this.ivMotion.setOnClickListener(motionClickListener);
            this.ivWalk.setOnClickListener(walkClickListener);
            this.ivHealth.setOnClickListener(healthClickListener);
            this.ivRing.setOnClickListener(ringClickListener);
            this.backIv.setOnClickListener(backClickListener);
        }
        if ((dirtyFlags & 0x602L) != 0L) {
            // The train row, card and progress bar follow the train tag together.
            ViewBindingAdapters.visibleGone(this.lyTrain, viewModelTrainTagValue);
            ViewBindingAdapters.visibleGone(this.trainCl, viewModelTrainTagValue);
            ViewBindingAdapters.visibleGone(this.trainProgressBar, viewModelTrainTagValue);
        }
        if ((dirtyFlags & 0x620L) != 0L) {
            // Only the motion card and its progress bar follow the motion tag.
            ViewBindingAdapters.visibleGone(this.motionCl, viewModelMotionTagValue);
            ViewBindingAdapters.visibleGone(this.motionProgressBar, viewModelMotionTagValue);
        }
        if ((dirtyFlags & 0x640L) != 0L) {
            // All six views fed by the health info are rewritten together whenever that observable
            // or the view model changes.
            TextViewBindingAdapter.setText(this.motionInfoCountTv, motionCountString);
            this.motionProgressBar.setProgressNum(motionProgress);
            TextViewBindingAdapter.setText(this.motionTv, motionCountText);
            TextViewBindingAdapter.setText(this.walkKilocalorieTv, stepsKilocalorieTwoDigits);
            TextViewBindingAdapter.setText(this.walkKilometerTv, stepsKilometerTwoDigits);
            TextViewBindingAdapter.setText(this.walkTotalStepsTv, stepsTotalsteps);
        }
        if ((dirtyFlags & 0x608L) != 0L) {
            // The train progress and count text depend only on the train count; the train tag
            // changes their visibility, not their values.
            this.trainProgressBar.setProgressNum(trainProgress);
            TextViewBindingAdapter.setText(this.trainTv, trainCountText);
        }
        if ((dirtyFlags & 0x604L) != 0L) {
            TextViewBindingAdapter.setText(this.tvDate, viewModelCurDateValue);
        }
        if ((dirtyFlags & 0x610L) != 0L) {
            // Step progress is passed through unchanged from slot 4, unlike the train progress,
            // which is computed above.
            this.walkProgressBar.setProgressNum(stepProgress);
        }
        if ((dirtyFlags & 0x680L) != 0L) {
            TextViewBindingAdapter.setText(this.walkTargetTv, stepTargetText);
        }
        if ((dirtyFlags & 0x601L) != 0L) {
            // walkTv gets the "count / " text while walkTargetTv gets the target, so each side
            // updates on its own bit.
            TextViewBindingAdapter.setText(this.walkTv, stepCountText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Every case does the same work; the source id only selects the case. Each reads
        // mClickListener once into a local, so a concurrent setClickListener cannot null it
        // between the check and the call, and then forwards the click with the clicked view.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // clickListener
                android.view.View.OnClickListener clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = false;
                // clickListener != null
                clickListenerJavaLangObjectNull = (clickListener) != (null);
                if (clickListenerJavaLangObjectNull) {


                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
}
