package com.github.mikephil.newcharting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.newcharting.charts.Chart;
import com.github.mikephil.newcharting.data.Entry;
import com.welderex.wear.MPointF;
import com.welderex.wear.zq0;

/**
 * Stand-in for the chart library's marker (MPAndroidChart's MarkerView in this renamed and partly obfuscated copy):
 * a layout shown at a selected value. Obfuscated names: a = draw, b = refreshContent,
 * c = getOffsetForDrawingAtPoint.
 */
public class MarkerView extends RelativeLayout {
    private MPointF mOffset = new MPointF();
    private Chart mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    public void setOffset(MPointF offset) {
        mOffset = offset == null ? new MPointF() : offset;
    }

    public MPointF getOffset() {
        return mOffset;
    }

    public void setChartView(Chart chart) {
        mChart = chart;
    }

    public Chart getChartView() {
        return mChart;
    }

    /** getOffsetForDrawingAtPoint */
    public MPointF c(float posX, float posY) {
        return getOffset();
    }

    /** refreshContent: lays the marker out again for the selected entry. */
    public void b(Entry e, zq0 highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** draw: the marker at the point, moved by its offset. */
    public void a(Canvas canvas, float posX, float posY) {
        MPointF offset = c(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
