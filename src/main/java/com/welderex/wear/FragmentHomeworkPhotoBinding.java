/*
 * Binds a layout whose root FrameLayout holds one zoomable image view, and exposes that view
 * through ZoomImageBindingBase; with no variables, executeBindings only clears a dirty flag.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welderex.image.zoom.ui.WelderexZoomImageView;

public final class FragmentHomeworkPhotoBinding extends ZoomImageBindingBase {
    /**
     * Puts R.id.image_photo in slot 1 of the array mapBindings fills; slot 0 is the root, hence a
     * size of 2.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.image_photo, 1);
    }

    /**
     * Starts with all bits set; the constructor sets it to 1 through invalidateAll, and only
     * executeBindings brings it to 0.
     */
    private long dirtyFlags = -1;

    public FragmentHomeworkPhotoBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, (IncludedLayouts) null, viewIds));
    }

    private FragmentHomeworkPhotoBinding(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, (WelderexZoomImageView) objects[1]);
        ((FrameLayout) objects[0]).setTag(null);
        // The root's tag is cleared first, then setRootTag marks the root so this binding can be
        // found from it.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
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

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
