/*
 * Draws one bar per SportBarItem on a grey baseline: a full-height background bar, a foreground
 * bar sized by the item's value painted over it, and a label under each. onMeasure fixes the view
 * size and the baseline, and setData stores the items and sets maxValue to 110% of the largest
 * value. onDraw then lays out each bar by its index from those shared fields. setMode picks which
 * of the item's two label strings is drawn, but it does not redraw, so its change shows at the
 * next setData or clearData.
 */
package com.evdevan.xun.sportsV3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

/**
 *   重叠的进度条，最大值作为背景条的顶端，背景条长度固定，实际进度为前景条，前景条盖在背景条上面，看起来就像进度已经填充满的效果
 */
public class CoincideBarChart extends View {

    private Paint backgroundPaint;  //背景条画笔
    private Paint backgroundMaskPaint;   //背景条蒙版画笔（SRC_IN）
    private Paint foregroundPaint;  //实际数据条画笔
    private Paint foregroundMaskPaint;   //前景条蒙版画笔（SRC_IN）
    private Paint linePaint;    //底部线画笔
    private Paint textPaint;    //文本画笔

    private int backgroundColor;   //背景条颜色
    private int foregroundColor;    //数据条颜色
    private int barWidth;     //背景条宽度
    private int padding;
    private int textSize;       //文字大小
    private int topMargin;
    private int viewWidth = 0;    //控件的宽
    private int viewHeight = 0;      //控件在高
    /**
     * Y of the baseline and of the bottom edge of every bar; bar heights are fractions of this
     * value, measured from the top of the view.
     */
    private int bottomLineY;   //底部线Y
    /**
     * Top of the value scale, 10% above the largest item, so the tallest foreground bar stops
     * short of the view top. Example: a largest value of 1000 gives 1100, and with bottomLineY 300
     * that bar's top is 300 - 1000/1100*300 ≈ 27.
     */
    private float maxValue; //柱状统计最大值
    /**
     * Raw list of SportBarItem; onDraw and the label methods cast each element back.
     */
    private List data = new ArrayList();
    private int mode = 0;   //显示模式 0 = 使用第一种文字 1 = 使用第二种文字


    public CoincideBarChart(Context context) {
        super(context);
        initDimens();

    }

    public CoincideBarChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public CoincideBarChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    /**
     * Rounds dp to the nearest pixel: 17dp at density 2.75 is 46.75 + 0.5, truncated to 47.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Runs from every constructor, so sizes and paints exist before the first measure or draw; all
     * sizes are fixed dp values, none is read from XML attributes.
     */
    private void initDimens() {
        backgroundColor = getResources().getColor(R.color.sport_report_bar_background_color);
        foregroundColor = getResources().getColor(R.color.sport_report_bar_foreground_color);
        barWidth = dpToPx(getContext(),17);
        padding = dpToPx(getContext(), 5);
        textSize = dpToPx(getContext(), 10);
        topMargin = dpToPx(getContext(), 10);
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        backgroundMaskPaint = new Paint();
        backgroundMaskPaint.setAntiAlias(true);
        backgroundMaskPaint.setColor(backgroundColor);
        backgroundMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setColor(foregroundColor);

        foregroundMaskPaint = new Paint();
        foregroundMaskPaint.setAntiAlias(true);
        foregroundMaskPaint.setColor(foregroundColor);
        foregroundMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        linePaint=new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dpToPx(getContext(),1));
        linePaint.setColor(getResources().getColor(R.color.title_group_grey));

        textPaint=new Paint();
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
        drawBottomLine(canvas);

