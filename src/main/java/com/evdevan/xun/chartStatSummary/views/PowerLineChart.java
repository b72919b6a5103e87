/*
 * Draws a battery-level chart over the last 24 hours. The chart uses 96 slots in 12 selectable
 * groups of 8, with 0–100 levels mapped onto six horizontal bands. setPointList fills gaps in the
 * data in place and builds the line and area paths once. onDraw then paints the axis labels, the
 * grid and the two-hourly time labels, then those cached paths. A tap on a non-empty group records
 * the group, notifies the listener and rebuilds the split area paths, so the selected group's area
 * is filled in its own colour.
 */
package com.evdevan.xun.chartStatSummary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.ScreenUtil;
import com.bralalor.client.R;
import com.evdevan.xun.utils.DensityUtil;

import java.util.Calendar;

public class PowerLineChart extends View {

//    region 选中的颜色
    private final int selectColor = getContext().getResources().getColor(R.color.power_select_color);
    private final int pointColor = getContext().getResources().getColor(R.color.power_point_color);

//    endregion

//    region 普通的颜色
    private final int lineColor = getContext().getResources().getColor(R.color.power_line_color);
    private final int selectLineColor = getContext().getResources().getColor(R.color.power_select_line_color);
//    endregion

    private final int textColor = getContext().getResources().getColor(R.color.color_hint);
    private final int gridColor = getContext().getResources().getColor(R.color.color_hint);

    //    顶部边距
    private final int marginTop = (int)DensityUtil.dip2px(getContext(),11);

    private final int marginLeft = (int)DensityUtil.dip2px(getContext(),19);
    private final int labelOffset = DensityUtil.dip2px(getContext(),25);//纵轴标签距右侧的偏移
    private final int stepX;//每格宽度
    private final int pointSpacing;//时间标签之间的间距

    private final int stepY;
    private final int labelBaseline;//文字基准线
    private final int chartWidth;
    private final int footerHeight;

    /**
     * Missing samples are -1. The touch handler reads indices up to 95, so the array needs at
     * least 96 entries, and setPointList rewrites this same array in place.
     */
    private int[] pointList;// 电量数据点

    private Paint linePaint;         //线 画笔
    private Paint selectLinePaint;       //线选中 画笔
    private Paint areaPaint; //面积画笔
    private Paint selectAreaPaint; //面积画笔
    private Paint textPaint;
    private Paint gridPaint;
    private Paint axisPaint;

    private final Path gridPath;
    private final Path linePath;
    private final Path areaPath;
    private final Path highlightLinePath;      // 选中时段之前的线段
    private final Path highlightSegmentPath; // 选中时段的线段
    private final Path restSegmentPath; // 选中时段之后的线段
    private final Path highlightAreaPath; // 选中时段之前的面积
    private final Path highlightAreaFill; // 选中时段线段下方的面积
    private final Path restAreaPath;   // 选中时段之后的面积

    /**
     * Becomes true only after a tap picks a group; setPointList clears it again, and onDraw uses
     * it to choose between the single area and the three split areas.
     */
    private boolean hasSelection;

    /**
     * Index of the tapped 8-slot group, from 0 to 11, so slots selectedIndex*8 up to
     * selectedIndex*8+7.
     */
    private int selectedIndex;
    /**
     * Last slot holding data after gap filling, or -1 when the array held no data, in which case
     * buildLinePaths draws nothing.
     */
    private int lastIndex;

    private ItemClickListener2 listener;

    public PowerLineChart(Context context) {
        this(context, null);
    }

    public PowerLineChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ScreenUtil.getInstance();
        // The width is based on the screen, not the view, minus both side margins and the label
        // column, and is cut into 96 slots with the remainder dropped; e.g. 914 px available gives
        // stepX 9 and chartWidth 864.
        stepX = (int) (ScreenUtil.screenWidth - marginLeft * 2 - labelOffset) / 96; // 每格宽度
        // The touch handler also uses this to map x to a group, so tap zones drift 3 px per group
        // to the left of the 8-slot data groups; with stepX 9, group 11 starts at x offset 759
        // instead of 792.
        pointSpacing = stepX * 8 - 3; // 时间标签之间的间距

        stepY = DensityUtil.dip2px(getContext(),27);
        labelBaseline = DensityUtil.dip2px(getContext(),2);
        chartWidth = stepX * 96;
        footerHeight = DensityUtil.dip2px(getContext(),20);
        // 实例化路径
        gridPath = new Path();
        linePath = new Path();
        areaPath = new Path();
        highlightLinePath = new Path();
        highlightSegmentPath = new Path();
        restSegmentPath = new Path();
        highlightAreaPath = new Path();
        highlightAreaFill = new Path();
        restAreaPath = new Path();
        hasSelection = false;
        selectedIndex = 0;
        lastIndex = -1;

