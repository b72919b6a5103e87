/*
 * Draws a discrete slider: one dot and one label for each entry in labels, with a thumb bitmap on
 * the selected index. It reports that index to a ProgressListener2 when a touch ends. onMeasure
 * fixes the height at 62dp and derives stepWidth, the gap between dots, from the width and the
 * label count. onDraw and updateProgress both rely on that gap, so setLabels must be called with
 * at least two labels before the first measure. The last index is placed from the right edge by
 * its own formulas rather than by step arithmetic.
 */
package com.bralalor.client.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bralalor.client.R;
import com.welderex.wear.ProgressListener2;

import java.util.ArrayList;

public class CustomConfigSeekbar extends View {
    private final String tag = "CustomConfigSeekbar";
    private Bitmap backBuffer, thumbBitmap, spotBitmap, spotOnBitmap;
    private Canvas backCanvas;
    private Paint linePaint, thumbPaint, textPaint;
    private int downX = 0, downY = 0, upX = 0, upY = 0, moveX = 0, moveY = 0;
    private float scale = 0f;
    /**
     * stepWidth is the pixel gap between adjacent dots and is set in onMeasure. halfStep is
     * derived from it.
     */
    private int stepWidth = 0, halfStep = 100;
    /**
     * progress is the selected index, within 0..labels.size()-1. Its initial 2 is replaced by 0 in
     * the constructor.
     */
    private int progress = 2, viewWidth, viewHeight, thumbRadius = 38, labelOffset = 60, strokeWidth, textSize;
    private ProgressListener2 listener;
    /**
     * colors[0] paints segments and dots below progress; colors[1] paints the full base track.
     */
    private int[] colors = new int[]{0xffdf5600, 0x33000000};
    private ArrayList<String> labels;

    public CustomConfigSeekbar(Context context) {
        this(context, null);
    }

