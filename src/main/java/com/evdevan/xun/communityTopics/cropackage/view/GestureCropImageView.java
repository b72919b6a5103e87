package com.evdevan.xun.communityTopics.cropackage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The picture of the crop screen: dragged and pinched by the user (rotated by two fingers when
 * rotation is on), always kept covering the crop frame, a centred rectangle of the target aspect
 * ratio. cropImage() returns what lies inside the frame.
 */
public class GestureCropImageView extends TransformImageView {

    private float targetAspectRatio;
    private boolean rotateEnabled = true;
    private final RectF cropRect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private float lastAngle;

    public GestureCropImageView(Context context) {
        super(context);
        init();
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postTranslate(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /** width / height of the crop frame; 0 uses the picture's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        updateCropRect();
        setImageToWrapCropBounds();
        if (getParent() instanceof android.view.View) {
            ((android.view.View) getParent()).invalidate();
        }
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /** The crop frame in view coordinates. */
    public RectF getCropRect() {
        return cropRect;
    }

    private void updateCropRect() {
        if (getWidth() == 0 || getHeight() == 0) return;
        float ratio = targetAspectRatio;
        if (ratio <= 0 && bitmap != null) {
            ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        if (ratio <= 0) ratio = 1f;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cw = w;
        float ch = cw / ratio;
        if (ch > h) {
            ch = h;
            cw = ch * ratio;
        }
        float left = getPaddingLeft() + (w - cw) / 2f;
        float top = getPaddingTop() + (h - ch) / 2f;
        cropRect.set(left, top, left + cw, top + ch);
    }

    @Override
    protected void onImageLaidOut() {
        updateCropRect();
        super.onImageLaidOut();
        setImageToWrapCropBounds();
    }

    /** Scales and moves the picture so that it covers the whole crop frame. */
    public void setImageToWrapCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) return;
        RectF imageRect = currentImageRect();
        float scale = Math.max(imageRect.width() / bitmap.getWidth(), imageRect.height() / bitmap.getHeight());
        if (scale > 1f) {
            postScale(scale, cropRect.centerX(), cropRect.centerY());
            imageRect = currentImageRect();
        }
        float[] shift = {0, 0};
        if (imageRect.left < 0) shift[0] = imageRect.left;
        else if (imageRect.right > bitmap.getWidth()) shift[0] = imageRect.right - bitmap.getWidth();
        if (imageRect.top < 0) shift[1] = imageRect.top;
        else if (imageRect.bottom > bitmap.getHeight()) shift[1] = imageRect.bottom - bitmap.getHeight();
        currentImageMatrix.mapVectors(shift);
        postTranslate(shift[0], shift[1]);
    }

    private RectF currentImageRect() {
        RectF rect = new RectF(cropRect);
        Matrix inverse = new Matrix();
        currentImageMatrix.invert(inverse);
        inverse.mapRect(rect);
        return rect;
    }

    /** The part of the picture inside the crop frame, at the scale it is shown. */
    public Bitmap cropImage() {
        if (bitmap == null || cropRect.isEmpty()) return null;
        Bitmap out = Bitmap.createBitmap(Math.round(cropRect.width()), Math.round(cropRect.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = new Matrix(currentImageMatrix);
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (rotateEnabled && event.getPointerCount() > 1) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                postRotate(angle - lastAngle, cropRect.centerX(), cropRect.centerY());
            }
            lastAngle = angle;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        return true;
    }
}
