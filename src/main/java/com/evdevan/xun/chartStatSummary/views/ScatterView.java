/*
 * Shows one temperature reading as a coloured dot on a short vertical scale. setTempMeasure
 * formats and parses the reading, then places it in one of four bands, each one gridSpacing tall.
 * Every band stretches its own temperature range, and values outside 34–43 are pinned to the ends
 * and relabelled. onDraw then paints three divider lines, the dot and its label.
 */
package com.evdevan.xun.chartStatSummary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.welderex.wear.TempFormatter;
import com.bralalor.client.R;
import com.evdevan.xun.utils.DensityUtil;

public class ScatterView extends View {
    private int textColor = getContext().getResources().getColor(R.color.alipay_aaaaaa);
    private int gridColor = getContext().getResources().getColor(R.color.base_line_color);
    private int[] colors ;// 点的颜色

    private Paint pointPaint;         //点 画笔
    private Paint gridPaint;
    private Paint textPaint;
    private int colorIndex = 0;
    private int pointX = 0;//当前点的坐标值
    private int pointY = 0;
    private float pointRadius;//当前点宽
    private int labelOffsetX;//当前点标签的偏移值
    private int labelOffsetY;//当前点标签的偏移值
    /**
     * This number is used twice: as the dp height of a band and as the scale in the offset
     * formulas, so both must change together.
     */
    private int degreeHeight = 40;//温度范围的高度
    private int gridOffset;//画线的初始偏移值
    private int gridSpacing;//线之间的间距
    private int chartWidth;//画点的总宽度
    private String label = "43°";

    public ScatterView(Context context) {
        this(context, null);
    }

    public ScatterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pointRadius = DensityUtil.dip2px(getContext(),9);
        labelOffsetX = DensityUtil.dip2px(getContext(),7);
        labelOffsetY = DensityUtil.dip2px(getContext(),6);
        gridOffset = DensityUtil.dip2px(getContext(),9);
        gridSpacing = DensityUtil.dip2px(getContext(),degreeHeight);
        chartWidth = DensityUtil.dip2px(getContext(),40);
        // 实例化画笔
        initPaints(context);
    }

    private void initPaints(Context context) {
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
        // A round stroke cap makes drawPoint render a filled circle whose diameter is this stroke
        // width.
        pointPaint.setStrokeWidth(pointRadius);
        pointPaint.setStrokeCap(Paint.Cap.ROUND); // 圆头样式

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(gridColor);
        gridPaint.setStrokeWidth(2f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextSize(DensityUtil.dip2px(getContext(),6));

        // setTempMeasure uses indices 0 to 3, so this resource array needs at least four colours.
        colors = context.getResources().getIntArray(R.array.circle_colors);
        // Setting a click listener, even null, marks the view as clickable.
        setOnClickListener(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        // The three lines mark 38.6, 37.5 and 35.7; 43 sits at gridOffset and 34 sits one more
        // gridSpacing below the last line.
        canvas.drawLine(0,gridOffset+gridSpacing,chartWidth,gridOffset+gridSpacing,gridPaint);
        canvas.drawLine(0,gridOffset+gridSpacing * 2,chartWidth,gridOffset+gridSpacing * 2,gridPaint);
        canvas.drawLine(0,gridOffset+gridSpacing * 3,chartWidth,gridOffset+gridSpacing * 3,gridPaint);

        pointPaint.setColor(colors[colorIndex]);
        canvas.drawPoint(pointX,pointY,pointPaint);
        canvas.drawText(label+"°",pointX - labelOffsetX,pointY - labelOffsetY,textPaint);
    }

    /**
     * The formatted text must parse as a float, otherwise parseFloat throws NumberFormatException.
     * The dot is always horizontally centred.
     */
    public void setTempMeasure(String temp) {
        label = TempFormatter.format(temp);

        float mTemp = Float.parseFloat(label);
        if (mTemp >= 43){
            pointX = chartWidth / 2;
            pointY = gridOffset;
            colorIndex = 0;
            label = "43";
        } else if (mTemp >= 38.6){
            // E.g. 40.8 gives (43-40.8)*40/4.4 = 20 dp, halfway down the top band. Offsets are
            // truncated to whole dp before converting to pixels.
            double offset = (43 - mTemp) * degreeHeight / 4.4;
            pointX = chartWidth / 2;
            pointY = DensityUtil.dip2px(getContext(),(int)offset) + gridOffset;
            colorIndex = 0;
        } else if (mTemp >= 37.5){
            double offset = (38.6 - mTemp) * degreeHeight / 1.1;
            pointX = chartWidth / 2;
            pointY = DensityUtil.dip2px(getContext(),(int) offset) + gridSpacing + gridOffset;
            colorIndex = 1;
        } else if (mTemp >= 35.7){
            // E.g. 37.0 gives 0.5*40/1.8 = 11.1, which truncates to 11 dp below the second line.
            double offset = (37.5 - mTemp) * degreeHeight / 1.8;
            pointX = chartWidth / 2;
            pointY = DensityUtil.dip2px(getContext(),(int)offset) + gridSpacing * 2 + gridOffset;
            colorIndex = 2;
        } else if (mTemp >= 34){
            double offset = (35.7 - mTemp) * degreeHeight / 1.7;
            pointX = chartWidth / 2;
            pointY = DensityUtil.dip2px(getContext(),(int)offset) + gridSpacing * 3 + gridOffset;
            colorIndex = 3;
        } else {
            pointX = chartWidth / 2;
            pointY = gridSpacing * 4 + gridOffset;
            colorIndex = 3;
            label = "34";
        }
        invalidate();
    }
}
