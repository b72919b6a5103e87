/*
 * Draws a vertical and a horizontal line through a point (x, y), each spanning the viewport
 * content area, using colour, width and path effect from a LineStyleProvider; each direction is
 * drawn only when its flag is enabled.
 */
package com.welderex.wear;

import android.graphics.Canvas;
import android.graphics.Path;

public abstract class GridLineRenderer extends BaseDataRenderer {

    /**
     * Reused for every line, so drawing allocates no new Path.
     */
    private Path path = new Path();

    public GridLineRenderer(ChartAnimator animator, RadarViewPortHandler RadarViewPortHandler
    ) {
        super(animator, RadarViewPortHandler);
    }

    protected void drawGridLines(Canvas canvas, float x, float y, LineStyleProvider dataSet) {

        // 设置线条的颜色、宽度和路径效果
        mRenderPaint.setColor(dataSet.getLineColor());
        // Paint settings persist on the shared mRenderPaint, so they are reapplied on every call.
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getLinePathEffect());

       // 绘制竖直线
        if (dataSet .isVerticalLineEnabled()) {

            path.reset();
            path.moveTo(x, viewPortHandler.contentTop());
            path.lineTo(x, viewPortHandler.contentBottom());
            canvas.drawPath(path, mRenderPaint);
        }

        // 绘制水平线
        if (dataSet.isHorizontalLineEnabled()) {
            // Reset drops the vertical segment; otherwise it would be redrawn.
            path.reset();
            path.moveTo(viewPortHandler.contentLeft(), y);
            path.lineTo(viewPortHandler.contentRight(), y);
            canvas.drawPath(path, mRenderPaint);
        }
    }
}
