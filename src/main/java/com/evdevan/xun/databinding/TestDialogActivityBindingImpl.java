/*
 * Binds a layout to a TestDialogViewModel and a click listener, tracking what changed in one bit
 * mask so a rebind applies only the affected updates. Setters and observable-field callbacks OR
 * bits into mDirtyFlags and request a rebind. executeBindings then takes and clears the mask,
 * re-reads each ObservableField whose bit is set, re-registers it so later changes are seen, and
 * writes the strings into eight TextViews. Eight rows and an image view receive click callbacks on
 * a full invalidation, and each click goes to whatever listener is current at that moment.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welderex.wear.BindingClickListener;
import com.bralalor.client.R;

public class TestDialogActivityBindingImpl extends TestDialogActivityBinding implements BindingClickListener.ClickCallback {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps two view ids to the fixed slots 18 and 19 of the bindings array; the constructor reads
     * clTitle and titleTv back from exactly those slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_title, 18);
        sViewsWithIds.put(R.id.title_tv, 19);
    }
    /**
     * Dirty mask: bits 0x1 to 0x40 mark the seven observable results, 0x80 the click listener,
     * 0x100 the view model and 0x200 a full invalidation; the -1 start value is overwritten by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Text views without public fields; the number in each name is its slot in the bindings array,
     * and executeBindings fills them from the model's results.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView9;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Click callbacks for source ids 1 to 9, each created once in the constructor and attached to
     * its view only when the 0x200 bit is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    /**
     * mapBindings walks the inflated tree into a 20-slot array, indices 0 to 19, which the private
     * constructor then unpacks by index.
     */
    public TestDialogActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot index must match the view mapBindings placed there, or the cast fails or a field
     * points at the wrong view. The 7 passed up is the number of observable fields registered,
     * local ids 0 to 6 in onFieldChange.
     */
    private TestDialogActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[19]
            );
        // mapBindings found these views through their layout tags; each tag is reset to null once
        // its view is held in a field.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.firstRow.setTag(null);
        this.forthRow.setTag(null);
        this.fourthRow.setTag(null);
        this.fifthRow.setTag(null);
        this.sixthRow.setTag(null);
        this.seventhRow.setTag(null);
        this.eighthRow.setTag(null);
        this.ninthRow.setTag(null);
        this.ivTestRemount.setTag(null);
        // Records this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback4 = new BindingClickListener(this, 4);
        // Each listener gets this binding as its callback and an id that selects a case in
        // _internalCallbackOnClick.
        mCallback2 = new BindingClickListener(this, 2);
        mCallback8 = new BindingClickListener(this, 8);
        mCallback7 = new BindingClickListener(this, 7);
        mCallback5 = new BindingClickListener(this, 5);
        mCallback3 = new BindingClickListener(this, 3);
        mCallback1 = new BindingClickListener(this, 1);
        mCallback9 = new BindingClickListener(this, 9);
        mCallback6 = new BindingClickListener(this, 6);
        // Must come last: it sets the 0x200 bit and requests a rebind, so the first
        // executeBindings sets every text and attaches all callbacks after every field above has
        // been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x200 lies inside every mask executeBindings tests, so
                // this single bit forces a full rebind and makes any other pending bits redundant.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings stay pending while any bit is set; executeBindings zeroes the mask when it
            // runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 40 are the same ids the two setters pass to notifyPropertyChanged; any other
        // id returns false so the caller knows nothing was applied, and a wrong object type for a
        // matched id throws ClassCastException from the cast.
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (40 == variableId) {
            setViewModel((com.evdevan.test.dialog.TestDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // The listener is never pushed into a view: the callbacks read mClickListener when
        // clicked, so its bit 0x80 lies outside mask 0x37f and a rebind for it alone changes
        // nothing on screen.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.evdevan.test.dialog.TestDialogViewModel ViewModel) {
        // Bit 0x100 is inside every per-field mask from 0x301 to 0x340, so the next rebind
        // re-reads and re-registers all seven results from the new model; with null, all eight
        // texts are set to null.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration in executeBindings, so case 0 is
        // result6, case 5 is result1 and case 6 is result; a true return tells the superclass this
        // binding is now dirty, while unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelResult6((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelResult2((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelResult3((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelResult4((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelResult5((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelResult1((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelResult((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change to the whole field, sets bit 0x1 and returns true; other property
     * ids are ignored. Bit 0x1 reaches only mask 0x301, which updates mboundView11.
     */
    private boolean onChangeViewModelResult6(androidx.databinding.ObservableField<java.lang.String> ViewModelResult6, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for result2: bit 0x2 reaches only mask 0x302, which updates mboundView7.
     */
    private boolean onChangeViewModelResult2(androidx.databinding.ObservableField<java.lang.String> ViewModelResult2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 for result3 reaches only mask 0x304, which updates mboundView9.
     */
    private boolean onChangeViewModelResult3(androidx.databinding.ObservableField<java.lang.String> ViewModelResult3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 for result4 reaches only mask 0x308, which updates mboundView13.
     */
    private boolean onChangeViewModelResult4(androidx.databinding.ObservableField<java.lang.String> ViewModelResult4, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 for result5 reaches mask 0x310, which updates both mboundView15 and mboundView17.
     */
    private boolean onChangeViewModelResult5(androidx.databinding.ObservableField<java.lang.String> ViewModelResult5, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 for result1 reaches only mask 0x320, which updates mboundView3.
     */
    private boolean onChangeViewModelResult1(androidx.databinding.ObservableField<java.lang.String> ViewModelResult1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 for result reaches only mask 0x340, which updates mboundView5.
     */
    private boolean onChangeViewModelResult(androidx.databinding.ObservableField<java.lang.String> ViewModelResult, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a change arriving mid-bind sets fresh
        // bits for another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every branch below uses the same model, even if setViewModel
        // runs meanwhile.
        com.evdevan.test.dialog.TestDialogViewModel viewModel = mViewModel;
        java.lang.String viewModelResult6 = null;
        java.lang.String viewModelResult4 = null;
        java.lang.String viewModelResult5 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelResult6AndroidxDatabindingObservableFieldJavaLangString = null;
        java.lang.String viewModelResult2 = null;
        java.lang.String viewModelResult3 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelResult2AndroidxDatabindingObservableFieldJavaLangString = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelResult4AndroidxDatabindingObservableFieldJavaLangString = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelResult5AndroidxDatabindingObservableFieldJavaLangString = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelResult3AndroidxDatabindingObservableFieldJavaLangString = null;
        java.lang.String viewModelResult = null;
        java.lang.String viewModelResult1 = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelResult1AndroidxDatabindingObservableFieldJavaLangString = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelResultAndroidxDatabindingObservableFieldJavaLangString = null;

        // 0x37f covers every bit except 0x80, so a change to the click listener alone skips all
        // reads.
        if ((dirtyFlags & 0x37fL) != 0) {


            // Example: result6 changing sets 0x1, and 0x1 & 0x301 is nonzero, so only this block
            // and the mboundView11 write run; a new model (0x100) or a full invalidation (0x200)
            // enters every block.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.result6
                        viewModelResult6AndroidxDatabindingObservableFieldJavaLangString = viewModel.getResult6();
                    }
                    // Registering even a null field matters: it removes the observer from the
                    // previous model's field so stale objects stop marking this binding dirty, and
                    // id 0 routes later changes to case 0 of onFieldChange.
                    updateRegistration(0, viewModelResult6AndroidxDatabindingObservableFieldJavaLangString);


                    // A null model or a null field leaves the string null, and that null is
                    // written to the view unchanged.
                    if (viewModelResult6AndroidxDatabindingObservableFieldJavaLangString != null) {
                        // read viewModel.result6.get()
                        viewModelResult6 = viewModelResult6AndroidxDatabindingObservableFieldJavaLangString.get();
                    }
            }
            // Same read, register and get sequence for result2 under local id 1; each block must
            // use the id its onFieldChange case expects.
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.result2
                        viewModelResult2AndroidxDatabindingObservableFieldJavaLangString = viewModel.getResult2();
                    }
                    updateRegistration(1, viewModelResult2AndroidxDatabindingObservableFieldJavaLangString);


                    if (viewModelResult2AndroidxDatabindingObservableFieldJavaLangString != null) {
                        // read viewModel.result2.get()
                        viewModelResult2 = viewModelResult2AndroidxDatabindingObservableFieldJavaLangString.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.result3
                        viewModelResult3AndroidxDatabindingObservableFieldJavaLangString = viewModel.getResult3();
                    }
                    updateRegistration(2, viewModelResult3AndroidxDatabindingObservableFieldJavaLangString);


                    if (viewModelResult3AndroidxDatabindingObservableFieldJavaLangString != null) {
                        // read viewModel.result3.get()
                        viewModelResult3 = viewModelResult3AndroidxDatabindingObservableFieldJavaLangString.get();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.result4
                        viewModelResult4AndroidxDatabindingObservableFieldJavaLangString = viewModel.getResult4();
                    }
                    updateRegistration(3, viewModelResult4AndroidxDatabindingObservableFieldJavaLangString);


                    if (viewModelResult4AndroidxDatabindingObservableFieldJavaLangString != null) {
                        // read viewModel.result4.get()
                        viewModelResult4 = viewModelResult4AndroidxDatabindingObservableFieldJavaLangString.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.result5
                        viewModelResult5AndroidxDatabindingObservableFieldJavaLangString = viewModel.getResult5();
                    }
                    updateRegistration(4, viewModelResult5AndroidxDatabindingObservableFieldJavaLangString);


                    if (viewModelResult5AndroidxDatabindingObservableFieldJavaLangString != null) {
                        // read viewModel.result5.get()
                        viewModelResult5 = viewModelResult5AndroidxDatabindingObservableFieldJavaLangString.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.result1
                        viewModelResult1AndroidxDatabindingObservableFieldJavaLangString = viewModel.getResult1();
                    }
                    updateRegistration(5, viewModelResult1AndroidxDatabindingObservableFieldJavaLangString);


                    if (viewModelResult1AndroidxDatabindingObservableFieldJavaLangString != null) {
                        // read viewModel.result1.get()
                        viewModelResult1 = viewModelResult1AndroidxDatabindingObservableFieldJavaLangString.get();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.result
                        viewModelResultAndroidxDatabindingObservableFieldJavaLangString = viewModel.getResult();
                    }
                    updateRegistration(6, viewModelResultAndroidxDatabindingObservableFieldJavaLangString);


                    if (viewModelResultAndroidxDatabindingObservableFieldJavaLangString != null) {
                        // read viewModel.result.get()
                        viewModelResult = viewModelResultAndroidxDatabindingObservableFieldJavaLangString.get();
                    }
            }
        }
        // A text is written only when its field's bit, the model bit or the full bit is set, so an
        // unrelated change leaves the other texts untouched.
        if ((dirtyFlags & 0x301L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelResult6);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, viewModelResult4);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // result5 feeds two views, so both writes share mask 0x310.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, viewModelResult5);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, viewModelResult5);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelResult1);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelResult);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelResult2);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelResult3);
        }
        // Listeners are attached only on a full invalidation and never need replacing, because
        // each callback looks up the current mClickListener when clicked.
        if ((dirtyFlags & 0x200L) != 0) {

            // The pairing of views to ids is fixed here, for example firstRow gets id 3 and
            // ivTestRemount id 1; every id reaches the same listener, which can tell clicks apart
            // only by the View it receives.
            this.firstRow.setOnClickListener(mCallback3);
            this.forthRow.setOnClickListener(mCallback2);
            this.fourthRow.setOnClickListener(mCallback7);
            this.fifthRow.setOnClickListener(mCallback8);
            this.sixthRow.setOnClickListener(mCallback9);
            this.seventhRow.setOnClickListener(mCallback4);
            this.eighthRow.setOnClickListener(mCallback5);
            this.ninthRow.setOnClickListener(mCallback6);
            this.ivTestRemount.setOnClickListener(mCallback1);
        }
    }

    // every callback id forwards the click to the bound click listener
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Copying mClickListener to a local before the null check means a listener cleared in
        // between is never called through a null reference; with no listener set, the click is
        // dropped.
        switch(sourceId) {
            case 1: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 6: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 7: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 8: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                android.view.View.OnClickListener clickListener = mClickListener;
                if (clickListener != null) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
            // Ids outside 1 to 9 are ignored; the constructor creates none.
            default:
                break;
        }
    }
}
