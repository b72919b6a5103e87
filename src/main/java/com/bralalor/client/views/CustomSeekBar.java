/*
 * Draws a four-stop level selector and lets the user tap or drag a thumb onto one of the stops,
 * reporting a level from 0 to 3. The constructor derives pixel sizes and the thumb offset from
 * resources. onMeasure fixes the height and derives the track span and the touch tolerance. onDraw
 * lays out nodes, connecting lines, labels and the thumb from those values and the current level.
 * Touch events go through selectLevel, which maps a point to a level and asks for a redraw; only a
 * finger lift passes the level to the listener set through setResponseOnTouch, while setProgress
 * changes the level from code without notifying it.
 */
package com.bralalor.client.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bralalor.client.R;
import com.bralalor.client.listener.ProgressListener;

/**
 * @desc 自定义进度条
 */

public class CustomSeekBar extends View {
    // 画笔
    private Paint paint;
    /**
     * Offscreen 900 by 900 ARGB bitmap, bound to the canvas field in the constructor and drawn at
     * the view's origin before the track in onDraw.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    // 滑块
    private Bitmap thumbBitmap;
    // 滑动响应回调
    private ProgressListener responseListener;
    /*
     * downX -> 触摸处 X坐标 downY -> 触摸处 Y坐标 upX -> 离开处 X坐标 upY -> 离开处 Y坐标
     * moveX -> 移动处 X坐标 moveY -> 移动处 Y坐标 viewWidth -> 背景长度 viewHeight -> 背景高度
     * segmentWidth -> 节点触摸判定范围 level -> 安全设置等级
     * startX -> 第一个节点的X坐标 labelOffsetY -> 文字相对线段的Y偏移
     */
    private int downX = 0, downY = 0, upX = 0, upY = 0, moveX = 0, moveY = 0,
            viewWidth = 0, viewHeight = 0, segmentWidth = 100, level = 0,
            startX = 38, labelOffsetY = 60;
    // 已达到等级、未达到等级、文字的颜色
    private int[] levelColors = new int[] { 0xFFDF5600, 0x33000000,
            0xFFB5B5B4 };
    // 提示语句
    private String[] labels;
    // 文字大小
    private int textSize;
    // 进度条节点的默认圆点半径
    private int radius;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance starts at level 0 with the released
     * thumb image.
     */
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        level = 0;
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        bitmap = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        // 获得画布
        canvas = new Canvas();
        // 将Bitmap传递给画布
        canvas.setBitmap(bitmap);
        thumbBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.set_button_0);
        // The thumb has to be decoded first because startX is half its height. The first node sits
        // that far from the left edge, so a thumb centred on it starts at x = 0, and the same half
        // height is reused as the thumb's vertical offset above the track.
        startX = thumbBitmap.getHeight() / 2;
        // A label baseline sits labelOffsetY above the track, which is 22 px above the thumb's top
        // edge, so the text clears the thumb.
        labelOffsetY = startX + 22;
        // 文字size是12sp
        textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12.0f, getResources()
                        .getDisplayMetrics());
        // Node dot radius in pixels; for example, 3 dp at density 3.0 gives 9 px. It also sets the
        // gaps in every node and line x position in onDraw.
        radius = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources()
                        .getDisplayMetrics());
        // Labels are indexed by level, so label i is drawn over the node for level i.
        labels = new String[] {
                getResources().getString(R.string.silence_level).toString(),
                getResources().getString(R.string.low_level).toString(),
                getResources().getString(R.string.medium_level).toString(),
                getResources().getString(R.string.high_level).toString(), };
    }

    /**
     * @desc onMeasure 在基类其中的规则见 base class reference
     * @param widthMeasureSpec
     *            测量View的水平空间要求以及这些限制是从父类传递下来的
     * @param heightMeasureSpec
     *            垂直空间要求和施加在它上面的任何约束
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The modes and the height spec are read but not used: the view always takes the full
        // offered width and a fixed 62 dp height, whatever the mode.
        MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 62.0f, getResources()
                        .getDisplayMetrics());
        setMeasuredDimension(viewWidth, viewHeight);
        // viewWidth is narrowed only after the measured size is recorded, and it becomes the track
        // span used by onDraw and selectLevel. Example: a 1080 px offer gives a measured width of
        // 1080, a viewWidth of 1020 and a segmentWidth of 170. Until the first measure, viewWidth
        // is 0 and segmentWidth is 100.
        viewWidth = viewWidth - 60;
        segmentWidth = viewWidth / 6;

    }

    /**
     * 按当前安全等级绘制节点、线段、文字和滑块
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Paints a fully transparent white rect over the measured area, then the offscreen bitmap,
        // before the track is drawn on top.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0);
        canvas.drawRect(0, 0, this.getMeasuredWidth(),
                this.getMeasuredHeight(), paint);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setAlpha(255);
        // Stroke width applies to the lines and text size to the labels; each branch then sets the
        // colour for each element.
        paint.setStrokeWidth(3f);
        paint.setTextSize(textSize);
        // Each branch draws the same geometry and differs only in where the colour changes from
        // reached to unreached and where the thumb goes. Node i (1 to 3) is centred at startX +
        // viewWidth*3i/10 + (2i-1)*(radius+5), node 0 at startX, and each line starts radius + 5
        // right of the previous node. With startX s, viewWidth 1020 and radius 9, nodes fall at s,
        // s+320, s+654 and s+988, all at y = viewHeight*2/3. A level outside 0 to 3 matches no
        // branch, so no track is drawn.
        if (level == 0) {
            // At level 0 even the first node uses the unreached colour, and the thumb is drawn at
            // x = startX - startX = 0.
            paint.setColor(levelColors[1]);
            // 节点1
            canvas.drawCircle(startX, viewHeight * 2 / 3, radius, paint);
            // line1
            canvas.drawLine(startX + radius + 5, viewHeight * 2 / 3, startX
                    + viewWidth * 3 / 10, viewHeight * 2 / 3, paint);
            // 节点2
            canvas.drawCircle(startX + viewWidth * 3 / 10 + radius + 5,
                    viewHeight * 2 / 3, radius, paint);
            // line2
            canvas.drawLine(startX + viewWidth * 3 / 10 + radius * 2 + 10,
                    viewHeight * 2 / 3,
                    startX + viewWidth * 6 / 10 + radius * 2 + 10,
                    viewHeight * 2 / 3, paint);
            // 节点3
            canvas.drawCircle(startX + viewWidth * 6 / 10 + radius * 3 + 15,
                    viewHeight * 2 / 3, radius, paint);
            // line3
            canvas.drawLine(startX + viewWidth * 6 / 10 + radius * 4 + 20,
                    viewHeight * 2 / 3,
                    startX + viewWidth * 9 / 10 + radius * 4 + 20,
                    viewHeight * 2 / 3, paint);
            // 节点4
            canvas.drawCircle(startX + viewWidth * 9 / 10 + radius * 5 + 25,
                    viewHeight * 2 / 3, radius, paint);
            // All labels share one colour; each is shifted left by half the text size to sit
            // roughly over its node.
            paint.setColor(levelColors[2]);
            // label1
            canvas.drawText(labels[0], startX - textSize / 2, viewHeight * 2
                    / 3 - labelOffsetY, paint);
            // label2
            canvas.drawText(labels[1], startX + viewWidth * 3 / 10 + radius
                    + 5 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // label3
            canvas.drawText(labels[2], startX + viewWidth * 6 / 10 + radius
                    * 3 + 15 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // label4
            canvas.drawText(labels[3], startX + viewWidth * 9 / 10 + radius
                    * 5 + 25 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // bitmap
            canvas.drawBitmap(thumbBitmap,
                    startX - startX, viewHeight * 2 / 3 - startX, paint);
        } else if (level == 1) {
            // Nodes and lines up to the current level use the reached colour, and the rest use the
            // unreached colour from line2 on.
            paint.setColor(levelColors[0]);
            // 节点1
            canvas.drawCircle(startX, viewHeight * 2 / 3, radius, paint);
            // line1
            canvas.drawLine(startX + radius + 5, viewHeight * 2 / 3, startX
                    + viewWidth * 3 / 10, viewHeight * 2 / 3, paint);
            // 节点2
            canvas.drawCircle(startX + viewWidth * 3 / 10 + radius + 5,
                    viewHeight * 2 / 3, radius, paint);
            // From line2 on, the unreached colour is used. The thumb's x is node 2 minus startX,
            // which centres it on that node only when its width equals its height.
            paint.setColor(levelColors[1]);
            // line2
            canvas.drawLine(startX + viewWidth * 3 / 10 + radius * 2 + 10,
                    viewHeight * 2 / 3,
                    startX + viewWidth * 6 / 10 + radius * 2 + 10,
                    viewHeight * 2 / 3, paint);
            // 节点3
            canvas.drawCircle(startX + viewWidth * 6 / 10 + radius * 3 + 15,
                    viewHeight * 2 / 3, radius, paint);
            // line3
            canvas.drawLine(startX + viewWidth * 6 / 10 + radius * 4 + 20,
                    viewHeight * 2 / 3,
                    startX + viewWidth * 9 / 10 + radius * 4 + 20,
                    viewHeight * 2 / 3, paint);
            // 节点4
            canvas.drawCircle(startX + viewWidth * 9 / 10 + radius * 5 + 25,
                    viewHeight * 2 / 3, radius, paint);
            paint.setColor(levelColors[2]);
            // label1
            canvas.drawText(labels[0], startX - textSize / 2, viewHeight * 2
                    / 3 - labelOffsetY, paint);
            // label2
            canvas.drawText(labels[1], startX + viewWidth * 3 / 10 + radius
                    + 5 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // label3
            canvas.drawText(labels[2], startX + viewWidth * 6 / 10 + radius
                    * 3 + 15 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // label4
            canvas.drawText(labels[3], startX + viewWidth * 9 / 10 + radius
                    * 5 + 25 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // bitmap
            canvas.drawBitmap(thumbBitmap,
                    startX + viewWidth * 3 / 10 + radius + 5 - startX,
                    viewHeight * 2 / 3 - startX, paint);
        } else if (level == 2) {
            // Level 2 keeps the reached colour through node 3.
            paint.setColor(levelColors[0]);
            // 节点1
            canvas.drawCircle(startX, viewHeight * 2 / 3, radius, paint);
            // line1
            canvas.drawLine(startX + radius + 5, viewHeight * 2 / 3, startX
                    + viewWidth * 3 / 10, viewHeight * 2 / 3, paint);
            // 节点2
            canvas.drawCircle(startX + viewWidth * 3 / 10 + radius + 5,
                    viewHeight * 2 / 3, radius, paint);
            // line2
            canvas.drawLine(startX + viewWidth * 3 / 10 + radius * 2 + 10,
                    viewHeight * 2 / 3,
                    startX + viewWidth * 6 / 10 + radius * 2 + 10,
                    viewHeight * 2 / 3, paint);
            // 节点3
            canvas.drawCircle(startX + viewWidth * 6 / 10 + radius * 3 + 15,
                    viewHeight * 2 / 3, radius, paint);
            // Only the last line and node 4 are unreached at this level.
            paint.setColor(levelColors[1]);
            // line3
            canvas.drawLine(startX + viewWidth * 6 / 10 + radius * 4 + 20,
                    viewHeight * 2 / 3,
                    startX + viewWidth * 9 / 10 + radius * 4 + 20,
                    viewHeight * 2 / 3, paint);
            // 节点4
            canvas.drawCircle(startX + viewWidth * 9 / 10 + radius * 5 + 25,
                    viewHeight * 2 / 3, radius, paint);
            paint.setColor(levelColors[2]);
            // label1
            canvas.drawText(labels[0], startX - textSize / 2, viewHeight * 2
                    / 3 - labelOffsetY, paint);
            // label2
            canvas.drawText(labels[1], startX + viewWidth * 3 / 10 + radius
                    + 5 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // label3
            canvas.drawText(labels[2], startX + viewWidth * 6 / 10 + radius
                    * 3 + 15 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // label4
            canvas.drawText(labels[3], startX + viewWidth * 9 / 10 + radius
                    * 5 + 25 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // bitmap
            canvas.drawBitmap(thumbBitmap,
                    startX + viewWidth * 6 / 10 + radius * 3 + 15 - startX,
                    viewHeight * 2 / 3 - startX, paint);
        } else if (level == 3) {
            // At level 3 every node and line uses the reached colour.
            paint.setColor(levelColors[0]);
            // 节点1
            canvas.drawCircle(startX, viewHeight * 2 / 3, radius, paint);
            // line1
            canvas.drawLine(startX + radius + 5, viewHeight * 2 / 3, startX
                    + viewWidth * 3 / 10, viewHeight * 2 / 3, paint);
            // 节点2
            canvas.drawCircle(startX + viewWidth * 3 / 10 + radius + 5,
                    viewHeight * 2 / 3, radius, paint);
            // line2
            canvas.drawLine(startX + viewWidth * 3 / 10 + radius * 2 + 10,
                    viewHeight * 2 / 3,
                    startX + viewWidth * 6 / 10 + radius * 2 + 10,
                    viewHeight * 2 / 3, paint);
            // 节点3
            canvas.drawCircle(startX + viewWidth * 6 / 10 + radius * 3 + 15,
                    viewHeight * 2 / 3, radius, paint);
            // line3
            canvas.drawLine(startX + viewWidth * 6 / 10 + radius * 4 + 20,
                    viewHeight * 2 / 3,
                    startX + viewWidth * 9 / 10 + radius * 4 + 20,
                    viewHeight * 2 / 3, paint);
            // 节点4
            canvas.drawCircle(startX + viewWidth * 9 / 10 + radius * 5 + 25,
                    viewHeight * 2 / 3, radius, paint);
            // The thumb lands on node 4, the right-most position it can take.
            paint.setColor(levelColors[2]);
            // label1
            canvas.drawText(labels[0], startX - textSize / 2, viewHeight * 2
                    / 3 - labelOffsetY, paint);
            // label2
            canvas.drawText(labels[1], startX + viewWidth * 3 / 10 + radius
                    + 5 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // label3
            canvas.drawText(labels[2], startX + viewWidth * 6 / 10 + radius
                    * 3 + 15 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // label4
            canvas.drawText(labels[3], startX + viewWidth * 9 / 10 + radius
                    * 5 + 25 - textSize / 2, viewHeight * 2 / 3 - labelOffsetY,
                    paint);
            // bitmap
            canvas.drawBitmap(thumbBitmap,
                    startX + viewWidth * 9 / 10 + radius * 5 + 25 - startX,
                    viewHeight * 2 / 3 - startX, paint);
        }
    }

    /**
     * @desc 触屏事件回调
     * @param event
     * @return true,表示自己处理触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler's result is ignored; returning true at the end claims the whole
        // gesture, so MOVE and UP events keep coming here.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing or dragging swaps in the pressed thumb image, decoded again on each
                // such event. startX is not recomputed, so it keeps the value taken from the
                // released image in the constructor.
                thumbBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.set_button_1);
                downX = (int) event.getX();
                downY = (int) event.getY();
                // A tap inside a node's zone selects it at once, and the redraw requested by
                // selectLevel moves the thumb there.
                selectLevel(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                thumbBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.set_button_1);
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                selectLevel(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger restores the released thumb image.
                thumbBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.set_button_0);
                upX = (int) event.getX();
                upY = (int) event.getY();
                selectLevel(upX, upY);
                // Only the lift reports the level, so the listener sees one final value per
                // gesture rather than each drag step. The listener field is used directly, so
                // setResponseOnTouch must run before the first lift.
                responseListener.onProgressChanged(level);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * @desc 判断当前安全等级
     * @param x
     * @param y
     */
    private void selectLevel(int x, int y) {
        // Each stop owns a square with half-size segmentWidth around a hit point on the track
        // line, at startX plus 0, viewWidth*3/10 + 15, viewWidth*6/10 + 45 and viewWidth*9/10 +
        // 75. Tests run in level order, so where squares overlap the lower level wins. With
        // viewWidth 1020 and segmentWidth 170, the first two squares span s-170..s+170 and
        // s+151..s+491, so x = s+160 selects level 0. A point outside every square leaves the
        // level unchanged.
        if ((x <= startX + segmentWidth)
                && (x >= startX - segmentWidth)
                && (y <= viewHeight * 2 / 3 + segmentWidth)
                && (y >= viewHeight * 2 / 3 - segmentWidth)) {
            // 静音
            level = 0;
        } else if ((x <= startX + viewWidth * 3 / 10 + 15 + segmentWidth)
                && (x >= startX + viewWidth * 3 / 10 + 15 - segmentWidth)
                && (y <= viewHeight * 2 / 3 + segmentWidth)
                && (y >= viewHeight * 2 / 3 - segmentWidth)) {
            // 低
            level = 1;
        } else if ((x <= startX + viewWidth * 6 / 10 + 45 + segmentWidth)
                && (x >= startX + viewWidth * 6 / 10 + 45 - segmentWidth)
                && (y <= viewHeight * 2 / 3 + segmentWidth)
                && (y >= viewHeight * 2 / 3 - segmentWidth)) {
            // 中
            level = 2;
        } else if ((x <= startX + viewWidth * 9 / 10 + 75 + segmentWidth)
                && (x >= startX + viewWidth * 9 / 10 + 75 - segmentWidth)
                && (y <= viewHeight * 2 / 3 + segmentWidth)
                && (y >= viewHeight * 2 / 3 - segmentWidth)) {
            // 高
            level = 3;
        }
        // Redraws even when the level did not change.
        invalidate();
    }

    /**
     * @desc 触屏事件处理回调
     * @param responseListener
     */
    public void setResponseOnTouch(ProgressListener responseListener) {
        // The listener receives the level on each finger lift in onTouchEvent.
        this.responseListener = responseListener;
    }

    /**
     * @desc 刷新当前安全等级
     * @param level
     */
    public void setProgress(int level) {
        // There is no range check: a value outside 0 to 3 is stored as given and onDraw then draws
        // no track. The listener is not called from here.
        this.level = level;
        // 强制重绘View
        invalidate();
    }
}
