/*
 * Draws a bar per SportBarItem over a grey baseline with a dashed horizontal target line, and bars
 * above the target use the over-target color. setData stores the items, may replace the target,
 * and sets maxValue to 110% of the larger of the target argument and the largest item. onDraw
 * places the line, the bars and the labels from that scale and from the baseline set in onMeasure.
 * The XML mode attribute fixes bar width and label density at construction.
 */
package com.evdevan.xun.sportsV3.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.welderex.wear.SportBarItem;
import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TargetLineBarChart extends View {

    private Paint barPaint;
    private Paint overTargetPaint;
    private Paint targetLinePaint;
    private Paint baselinePaint;
    private Paint textPaint;

    private int overTargetColor;
    private int barColor;
    private int targetLineColor;

    /**
     * Kept across setData calls that pass 0; starts at 8000.
     */
    private float targetValue = 8000.0f;      //目标线数值
    private int barWidth;     //柱状宽度
    private int padding;
    private int textSize;       //文字大小
    private int topMargin;

    private int viewWidth = 0;    //控件的宽
    private int viewHeight = 0;      //控件在高

    private List data = new ArrayList();    //传入的数据
    /**
     * Top of the scale, 10% above the larger of the last target argument and the largest item.
     */
    private float maxValue; //柱状统计最大值
    private int bottomLineY;   //底部线Y
    //显示模式
    private int mode = 0;   //0 = 每个柱状下都显示文字 1 = 只在部分柱状下显示文字

    public TargetLineBarChart(Context context) {
        super(context);
        initAttrs(null);
    }

    public TargetLineBarChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public TargetLineBarChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void initAttrs(AttributeSet attrs) {
        // Without attributes the styled values fall back to their defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.evdevan.xun.R.styleable.TargetLineBarChart);

        // Styleable indexes used: 0 mode, 1 normal bar color, 2 over-target color, 3 target line
        // color; a missing color falls back to the project color given here.
        overTargetColor = a.getColor(2, getResources().getColor(R.color.sport_report_bar_foreground_color));
        barColor = a.getColor(1, getResources().getColor(R.color.sport_report_bar_background_color));
        targetLineColor = a.getColor(3, getResources().getColor(R.color.sport_report_bar_foreground_color));

        mode = a.getInt(0, 0);
        a.recycle();
        // Mode is read only here, so bar width is fixed at construction: 17dp per bar in mode 0
        // and 5dp in any other mode, for dense charts.
        if(mode == 0) {
            barWidth = dpToPx(getContext(), 17);
        }else {
            barWidth = dpToPx(getContext(), 5);
        }
        padding = dpToPx(getContext(), 5);
        textSize = dpToPx(getContext(), 10);
        topMargin = dpToPx(getContext(), 10);

        initPaints();
    }

    private void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);

        overTargetPaint = new Paint();
        overTargetPaint.setAntiAlias(true);
        overTargetPaint.setColor(overTargetColor);

        targetLinePaint = new Paint();
        targetLinePaint.setAntiAlias(true);
        targetLinePaint.setStrokeWidth(dpToPx(getContext(), 1));
        // Dashes 10dp long with 5dp gaps, starting at phase 0.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{dpToPx(getContext(), 10), dpToPx(getContext(), 5)},0);
        targetLinePaint.setPathEffect(pathEffect);
        targetLinePaint.setColor(targetLineColor);

        baselinePaint = new Paint();
        baselinePaint.setAntiAlias(true);
        baselinePaint.setStrokeWidth(dpToPx(getContext(), 1));
        baselinePaint.setColor(getResources().getColor(R.color.title_group_grey));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.title_group_grey));
    }

    public void clearData(){
        data.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBaseline(canvas);
        drawTargetLine(canvas);
        // Baseline and target line are drawn even without data, and bars come after the line, so
        // they paint over it where they cross.
        if(data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                RectF rect = getBarRect(((SportBarItem) data.get(i)).getValue(), i);
                // Strictly greater: with a target of 8000, a value of 8000 uses barPaint and 8001
                // uses overTargetPaint.
                if (((SportBarItem) data.get(i)).getValue() > targetValue) {
                    drawOverTargetBar(canvas, rect);
                } else {
                    drawBar(canvas, rect);
                }
                drawLabel(canvas, i, rect);
            }
        }
        super.onDraw(canvas);
    }

    //绘制坐标轴底下的线
    private void drawBaseline(Canvas canvas) {
        canvas.drawLine(0, bottomLineY, viewWidth, bottomLineY, baselinePaint);
    }

    //绘制超出目标线的柱状
    private void drawOverTargetBar(Canvas canvas,RectF rect){
        Path path = new Path();
        path.addRoundRect(rect,new float[]{20,20,20,20,0,0,0,0}, Path.Direction.CCW);
        canvas.drawPath(path, overTargetPaint);
    }

    //绘制目标线
    private void drawTargetLine(Canvas canvas) {
        // Same scale as the bars, so a bar whose value equals the target has its top on the line.
        // Example: target 8000, maxValue 9900 and bottomLineY 300 give y ≈ 57.6.
        float targetLineY = bottomLineY*(1-targetValue/maxValue);
        LogUtil.e("bar target line Y = "+targetLineY);
        canvas.drawLine(0, targetLineY, viewWidth, targetLineY, targetLinePaint);
    }

    //绘制正常数据柱状
    private void drawBar(Canvas canvas,RectF rect){
        Path path = new Path();
        path.addRoundRect(rect,new float[]{20,20,20,20,0,0,0,0}, Path.Direction.CCW);
        canvas.drawPath(path, barPaint);
    }

    //绘制数据柱状下的文字
    private void drawLabel(Canvas canvas, int position,RectF rect){
        String text = ((SportBarItem) data.get(position)).getLabel();
        int textWidth = getTextWidth(text, textPaint);
        int textHeight = getTextHeight(text, textPaint);
        int textLeft = (int) (rect.left +(rect.width()-textWidth)/2);
        int textTop = viewHeight - padding;
        // Mode 0 labels every bar; other modes label only indexes 0, 7, 14, 21 and the last item
        // (0, 7, 14, 21 and 29 for 30 items) and shift the last label left by padding.
        if(mode == 0) {
            canvas.drawText(text, textLeft, textTop, textPaint);
        }else {
            if(position == 0||position == 7||position == 14 || position == 21 ||position ==  data.size()-1) {
                if(position == data.size()-1){
                    canvas.drawText(text, textLeft-padding, textTop, textPaint);
                }else {
                    canvas.drawText(text, textLeft, textTop, textPaint);
                }
            }
        }
    }

    //获取文字高度
    private int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    //获取文字宽度
    private int getTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    //计算数据柱状绘制区域
    private RectF getBarRect(float vuale, int position) {
        int num = data.size();
        // Equal integer gaps between the side paddings; a single item needs no gap. Example:
        // 30 bars of 10px, width 1000, padding 10 gives (1000 - 300 - 20) / 29 = 23.
        int space = num > 1 ? (viewWidth - num * barWidth - padding * 2) / (num - 1) : 0;
        float left = padding + (barWidth + space) * position;
        // Real values stay below the top of the view, because maxValue is at least 10% above the
        // largest item.
        float top = bottomLineY - vuale/maxValue*bottomLineY;
        float right = left + barWidth;
        float bottom = bottomLineY;
        return new RectF(left, top, right,bottom);
    }

    //求传入数据最大值
    private int getMaxValue(List<SportBarItem> data){
        // Reads the first item, and setData calls this only for a list that is not empty.
        int max = data.get(0).getValue();
        for(int i = 1; i < data.size(); i++){
            if(data.get(i).getValue() > max){
                max = data.get(i).getValue();
            }
        }
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sizes are the space the parent offered in the specs, not the dimension chosen by
        // super.onMeasure.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        LogUtil.e("TargetLineBarChart onMeasure mWidth = "+viewWidth);
        //获取bottomLine的y轴
        bottomLineY = viewHeight-padding-getTextHeight("123",textPaint)-dpToPx(getContext(),5);
        LogUtil.e("TargetLineBarChart onMeasure bottomLineY = "+bottomLineY);
    }

    /**
     * Copies the item references into the chart's list. A value of 0 keeps the previous target but
     * counts as 0 in the scale. Example: items peaking at 9000 with value 8000 give maxValue 9900,
     * and an empty list with value 8000 gives 8800, so the line is drawn with no bars.
     */
    public void setData(List<SportBarItem> d,int value) {
        data.clear();
        data.addAll(d);
        if(value != 0) {
            targetValue = value;
        }
        // Guards the empty list, since getMaxValue reads the first item.
        int vm = d.isEmpty() ? 0 : getMaxValue(d);
        maxValue = Math.max(value,vm)*110.0f/100.0f;
        LogUtil.e("bar max value = "+maxValue);
        LogUtil.e("bar target value = "+targetValue);
        invalidate();
    }
}
