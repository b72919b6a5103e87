/*
 * Binds a sixteen-slot data-binding layout, one slot of which is a nested title binding, to its
 * views and tracks whether a rebind is pending. The public constructor has
 * ViewDataBinding.mapBindings fill an array using the include table and id-to-slot map built in
 * the static block, then the private constructor hands the typed slots to the parent and marks
 * everything dirty. Change notices from the title binding set bit 1 in dirtyFlags, and
 * executeBindings clears the flags and forwards execution to the title binding.
 */
package com.evdevan.xun.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.bralalor.client.R;

public class ActivityCmccalbum2BindingImpl extends ActivityCmccalbum2Binding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdToIndex;
    private long dirtyFlags;

    /**
     * Handles only field id 0, the title binding, by setting bit 1 under the lock; any other id is
     * reported as not handled.
     */
    private boolean onTitleBindingChanged(ActivityTitleBinding activityTitleBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * No variables of its own are applied, so the flags are reset and only the nested title
     * binding's pending work is run.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.titleBinding);
    }

    /**
     * Local flags are checked first; when they are all clear the answer comes from the title
     * binding's own pending state.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return this.titleBinding.hasPendingBindings();
    }

    /**
     * Sets the local flag value to 2 and invalidates the title binding as well, so both levels are
     * redone on the next rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        this.titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        if (i != 0) {
            return false;
        }
        return onTitleBindingChanged((ActivityTitleBinding) obj, i2);
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Accepts any variable id and value without storing them and reports it as handled.
     */
    @Override
    public boolean setVariable(int i, Object obj) {
        return true;
    }


    static {
        // Slot 0 is the root and slot 1 the included activity_title layout, and the id map assigns
        // slots 2 to 15 to named views, so the count 16 must match mapBindings and the casts in
        // the private constructor.
        IncludedLayouts includedLayouts2 = new IncludedLayouts(16);
        includedLayouts = includedLayouts2;
        includedLayouts2.setIncludes(0, new String[]{"activity_title"}, new int[]{1}, new int[]{R.layout.activity_title});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdToIndex = sparseIntArray;
        sparseIntArray.put(R.id.iv_guide_0, 2);
        viewIdToIndex.put(R.id.tv_open_cmcc_title, 3);
        viewIdToIndex.put(R.id.tv_open_cmcc_album, 4);
        viewIdToIndex.put(R.id.group_open_album, 5);
        viewIdToIndex.put(R.id.iv_middle_fail_icon, 6);
        viewIdToIndex.put(R.id.tv_middle_center, 7);
        viewIdToIndex.put(R.id.tv_middle_info_1, 8);
        viewIdToIndex.put(R.id.tv_middle_bottom, 9);
        viewIdToIndex.put(R.id.group_middle_page, 10);
        viewIdToIndex.put(R.id.iv_error_icon, 11);
        viewIdToIndex.put(R.id.tv_error_center, 12);
        viewIdToIndex.put(R.id.group_error_prompt, 13);
        viewIdToIndex.put(R.id.web_view, 14);
        viewIdToIndex.put(R.id.web_view_1, 15);
    }

    public ActivityCmccalbum2BindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 16, includedLayouts, viewIdToIndex));
    }

    private ActivityCmccalbum2BindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The 1 passed to the parent is the number of observed local fields, which matches the
        // single title binding watched as field id 0.
        super(dataBindingComponent, view, 1, (Group) objArr[13], (Group) objArr[10], (Group) objArr[5], (ImageView) objArr[11], (ImageView) objArr[2], (ImageView) objArr[6], (ActivityTitleBinding) objArr[1], (ConstraintLayout) objArr[0], (TextView) objArr[12], (TextView) objArr[9], (TextView) objArr[7], (TextView) objArr[8], (TextView) objArr[4], (TextView) objArr[3], (WebView) objArr[14], (WebView) objArr[15]);
        // All bits are set first, and invalidateAll at the end of the constructor then replaces
        // them with 2.
        this.dirtyFlags = -1;
        setContainedBinding(this.titleBinding);
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