        initPaints(context);
    }

    /**
     * Each 20 points of level is one stepY band down from the top, with the rest interpolated in
     * integer steps; e.g. 70 gives temp 30, which is 1*stepY + 10*stepY/20 = 1.5 bands. 100 maps
     * to marginTop and 0 to the solid axis at marginTop + 5*stepY.
     */
    private int valueToY(int value) {
        int temp = 100 - value;
        return marginTop + temp / 20 * stepY + temp % 20 * stepY / 20;
    }

    private void initPaints(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
        linePaint.setStyle(Paint.Style.STROKE); // 设置画笔空心
        linePaint.setColor(pointColor); // 设置线条的颜色
        linePaint.setAntiAlias(true); // 设置抗锯齿效果
        linePaint.setStrokeWidth(4f); // 设置线条的宽度

        selectLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectLinePaint.setStyle(Paint.Style.STROKE);
        selectLinePaint.setColor(selectColor);
        selectLinePaint.setAntiAlias(true);
        selectLinePaint.setStrokeWidth(4f);

        selectAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectAreaPaint.setStyle(Paint.Style.FILL);
        selectAreaPaint.setColor(selectLineColor);

        areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setStyle(Paint.Style.FILL); // 填充区域颜色
        areaPaint.setColor(lineColor); // 设置区域的颜色

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(22f);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(gridColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0)); // 虚线样式

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setColor(gridColor);
    }

    /**
     * Leading -1 entries stay as they are, trailing -1 entries become 0, and each -1 between the
     * first and last real sample takes the previous real value; e.g. [-1,5,-1,7,-1] becomes
     * [-1,5,5,7,0] and returns 3. If every entry is -1, all become 0 and -1 is returned.
     */
    private int fillGapsAndGetLast() {
        int firstValid = 0;
        int lastValid = -1;
        while (firstValid < pointList.length && pointList[firstValid] == -1) {
            firstValid++;
        }

        for (int i = pointList.length - 1; i >= 0; i--) {
            if (pointList[i] != -1) {
                lastValid = i;
                break;
            }
            pointList[i] = 0;
        }

        int previous = -1;
        for (int i = firstValid; i < lastValid; i++) {
            if (pointList[i] == -1) {
                pointList[i] = previous;
            } else {
                previous = pointList[i];
            }
        }
        return lastValid;
    }

    /**
     * Slot i is plotted at its right edge x = marginLeft + stepX*(i+1). The first slot starts with
     * a flat segment from its left edge, and each later slot is joined by a straight line from the
     * previous point. The area follows the same outline, then drops to the 0% line and returns to
     * the first slot's left edge before closing.
     */
    private void buildLinePaths() {
        linePath.reset();
        areaPath.reset();

        int firstValid = -1;
        for (int i = 0; i < pointList.length; i++) {
            if (pointList[i] != -1) {
                firstValid = i;
                break;
            }
        }
        if (firstValid == -1 || lastIndex == -1) {
            return;
        }

        for (int i = firstValid; i <= lastIndex; i++) {
            if (i == firstValid) {
                float x = marginLeft + stepX * i;
                int y = valueToY(pointList[i]);
                linePath.moveTo(x, y);
                linePath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
                areaPath.moveTo(x, valueToY(pointList[i]));
                areaPath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
            } else {
                // A -1 inside the range closes the area at the left edge of that slot and stops,
                // so nothing after it is added.
                if (pointList[i] == -1) {
                    areaPath.lineTo(marginLeft + stepX * i, valueToY(0));
                    areaPath.lineTo(marginLeft + stepX * firstValid, valueToY(0));
                    areaPath.close();
                    break;
                }

                linePath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
                areaPath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
                // Only the last slot closes the area; everything before it just extends the
                // outline.
                if (i == lastIndex) {
                    areaPath.lineTo(marginLeft + stepX * (i + 1), valueToY(0));
                    areaPath.lineTo(marginLeft + stepX * firstValid, valueToY(0));
                    areaPath.close();
                }
            }
        }
    }

    /**
     * The curve is split into three runs with the same geometry as buildLinePaths: from the first
     * data slot up to the selected group, the selected group itself, and from the end of the group
     * to the end of the array. Each run closes its own area down to the 0% line, and a run stops
     * at the first -1 it meets.
     */
    private void buildSelectedPaths() {
        highlightLinePath.reset();
        highlightSegmentPath.reset();
        restSegmentPath.reset();
        highlightAreaPath.reset();
        highlightAreaFill.reset();
        restAreaPath.reset();

        // E.g. selectedIndex 3 covers slots 24 to 31, from x = marginLeft + 24*stepX to marginLeft
        // + 32*stepX.
        int selectionStart = selectedIndex * 8;
        int selectionEnd = (selectedIndex + 1) * 8;

        int firstValid = -1;
        for (int i = 0; i < pointList.length; i++) {
            if (pointList[i] != -1) {
                firstValid = i;
                break;
            }
        }
        if (firstValid == -1) {
            return;
        }
        // If data begins partway through the group, the start moves to the first real sample, so
        // leading -1 entries are never plotted.
        selectionStart = Math.max(selectionStart, firstValid);

        for (int i = firstValid; i < selectionStart; i++) {
            if (i == firstValid) {
                highlightLinePath.moveTo(marginLeft + stepX * firstValid, valueToY(pointList[i]));
                highlightLinePath.lineTo(marginLeft + stepX * (firstValid + 1), valueToY(pointList[i]));
                highlightAreaPath.moveTo(marginLeft + stepX * firstValid, valueToY(pointList[i]));
                highlightAreaPath.lineTo(marginLeft + stepX * (firstValid + 1), valueToY(pointList[i]));
            } else {
                highlightLinePath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
                highlightAreaPath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
                if (i == selectionStart - 1) {
                    highlightAreaPath.lineTo(marginLeft + stepX * (i + 1), valueToY(0));
                    highlightAreaPath.lineTo(marginLeft + stepX * firstValid, valueToY(0));
                    highlightAreaPath.close();
                }
            }
        }

        for (int i = selectionStart; i < selectionEnd; i++) {
            if (pointList[i] == -1) {
                highlightAreaFill.lineTo(marginLeft + stepX * i, valueToY(0));
                highlightAreaFill.lineTo(marginLeft + stepX * selectionStart, valueToY(0));
                highlightAreaFill.close();
                break;
            }
            if (i == selectionStart) {
                highlightSegmentPath.moveTo(marginLeft + stepX * i, valueToY(pointList[i]));
                highlightAreaFill.moveTo(marginLeft + stepX * i, valueToY(pointList[i]));
            }
            highlightSegmentPath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
            highlightAreaFill.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
            if (i == selectionEnd - 1) {
                highlightAreaFill.lineTo(marginLeft + stepX * (i + 1), valueToY(0));
                highlightAreaFill.lineTo(marginLeft + stepX * selectionStart, valueToY(0));
                highlightAreaFill.close();
            }
        }

        // Trailing slots were set to 0 by fillGapsAndGetLast, so this run continues along the 0%
        // line to the last slot of the array.
        for (int i = selectionEnd; i < pointList.length; i++) {
            if (pointList[i] == -1) {
                restAreaPath.lineTo(marginLeft + stepX * i, valueToY(0));
                restAreaPath.lineTo(marginLeft + stepX * selectionEnd, valueToY(0));
                restAreaPath.close();
                break;
            }
            if (i == selectionEnd) {
                restSegmentPath.moveTo(marginLeft + stepX * i, valueToY(pointList[i]));
                restAreaPath.moveTo(marginLeft + stepX * i, valueToY(pointList[i]));
            }
            restSegmentPath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
            restAreaPath.lineTo(marginLeft + stepX * (i + 1), valueToY(pointList[i]));
            if (i == pointList.length - 1) {
                restAreaPath.lineTo(marginLeft + stepX * (i + 1), valueToY(0));
                restAreaPath.lineTo(marginLeft + stepX * selectionEnd, valueToY(0));
                restAreaPath.close();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRGB(255, 255, 255);

        String[] strList = {"100%","80%","60%","40%","20%","0%"};
        // 绘制纵轴百分比标签
        canvas.drawText(strList[0], ScreenUtil.getInstance().screenWidth-marginLeft * 2 + marginTop - labelOffset, labelBaseline + marginTop, textPaint);
        canvas.drawText(strList[1], ScreenUtil.getInstance().screenWidth-marginLeft * 2 + marginTop - labelOffset, labelBaseline + marginTop + stepY, textPaint);
        canvas.drawText(strList[2], ScreenUtil.getInstance().screenWidth-marginLeft * 2 + marginTop - labelOffset, labelBaseline + marginTop + 2 * stepY, textPaint);
        canvas.drawText(strList[3], ScreenUtil.getInstance().screenWidth-marginLeft * 2 + marginTop - labelOffset, labelBaseline + marginTop + 3 * stepY, textPaint);
        canvas.drawText(strList[4], ScreenUtil.getInstance().screenWidth-marginLeft * 2 + marginTop - labelOffset, labelBaseline + marginTop + 4 * stepY, textPaint);
        canvas.drawText(strList[5], ScreenUtil.getInstance().screenWidth-marginLeft * 2 + marginTop - labelOffset, labelBaseline + marginTop + 5 * stepY, textPaint);

        // 绘制虚线
        gridPath.moveTo(marginLeft, marginTop);
        gridPath.lineTo(marginLeft + chartWidth, marginTop);
        canvas.drawPath(gridPath, gridPaint);
        gridPath.reset();

        gridPath.moveTo(marginLeft, marginTop + stepY);
        gridPath.lineTo(marginLeft + chartWidth, marginTop + stepY);
        canvas.drawPath(gridPath, gridPaint);
        gridPath.reset();

        gridPath.moveTo(marginLeft, marginTop + 2 * stepY);
        gridPath.lineTo(marginLeft + chartWidth, marginTop + 2 * stepY);
        canvas.drawPath(gridPath, gridPaint);
        gridPath.reset();

        gridPath.moveTo(marginLeft, marginTop + 3 * stepY);
        gridPath.lineTo(marginLeft + chartWidth, marginTop + 3 * stepY);
        canvas.drawPath(gridPath, gridPaint);
        gridPath.reset();

        gridPath.moveTo(marginLeft, marginTop + 4 * stepY);
        gridPath.lineTo(marginLeft + chartWidth, marginTop + 4 * stepY);
        canvas.drawPath(gridPath, gridPaint);

        // The 0% level is a solid line drawn with the fill paint, not dashed.
        canvas.drawLine(marginLeft, marginTop + 5 * stepY, marginLeft + chartWidth, marginTop + 5 * stepY, axisPaint);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        String currentTime;
        String adjustedTime;
        int lastTimeIndex = 12;//最后一个时间标签的序号
        for (int i = 0; i <= lastTimeIndex; i++) {
            // Thirteen labels go back 24 hours in two-hour steps and end at the current hour; e.g.
            // at 09 h, i=12 gives "09", i=8 gives "01" and i=7 gives -1.
            currentTime = String.valueOf(hour - 2 * (lastTimeIndex - i));
            if (Integer.parseInt(currentTime) >= 10) {
                adjustedTime = currentTime;
            } else {
                if (Integer.parseInt(currentTime) > 0) {
                    adjustedTime = "0" + currentTime;
                } else {
                    // Zero and negative hours wrap by adding 24, so -1 shows as "23" and midnight
                    // shows as "24" rather than "00".
                    adjustedTime = String.valueOf(Integer.parseInt(currentTime) + 24);
                    if (adjustedTime.length() == 1) {
                        adjustedTime = "0" + adjustedTime;
                    }
                }
            }
            // The first label (24 h back) is left blank, but the loop still counts it for spacing.
            if (i == 0) {
                adjustedTime = "";
            }
            // The labels sit one marginTop below the 0% axis and are spaced like the tap zones.
            canvas.drawText(adjustedTime, marginLeft + i * pointSpacing, marginTop + marginTop + 5 * stepY, textPaint);
        }

        canvas.drawPath(linePath, linePaint);
        // With a selection, the three split areas replace the single area, and only the middle one
        // uses the selected fill colour; the line is drawn the same way in both cases.
        if (hasSelection) {
            canvas.drawPath(highlightAreaPath, areaPaint);
            canvas.drawPath(highlightAreaFill, selectAreaPaint);
            canvas.drawPath(restAreaPath, areaPaint);
        } else {
            canvas.drawPath(areaPath, areaPaint);
        }
    }

    // 重写onTouchEvent方法，处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // ACTION_DOWN and ACTION_MOVE fall through to return true; Android only delivers the later
        // ACTION_UP to a view that claimed the ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Casting to int truncates toward zero, so a tap up to one pointSpacing left of
                // marginLeft also yields group 0; e.g. with pointSpacing 69, x = marginLeft + 200
                // gives group 2.
                int value = (int)((event.getX()-marginLeft) / pointSpacing);

                if (value >= 0 && value <= 11) {
                    boolean isBlank = true;
                    // A group counts as blank when all 8 of its slots are -1, or when no data has
                    // been set.
                    for (int i = value * 8; i < value * 8 + 8 ; i++){
                        if (pointList != null && pointList[i] != -1) {
                            isBlank = false;
                            break;
                        }
                    }

                    // A tap on the group already stored is ignored; since selectedIndex starts at
                    // 0, the first tap on group 0 after setPointList also returns false.
                    if (!isBlank && selectedIndex != value){
                        if (listener != null){
                            // The listener hears about the new group before the state changes and
                            // the paths are rebuilt.
                            listener.onItemClick(this, value);
                        }
                        selectedIndex = value;
                        hasSelection = true;

                        buildSelectedPaths();
                        invalidate();
                    } else {
                        return false;
                    }
                }else {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * The array is modified in place, the whole-curve paths are rebuilt, and any selection is
     * dropped; the next tap on a non-empty group other than 0 brings it back.
     */
    public void setPointList(int[] pointList) {
        this.pointList = pointList;
        lastIndex = fillGapsAndGetLast();
        buildLinePaths();
        hasSelection = false;
        selectedIndex = 0;
    }

    public void setmListener(ItemClickListener2 listener) {
        this.listener = listener;
    }
}
