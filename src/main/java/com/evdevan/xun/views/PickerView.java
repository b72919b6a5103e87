/*
 * A vertical wheel picker drawn straight onto the canvas. The selected string is drawn at the
 * view's center, and the rows above and below it shrink and fade with their distance from the
 * center. Dragging adds to moveOffset. Each time the drag passes half a row, the list itself is
 * rotated by one and the offset is pulled back, so selectedIndex never moves while the content
 * does. On release a TimerTask posts a message to handler every 10 ms. onMeasure must run before
 * anything is drawn, because it sets the text sizes and the measured flag.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

    private float maxTextSize = 80;

    private float minTextSize = 40;

    private float maxAlpha = 255;

    private float minAlpha = 120;

    /**
     * Index in data of the middle row; setData and setSelected leave it at size/2.
     */
    private int selectedIndex;

    private int textColor = 0x333333;

    private Paint textPaint;
    private Paint circlePaint;

    private List<String> data;

    private Timer timer;

    ScrollTask scrollTask;

    private OnSelectListener onSelectListener;

    /**
     * Row spacing as a multiple of minTextSize; it is static, so it is shared by every PickerView.
     */
    public static float marginAlpha = 1.2f;
    private float lastTouchY;
    /**
     * Vertical drag offset in px of the whole wheel; handleMove keeps it within half a row of
     * zero.
     */
    float moveOffset = 0;

    private int measuredHeight;

    private int measuredWidth;

    private boolean measured = false;

    private boolean showBackgroundCircle = false;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    final void onSelectListener() {
        if (onSelectListener != null)
            onSelectListener.onSelect(data.get(selectedIndex));
    }

    /**
     * The caller's list is kept as is, so later shifts reorder it in place; for example, 7 items
     * put index 3 in the middle.
     */
    public void setData(List<String> data) {
        this.data = data;
        selectedIndex = data.size() / 2;
        invalidate();
    }

    /**
     * Rotates the list so that the chosen item lands at size/2. For example, with 5 items and
     * selected 4, distance is -2, so two first-to-end shifts take the index from 4 to 2.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        int distance = data.size() / 2 - selectedIndex;
        if (distance < 0)
            for (int i = 0; i < -distance; i++) {
                shiftFirstToEnd();
                --selectedIndex;
            }
        else if (distance > 0)
            for (int i = 0; i < distance; i++) {
                shiftLastToStart();
                ++selectedIndex;
            }

        invalidate();
    }

    /**
     * Only the first equal string is used; if nothing matches, the list and selection are left
     * unchanged.
     */
    public void setSelected(String mSelectItem) {
        for (int i = 0; i < data.size(); i++)
            if (data.get(i).equals(mSelectItem)) {
                setSelected(i);
                break;
            }
    }

    /**
     * One-step rotations like this one let the wheel wrap around endlessly.
     */
    private void shiftFirstToEnd() {
        String first = data.get(0);
        data.remove(0);
        data.add(first);
    }

    private void shiftLastToStart() {
        String last = data.get(data.size() - 1);
        data.remove(data.size() - 1);
        data.add(0, last);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        maxTextSize = fixedMaxTextSize > 0 ? fixedMaxTextSize : measuredHeight / textSizeMeasure;
        minTextSize = maxTextSize * 0.7f;
        measured = true;
        invalidate();
    }

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        timer = new Timer();
        data = new ArrayList<String>();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Style.FILL);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setColor(textColor);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(3);
        circlePaint.setStyle(Style.STROKE);
        circlePaint.setColor(textColor);
        // setAlpha must follow setColor, because setColor replaces the alpha as well.
        circlePaint.setAlpha(100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured)
            drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {

        float scale = computeScale(measuredHeight / 4.0f, moveOffset);
        float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
        textPaint.setTextSize(textSize);
        textPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (measuredWidth / 2.0);
        float y = (float) (measuredHeight / 2.0 + moveOffset);
        FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom puts the text's vertical center on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex), x, baseline, textPaint);
        // Rows above the center use mode -1 and rows below use mode 1, until either end of the
        // list is reached.
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        for (int i = 1; (selectedIndex + i) < data.size(); i++) {
            drawItem(canvas, i, 1);
        }
        if (showBackgroundCircle) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, 70, circlePaint);
        }
    }

    private void drawItem(Canvas canvas, int delta, int mode) {
        // Distance of this row from the center. With minTextSize 70 and marginAlpha 1.2, delta 1
        // gives 84 px plus or minus the drag, so rows on both sides follow the finger.
        float space = marginAlpha * minTextSize * delta + (mode * moveOffset);
        float scale = computeScale(measuredHeight / 4.0f, space);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        textPaint.setTextSize(size);
        // Dividing by 3 makes the outer rows fainter than the center row at the same scale.
        textPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale / 3));
        float y = (float) (measuredHeight / 2.0 + mode * (space));
        FontMetricsInt fmi = textPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex + mode * delta),
                (float) (measuredWidth / 2.0), baseline, textPaint);
    }

    /**
     * Returns 1 - (item/y)^2, clamped at 0. For example, y=100 and item=84 give about 0.29, and
     * any item of at least y gives 0, which means the minimum size and alpha.
     */
    private float computeScale(float y, float item) {
        float d = y;
        float panel = item;
        float scale = (float) (1 - Math.pow((panel / d), 2));
        scale = scale < 0 ? 0 : scale;
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
        }
        // Every event is consumed, DOWN included, so MOVE and UP keep arriving at this view.
        return true;
    }

    private void handleDown(MotionEvent event) {
        // A touch stops any settling scroll that is still running.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void handleMove(MotionEvent event) {
        moveOffset += (event.getY() - lastTouchY);
        // With a row of 84 px, the threshold is 42: an offset of 50 brings the last item to the
        // top and leaves an offset of -34.
        if (moveOffset > (marginAlpha * minTextSize / 2)) {
            shiftLastToStart();
            moveOffset -= (marginAlpha * minTextSize);
        } else if (moveOffset < -marginAlpha * minTextSize / 2) {
            shiftFirstToEnd();
            moveOffset += (marginAlpha * minTextSize);
        }
        lastTouchY = event.getY();
        invalidate();
    }


    private void handleUp(MotionEvent event) {
        // An offset of almost zero needs no settling.
        if (Math.abs(moveOffset) < 0.0001) {
            moveOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // Starts at once and repeats every 10 ms; after release() has cancelled the timer, this
        // throws IllegalStateException.
        timer.schedule(scrollTask, 0, 10);
    }

    Handler handler = new ScrollHandler(this);

    /**
     * Runs on the timer's thread and only posts messages, so the work happens on handler's thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * The field is static, so this changes the spacing for all pickers.
     */
    public void setMarginAlphaValue(float marginAlphaValue) {
        PickerView.marginAlpha = marginAlphaValue;
    }

    /** The wheel is no longer shown: its timer thread ends. */
    public void release() {
        timer.cancel();
    }

    public void setBackgroundCricle(boolean show) {
        showBackgroundCircle = show;
    }

    /**
     * Zero means unset, and onMeasure then uses height / textSizeMeasure.
     */
    private float fixedMaxTextSize;

    /** The size of the middle row's text (px), instead of a quarter of the view's height. */
    public void setmMaxTextSize(int size) {
        fixedMaxTextSize = size;
        // Requests a new layout so that onMeasure recomputes both text sizes.
        requestLayout();
    }

    /** The color of the rows' text (its alpha is set per row). */
    public void setSelectTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
        invalidate();
    }

    private float textSizeMeasure = 4.0f;

    /** The middle row's text size as the view's height divided by measure (4 unless set). */
    public void setmTextSizeMeasure(int measure) {
        // Values of zero or below fall back to 4.
        textSizeMeasure = measure > 0 ? measure : 4.0f;
        requestLayout();
    }
}
