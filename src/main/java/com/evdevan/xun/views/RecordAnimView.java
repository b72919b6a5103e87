/*
 * Draws an audio-level bar graph: twenty vertical bars centred in the view, whose heights are
 * randomized again on every draw within a range set by the volume. init reads bar sizes and color
 * from attributes, and onSizeChanged uses them to centre the row. setVolume stores a clamped
 * volume and requests a redraw, which is what animates the bars.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bralalor.client.R;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class RecordAnimView extends View {
    /**
     * Used both for drawing and for centring the row.
     */
    private int barCount = 20;
    private int barWidth;
    private int barSpacing;
    private int minBarHeight;
    private int viewWidth;
    private int viewHeight;
    private int startX;
    private int barColor;
    private Paint paint;
    private ArrayList barHeights;
    private int volume=90;

    public RecordAnimView(Context context) {
        super(context);
        init(context, null);
    }

    public RecordAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecordAnimView(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    // five groups of five bars, each group peaking in its middle bar
    private void generateBarHeights() {
        // Each group scales its random average by 0.4, 0.7, 1, 0.7 and 0.4 in integer math, e.g.
        // average 40 gives 16, 28, 40, 28, 16. Of the 25 heights, onDraw uses only the first 20.
        barHeights.clear();
        for (int k = 0; k < 5; k++) {
            int fiveAvgHeight = randomHeight();
            for (int j = 0; j < 5; j++) {
                int height = fiveAvgHeight - Math.abs(2 - j) * fiveAvgHeight * 3 / 10;
                barHeights.add(height);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray styleAttr = context.obtainStyledAttributes(attrs, com.evdevan.xun.R.styleable.RecordAnimView);
        // Attributes are read by styleable index: 2 width, 3 spacing, 1 minimum height, 0 color.
        // The defaults 5, 4 and 4 are pixels.
        barWidth = styleAttr.getDimensionPixelOffset(2, 5);
        barSpacing = styleAttr.getDimensionPixelOffset(3, 4);
        minBarHeight = styleAttr.getDimensionPixelOffset(1, 4);
        barColor = styleAttr.getColor(0, getResources().getColor(R.color.white));
        styleAttr.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        barHeights = new ArrayList();
     }

    private int randomHeight() {
        // Gives minBarHeight up to volume-50, e.g. volume 90 and minBarHeight 4 give 4 to 39; at
        // volume 50 the span is negative, so values fall between 0 and minBarHeight.
        return (int) ((volume-50-minBarHeight)*(Math.random()) + minBarHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       // Heights are regenerated on every draw, so each invalidate shows a new random frame.
       generateBarHeights();
        for (int i = 0; i < barCount ; i++) {
            // Bars are barSpacing px wide, and their left edges step by barWidth + barSpacing,
            // starting one barWidth past startX.
            int left = startX + barWidth * (i+1) + barSpacing * i;
            // Each bar reaches (minBarHeight + height)×2 px either side of the vertical centre,
            // e.g. 4 and 16 give 40 px each way.
            int top = viewHeight / 2 + (minBarHeight + (int)barHeights.get(i))*2;
            int bottom = viewHeight / 2 - (minBarHeight + (int)barHeights.get(i))*2;
            canvas.drawRect(left, top, left + barSpacing, bottom, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Any non-exact spec, AT_MOST included, falls back to 200 px for that side.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = 200;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = 200;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Centres the row, e.g. width 200 with spacing 4 and width 5 gives (200 − 80 − 95)/2 = 12.
        startX = (viewWidth - barSpacing * barCount - barWidth * (barCount - 1)) / 2;
    }

    public void setVolume(int volume) {
        // Adds 20 and floors at 50, e.g. 10 becomes 50 and 40 becomes 60; postInvalidate lets
        // callers off the UI thread trigger the redraw.
        this.volume=Math.max(volume+20,50);
        postInvalidate();
    }
}