    public CustomConfigSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomConfigSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 0;
        backBuffer = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        backCanvas = new Canvas();
        backCanvas.setBitmap(backBuffer);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_0);
        spotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spot);
        spotOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spot_on);
        // The half height of the thumb bitmap serves as the radius, so drawing at y - thumbRadius
        // centres the thumb on the track line.
        thumbRadius = thumbBitmap.getHeight() / 2;
        // Labels sit 22 px above the top of the thumb.
        labelOffset = thumbRadius + 22;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        linePaint = new Paint(Paint.DITHER_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(3f);
        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xffb5b5b4);

        thumbPaint = new Paint(Paint.DITHER_FLAG);
        thumbPaint.setAntiAlias(true);
    }

    /**
     * A null list falls back to the three default labels 低, 中 and 高.
     */
    public void setLabels(ArrayList<String> labels) {
        if (labels != null)
            this.labels = labels;
        else {
            String[] mlabels = {"低", "中", "高"};
            this.labels = new ArrayList<String>();
            for (int i = 0; i < mlabels.length; i++) {
                this.labels.add(mlabels[i]);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取模式和大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = widthSize;

        // 最终设定view的大小
        scale = Math.max(widthSize / 1080, heightSize / 1920);
        viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
        setMeasuredDimension(viewWidth, viewHeight);
        // setMeasuredDimension has already received the full width. Only the layout arithmetic
        // below uses the narrowed viewWidth.
        viewWidth = viewWidth - thumbRadius / 2;
        // Example: viewWidth 1000, three labels, spot width 20 and thumb width 76 give (1000 - 60
        // - 38) / 2 = 451. A single label would divide by zero here.
        stepWidth = (viewWidth - labels.size() * spotBitmap.getWidth() - thumbBitmap.getWidth() / 2) / (labels.size() - 1);
        halfStep = stepWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(0xffffffff);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAlpha(0);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), linePaint);
        canvas.drawBitmap(backBuffer, 0, 0, null);
        linePaint.setAlpha(255);
        linePaint.setColor(colors[1]);
        // The base track runs across the whole bar at two-thirds of the height. Passed segments
        // are drawn over it afterwards.
        canvas.drawLine(thumbRadius, viewHeight * 2 / 3, viewWidth - thumbRadius - spotOnBitmap.getWidth() / 2, viewHeight * 2 / 3, linePaint);
        for (int i = 0; i < labels.size(); i++) {
            // Dot i sits at x = thumbWidth/2 + i*(stepWidth + spotWidth). With the example values,
            // dot 1 is at 38 + 471 = 509, and its coloured segment reaches one stepWidth beyond
            // the dot's right edge.
            if (i < progress) {
                linePaint.setColor(colors[0]);
                canvas.drawLine(thumbBitmap.getWidth() / 2 + stepWidth * i + (i + 1) * spotOnBitmap.getWidth(), viewHeight * 2 / 3, thumbBitmap.getWidth() / 2 + stepWidth * i + (i + 1) * spotOnBitmap.getWidth() + stepWidth, viewHeight * 2 / 3, linePaint);
                canvas.drawBitmap(spotOnBitmap, thumbBitmap.getWidth() / 2 + stepWidth * i + spotOnBitmap.getWidth() * i, viewHeight * 2 / 3 - spotOnBitmap.getHeight() / 2, linePaint);
            } else {
                linePaint.setAlpha(255);
                // The last dot is anchored to viewWidth instead of the step formula, so it lines
                // up with the last label and with the thumb when it is at the end.
                if (i == labels.size() - 1) {
                    canvas.drawBitmap(spotBitmap, viewWidth - spotOnBitmap.getWidth() - thumbRadius / 2, viewHeight * 2 / 3 - spotBitmap.getHeight() / 2, linePaint);
                } else {
                    canvas.drawBitmap(spotBitmap, thumbBitmap.getWidth() / 2 + stepWidth * i + spotOnBitmap.getWidth() * i, viewHeight * 2 / 3 - spotBitmap.getHeight() / 2, linePaint);
                }
            }
            if (i == labels.size() - 1) {
                canvas.drawText(labels.get(i), viewWidth - spotOnBitmap.getWidth() - thumbRadius / 4 - textSize / 2, viewHeight * 2 / 3 - labelOffset, textPaint);
            } else {
                canvas.drawText(labels.get(i), thumbBitmap.getWidth() / 2 + stepWidth * i + spotOnBitmap.getWidth() * i, viewHeight * 2 / 3 - labelOffset, textPaint);
            }
        }
        // At the last index the thumb is shifted half its width left of the right anchor. At other
        // indices it sits a quarter of its width left of the dot position.
        if (progress == labels.size() - 1) {
            canvas.drawBitmap(thumbBitmap, viewWidth - spotOnBitmap.getWidth() - thumbRadius / 2 - thumbBitmap.getWidth() / 2, viewHeight * 2 / 3 - thumbRadius, thumbPaint);
        } else {
            canvas.drawBitmap(thumbBitmap, thumbBitmap.getWidth() / 2 + progress * stepWidth + progress * spotOnBitmap.getWidth() - thumbBitmap.getWidth() / 4, viewHeight * 2 / 3 - thumbRadius, thumbPaint);
        }
    }

    /**
     * Always returns true so the view receives the rest of the gesture. The down, move and up
     * events swap between pressed and normal thumb images by decoding them each time.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_1);
                downX = (int) event.getX();
                downY = (int) event.getY();
                updateProgress(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_1);
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                updateProgress(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_0);
                upX = (int) event.getX();
                upY = (int) event.getY();
                updateProgress(upX, upY);
                // The listener is notified only when the finger lifts, and it must have been set
                // through setResponseOnTouch before then.
                listener.onProgress(progress);
                break;
        }
        return true;
    }

    /**
     * Snaps x to an index with (x + stepWidth/3) / stepWidth, clamped to the valid range. With
     * stepWidth 451, x = 300 gives 450/451 = 0 and x = 301 gives 1. Any x past viewWidth -
     * thumbRadius/2 selects the last index.
     */
    private void updateProgress(int moveX, int moveY) {
        if (moveX <= viewWidth - thumbRadius / 2)
            progress = Math.max(0, Math.min(labels.size() - 1, (moveX + stepWidth / 3) / stepWidth));
        else
            progress = labels.size() - 1;
        invalidate();
    }

    public void setResponseOnTouch(ProgressListener2 listener) {
        this.listener = listener;
    }

    /**
     * Stores the value as given, without clamping, so callers must keep it within
     * 0..labels.size()-1.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
