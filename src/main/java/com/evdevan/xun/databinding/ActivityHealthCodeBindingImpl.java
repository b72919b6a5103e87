/*
 * Data-binding implementation for a layout whose root is a ConstraintLayout holding 23 id-tagged
 * child views and one click-listener variable. The static table maps each view id to a slot
 * number, mapBindings fills a 24-entry array from the inflated tree, and the private constructor
 * casts those slots and hands them to the superclass. A bitmask in mDirtyFlags, guarded by
 * synchronizing on the instance, records whether a rebind is pending: invalidateAll sets it and
 * executeBindings clears it without updating any view.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralalor.client.R;

public class ActivityHealthCodeBindingImpl extends ActivityHealthCodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Slot 0 is reserved for the root view, so ids are numbered 1 to 23; these numbers are the
        // indices read back from the bindings array, e.g. R.id.cl_health_code lands in slot 7 and
        // is read as bindings[7].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_title, 1);
        sViewsWithIds.put(R.id.title_back, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
        sViewsWithIds.put(R.id.health_code_layout, 4);
        sViewsWithIds.put(R.id.tv_health_code, 5);
        sViewsWithIds.put(R.id.tv_update_time, 6);
        sViewsWithIds.put(R.id.cl_health_code, 7);
        sViewsWithIds.put(R.id.iv_health_code, 8);
        sViewsWithIds.put(R.id.iv_add_health, 9);
        sViewsWithIds.put(R.id.iv_update_health, 10);
        sViewsWithIds.put(R.id.nucleic_acid_code_layout, 11);
        sViewsWithIds.put(R.id.tv_nucleic_acid_code, 12);
        sViewsWithIds.put(R.id.tv_update_time_2, 13);
        sViewsWithIds.put(R.id.cl_nucleic_acid_code, 14);
        sViewsWithIds.put(R.id.iv_nucleic_acid_code, 15);
        sViewsWithIds.put(R.id.iv_add_nucleic_acid, 16);
        sViewsWithIds.put(R.id.iv_update_nucleic_acid, 17);
        sViewsWithIds.put(R.id.tv_tip1, 18);
        sViewsWithIds.put(R.id.tv_tip2, 19);
        sViewsWithIds.put(R.id.tv_tip3, 20);
        sViewsWithIds.put(R.id.tv_tip4, 21);
        sViewsWithIds.put(R.id.tv_tip5, 22);
        sViewsWithIds.put(R.id.tv_tip6, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityHealthCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 24 covers the root at index 0 plus the 23 ids mapped above, so every index the
        // private constructor reads, up to bindings[23], exists.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityHealthCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order: the first
        // view passed is slot 7, then 14, 1 and 4. The 0 means no observable local fields,
        // matching onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            );
        // The root ConstraintLayout from slot 0 is kept here rather than passed up; its tag is
        // cleared after mapping and setRootTag then associates this binding with the root view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after field initializers, so the all-ones starting value of mDirtyFlags is
        // replaced by 0x2 before construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the single bit 0x2 instead of OR-ing it in, so any earlier flags are
                // replaced; the rebind request is made after the lock is released.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; once executeBindings resets the mask to 0 this
            // returns false until invalidateAll runs again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 21 is handled; any other id leaves the binding unchanged and returns
        // false so the caller knows it was not accepted. A non-listener object passed with id 21
        // throws ClassCastException at the cast.
        if (21 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        // Only stores the listener: no dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
        this.listener = Listener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every dirty bit under the lock and binds nothing to the views, so a rebind's
            // only effect is that hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
