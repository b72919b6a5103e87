/*
 * Base for bindings holding one zoomable image view in a final field; it tells ViewDataBinding
 * there are 0 observable fields.
 */
package com.welderex.wear;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welderex.image.zoom.ui.WelderexZoomImageView;

public abstract class ZoomImageBindingBase extends ViewDataBinding {
    public final WelderexZoomImageView zoomImageView;

    protected ZoomImageBindingBase(Object _bindingComponent, View _root,
            WelderexZoomImageView zoomImageView) {
        super(_bindingComponent, _root, 0);
        this.zoomImageView = zoomImageView;
    }
}
