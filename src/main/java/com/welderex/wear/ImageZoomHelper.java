package com.welderex.wear;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom, drag and double-tap zoom for an ImageView drawn through a matrix: the picture is
 * first placed by the scale type (base matrix), then the user's zoom and drag (between 1x and
 * MAX_SCALE) go on top. Taps and long presses go to the listeners set here, since the view hands
 * its own click listeners over.
 */
public class ImageZoomHelper {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView view;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    @SuppressLint("ClickableViewAccessibility")
    public ImageZoomHelper(ImageView view) {
        this.view = view;
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        final GestureDetector gestureDetector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (getUserScale() > 1f) {
                            userMatrix.postTranslate(-dx, -dy);
                            apply();
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (getUserScale() > 1f) {
                            userMatrix.reset();
                            apply();
                        } else {
                            zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (clickListener != null) {
                            clickListener.onClick(ImageZoomHelper.this.view);
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (longClickListener != null) {
                            longClickListener.onLongClick(ImageZoomHelper.this.view);
                        }
                    }
                });
        view.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /** The base placement followed by the user's zoom and drag. */
    public Matrix getMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        return drawMatrix;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** Places the picture again for the view's size and scale type; the user's zoom is reset. */
    public void update() {
        userMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = view.getDrawable();
        int viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            switch (scaleType) {
                case CENTER:
                    baseMatrix.postTranslate((viewWidth - src.width()) / 2f, (viewHeight - src.height()) / 2f);
                    break;
                case CENTER_CROP: {
                    float scale = Math.max(viewWidth / src.width(), viewHeight / src.height());
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewWidth - src.width() * scale) / 2f, (viewHeight - src.height() * scale) / 2f);
                    break;
                }
                case FIT_START:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                case CENTER_INSIDE: {
                    float scale = Math.min(1f, Math.min(viewWidth / src.width(), viewHeight / src.height()));
                    baseMatrix.postScale(scale, scale);
                    baseMatrix.postTranslate((viewWidth - src.width() * scale) / 2f, (viewHeight - src.height() * scale) / 2f);
                    break;
                }
                default:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        apply();
    }

    private float getUserScale() {
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = getUserScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
        if (target == 1f) {
            userMatrix.reset();
        } else {
            userMatrix.postScale(target / current, target / current, focusX, focusY);
        }
        apply();
    }

    private void apply() {
        view.setImageMatrix(getMatrix());
    }
}
