/*
 * Base renderer that keeps the chart data model and four shared Paint objects for fill, grid, axis
 * and highlight drawing, all configured once in the constructor for subclasses to use.
 */
package com.welderex.wear;

import android.graphics.Color;
import android.graphics.Paint;

public abstract class AbstractPaintRenderer extends BaseRenderer {

    public AbstractPaintRenderer(ViewPortHandler viewPortHandler, ChartDataModel dataModel) {
        super(viewPortHandler);

        this.dataModel = dataModel;

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        // Alpha 90 out of 255 makes the gray grid lines partly transparent.
        mGridPaint.setAlpha(90);

        mAxisPaint = new Paint();
        mAxisPaint.setColor(Color.BLACK);
        mAxisPaint.setStrokeWidth(1f);
        mAxisPaint.setStyle(Paint.Style.STROKE);

        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the style is set here, so the highlight color stays at the Paint default until a
        // subclass changes it.
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getFillPaint() {
        return mFillPaint;
    }
    
    protected Paint mGridPaint;

    protected Paint mFillPaint;

    protected Paint mAxisPaint;

    protected Paint mHighlightPaint;

    protected ChartDataModel dataModel;
}
