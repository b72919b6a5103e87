/*
 * Clips an ImageView's drawing to a rounded rectangle with 12-pixel corners. onLayout records the
 * laid-out width and height, and onDraw builds a path of straight edges joined by quadratic
 * curves, clips the canvas to it, and then lets ImageView draw. When either side is 12 pixels or
 * less, no clip is applied.
 */
package com.evdevan.xun.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    /**
     * Both are 0 until the first onLayout, which keeps onDraw from clipping before a size is
     * known.
     */
    float viewWidth,  viewHeight;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The clip has to be set before super.onDraw, because only drawing done after clipPath is
     * limited by it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 创建一个 Path 对象，用于定义圆角图像的形状
        if(viewWidth > 12 && viewHeight > 12) {
            Path path = new Path();
            // 上边的圆角
            path.moveTo(12, 0);
            path.lineTo(viewWidth - 12, 0);
            // With the control point at the exact corner, each curve bends from 12 px along one
            // edge to 12 px along the next, giving a rounded corner of 12 raw pixels.
            path.quadTo(viewWidth, 0, viewWidth, 12);

            // 右边的圆角
            path.lineTo(viewWidth, viewHeight - 12);
            path.quadTo(viewWidth, viewHeight, viewWidth - 12, viewHeight);

            // 下边的圆角
            path.lineTo(12, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - 12);

            // 左边的圆角
            path.lineTo(0, 12);
            path.quadTo(0, 0, 12, 0);

            // 使用 Path 对象裁剪画布
            canvas.clipPath(path);
        }
        // 调用父类的 onDraw 方法，绘制图像
        super.onDraw(canvas);
    }

    /**
     * The size is captured after super.onLayout, so a later onDraw uses the current bounds.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
