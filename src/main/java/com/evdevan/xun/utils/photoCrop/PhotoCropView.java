package com.evdevan.xun.utils.photoCrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welderex.wear.ImageBoundsProvider;

import alex.photojar.photoView.PhotoView;

/**
 * A zoomable photo under a crop frame: the frame's rectangle comes from the bounds listener, the
 * photo starts scaled to cover it, and getCroppedImage gives the part of the photo inside it.
 */
public class PhotoCropView extends PhotoView {
    private ImageBoundsProvider boundsProvider;
    private float maximumScale;
    private float mediumScale;

    public PhotoCropView(Context context) {
        super(context);
    }

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBoundsListener(ImageBoundsProvider provider) {
        this.boundsProvider = provider;
    }

    private Rect bounds() {
        Rect r = boundsProvider == null ? null : boundsProvider.getImageBounds();
        return r == null || r.isEmpty() ? new Rect(0, 0, getWidth(), getHeight()) : r;
    }

    /** Scales the drawable to just cover the crop rectangle, centred on it, and gives that scale. */
    public float setMinimumScaleToFit(Drawable drawable) {
        Rect r = bounds();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0 || r.isEmpty()) return 1f;
        float scale = Math.max((float) r.width() / w, (float) r.height() / h);
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate(r.centerX() - w * scale / 2f, r.centerY() - h * scale / 2f);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
        return scale;
    }

    public void setMaximumScale(float scale) {
        this.maximumScale = scale;
    }

    public void setMediumScale(float scale) {
        this.mediumScale = scale;
    }

    /** The shown photo inside the crop rectangle; null without a photo. */
    public Bitmap getCroppedImage() {
        Drawable d = getDrawable();
        Rect r = bounds();
        if (d == null || r.isEmpty()) return null;
        Bitmap out = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-r.left, -r.top);
        canvas.concat(getImageMatrix());
        d.draw(canvas);
        return out;
    }
}
