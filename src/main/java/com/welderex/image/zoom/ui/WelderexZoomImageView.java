/*
 * Image view that hands its matrix, scale type and click listeners to an ImageZoomHelper built
 * around it. The view itself draws in MATRIX mode, while getImageMatrix and getScaleType report
 * the helper's values. A new frame size or a new drawable, resource or URI calls update on the
 * helper so it can rework the matrix.
 */
package com.welderex.image.zoom.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welderex.wear.ImageZoomHelper;

public class WelderexZoomImageView extends AppCompatImageView {

    private ImageZoomHelper zoomHelper;

    /**
     * Holds a scale type requested while the super constructor runs, before zoomHelper exists. The
     * field has no initializer, so Java keeps the value set during super construction until init
     * reads it.
     */
    private ScaleType pendingScaleType;

    public WelderexZoomImageView(Context context) {
        this(context, null);
    }

    public WelderexZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelderexZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        zoomHelper = new ImageZoomHelper(this);
        // Goes through super so the view itself draws through a matrix, while the overridden
        // setScaleType keeps the caller's requested type in the helper instead.
        super.setScaleType(ScaleType.MATRIX);
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public final Matrix getImageMatrix() {
        return zoomHelper.getMatrix();
    }

    @Override
    public final ScaleType getScaleType() {
        return zoomHelper.getScaleType();
    }

    @Override
    protected final boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            zoomHelper.update();
        }
        return changed;
    }

    @Override
    public final void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can call this before init creates the helper, so the null check
        // skips update in that case.
        if (zoomHelper != null) {
            zoomHelper.update();
        }
    }

    @Override
    public final void setImageResource(int resId) {
        super.setImageResource(resId);
        if (zoomHelper != null) {
            zoomHelper.update();
        }
    }

    @Override
    public final void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (zoomHelper != null) {
            zoomHelper.update();
        }
    }

    @Override
    public final void setOnClickListener(final OnClickListener l) {
        zoomHelper.setClickListener(l);
    }

    @Override
    public final void setOnLongClickListener(final OnLongClickListener l) {
        zoomHelper.setLongClickListener(l);
    }

    @Override
    public final void setScaleType(ScaleType scaleType) {
        // the helper is not created yet while the super constructor runs
        if (zoomHelper == null) {
            pendingScaleType = scaleType;
        } else {
            zoomHelper.setScaleType(scaleType);
        }
    }
}