        // Within each step the background is drawn before the foreground, so the value bar covers
        // the lower part of the full bar; the label takes the background rect so it centres under
        // the bar's span.
        for (int i = 0; i < data.size(); i++) {
            RectF backgroundRect = getBackgroundRect(maxValue, i);
            drawBackgroundBar(canvas, backgroundRect);
            drawForegroundBar(canvas, getForegroundRect(((SportBarItem) data.get(i)).getValue(), i));
            if (mode == 0) {
                drawFirstLabel(canvas, i, backgroundRect);
            } else {
                drawSecondLabel(canvas, i, backgroundRect);
            }

        }
        super.onDraw(canvas);
    }

    //绘制坐标轴底下的线
    private void drawBottomLine(Canvas canvas) {
        canvas.drawLine(0,bottomLineY,viewWidth,bottomLineY, linePaint);
    }

    //绘制背景条
    private void drawBackgroundBar(Canvas canvas, RectF backgroundRect) {
        Path path = new Path();
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the top two
        // corners are rounded, by 20px, and the bottom sits flat on the baseline.
        path.addRoundRect(backgroundRect,new float[]{20,20,20,20,0,0,0,0}, Path.Direction.CCW);
        canvas.drawPath(path, backgroundPaint);
    }

    //绘制数据条
    private void drawForegroundBar(Canvas canvas,RectF foregroundRect) {
        Path path = new Path();
        path.addRoundRect(foregroundRect,new float[]{20,20,20,20,0,0,0,0}, Path.Direction.CCW);
        canvas.drawPath(path, foregroundPaint);
    }

    //绘制第一种数据条下面的文字
    private void drawFirstLabel(Canvas canvas, int position,RectF backgroundRect) {
        String text = ((SportBarItem) data.get(position)).getLabel();
        int textWidth = getTextWidth(text, textPaint);
        getTextHeight(text, textPaint);
        // Centres the text on the bar by its measured bounds and puts its baseline padding above
        // the view bottom, in the band that onMeasure leaves below bottomLineY.
        canvas.drawText(text, (int) (backgroundRect.left + (backgroundRect.width() - textWidth) / 2), viewHeight - padding, textPaint);

    }

    //绘制第二种数据条下面的文字
    private void drawSecondLabel(Canvas canvas, int position,RectF backgroundRect){
        String text = ((SportBarItem) data.get(position)).getSecondLabel();
        int textWidth = getTextWidth(text, textPaint);
        getTextHeight(text, textPaint);
        canvas.drawText(text, (int) (backgroundRect.left + (backgroundRect.width() - textWidth) / 2), viewHeight - padding, textPaint);
    }

    //计算背景条绘制区域
    private RectF getBackgroundRect(float maxValue, int position) {
        int num = data.size();
        // Bars fill the width between the side paddings with equal integer gaps, and a single
        // item has no gap. Example: width 1000, 7 bars of 34px, padding 10 gives (1000 - 238 -
        // 20) / 6 = 123. The last bar then ends at 986, and the 4px lost to truncation widen the
        // right margin to 14.
        int space = num > 1 ? (viewWidth - num * barWidth - padding * 2) / (num - 1) : 0;
        float left = padding + (barWidth + space) * position;
        // onDraw passes this.maxValue, so the ratio is 1 and every background bar runs from 5dp
        // below the view top down to the baseline, whatever the item's value.
        float top = bottomLineY - maxValue / this.maxValue * bottomLineY + dpToPx(getContext(),5);
        float right = left + barWidth;
        float bottom = bottomLineY;
        return new RectF(left, top, right, bottom);
    }

    //计算数据条绘制区域
    private RectF getForegroundRect(float value, int position) {
        int num = data.size();
        // Same column position as getBackgroundRect, so both bars of an item share their left and
        // right edges.
        int space = num > 1 ? (viewWidth - num * barWidth - padding * 2) / (num - 1) : 0;
        float left = padding + (barWidth + space) * position;
        // Height is value/maxValue of bottomLineY; a value of zero gives top equal to bottom, a
        // bar with no height.
        float top = bottomLineY - value / maxValue * bottomLineY;
        float right = left + barWidth;
        float bottom = bottomLineY;
        return new RectF(left, top, right, bottom);
    }

    //求传入数据最大值
    private int getMaxValue(List<SportBarItem> data){
        // Starts from the first element, so the list must hold at least one item.
        int max = data.get(0).getValue();
        for(int i = 1; i < data.size(); i++){
            if(data.get(i).getValue() > max){
                max = data.get(i).getValue();
            }
        }
        return max;
    }

    //获取文字高度
    private int getTextHeight(String text, Paint paint) {
        // Measures the bounds of the actual glyphs, so text with descenders comes out taller than
        // digits alone.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the specs, that is, the space the parent offered, not the dimension
        // chosen by super.onMeasure.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        LogUtil.e("CoincideBarChart onMeasure mWidth = "+viewWidth);
        //获取bottomLine的y轴
        bottomLineY = viewHeight-padding-getTextHeight("123",textPaint)-dpToPx(getContext(),5);
        LogUtil.e("CoincideBarChart onMeasure bottomLineY = "+bottomLineY);
    }

    /**
     * Copies the items into the chart's own list, so adding to or removing from d later does not
     * move the bars; d must not be empty, because getMaxValue reads its first item.
     */
    public void setData(List<SportBarItem> d){
        data.clear();
        data.addAll(d);
        maxValue = getMaxValue(d)*110.0f/100.0f;
        invalidate();
    }

    /**
     * Only stores the mode; the next invalidate from setData or clearData shows the change.
     */
    public void setMode(int m){
        mode = m;
    }

}
