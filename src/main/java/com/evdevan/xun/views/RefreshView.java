/*
 * Draws a spinning loader from a ValueAnimator that sweeps an angle from 0 to 360 degrees each
 * second; every frame stores the angle and invalidates, and onDraw turns it into a dot position
 * with cos and sin. Sizes and colors come from the RefreshFooterView styleable and are fixed into
 * three Paint objects at construction. The view always measures 200 by 200 pixels, and its center
 * is raised so the tip text fits below the ring. The isAnimating flag keeps the constructor and
 * attach paths from starting two animators.
 */
package com.evdevan.xun.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.evdevan.xun.R;

/**
 * Loading indicator: a ring with a dot circling inside it, and optional tip text below. The
 * animation starts from the constructor and repeats until the view leaves its window; it starts
 * again when the view is attached.
 */
public class RefreshView extends View {

    // 画笔对象
    private Paint arcPaint, dotPaint, tipPaint;
    // 中心坐标和半径
    private float centerX, centerY, radius;
    /**
     * Dot radius in pixels; the fallback 6 is used as raw pixels because getDimensionPixelSize
     * returns the default unchanged.
     */
    private float dotRadius;
    /**
     * Angle in degrees from 0 to 360; 0 puts the dot at the right of the ring, and rising angles
     * move it clockwise because screen y grows downward.
     */
    private float rotationAngle = 0f;
    /**
     * Set when an animator is running; the constructor starts one, so the first attach finds it
     * true and does not start another. onDetachedFromWindow clears it.
     */
    private boolean isAnimating = false;
    private ValueAnimator animator;
    /**
     * Text size in pixels, also the fallback when the tipSize attribute is absent.
     */
    private int tipSize = 30;
    private int tipColor = Color.parseColor("#ADADAD");

    private static final  int defaultPrimaryColor = Color.parseColor("#ADADAD");
    private static final int defaultSecondaryColor = Color.parseColor("#ADADAD");


    /**
     * Null when the layout gives no tipText; onDraw then skips the text.
     */
    private String tip;


    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshFooterView);

        // The ring radius fallback of 25 is raw pixels, as with the dot radius.
        int primaryColor = typedArray.getColor(R.styleable.RefreshFooterView_primaryColor, defaultPrimaryColor);
        int secondaryColor = typedArray.getColor(R.styleable.RefreshFooterView_secondaryColor, defaultSecondaryColor);
        int cirRadius = typedArray.getDimensionPixelSize(R.styleable.RefreshFooterView_cirRadius, 25);
        int dotRadius = typedArray.getDimensionPixelSize(R.styleable.RefreshFooterView_dotRadius, 6);

        // tipSize and tipColor are read before initPaints runs, because tipPaint copies them at
        // creation.
        tip = typedArray.getString(R.styleable.RefreshFooterView_tipText);
        tipSize = typedArray.getDimensionPixelSize(R.styleable.RefreshFooterView_tipSize, tipSize);
        tipColor = typedArray.getColor(R.styleable.RefreshFooterView_tipColor, tipColor);

        // The TypedArray must not be read after recycle, so every attribute is taken above.
        typedArray.recycle();

        // 初始化画笔
        initPaints(primaryColor, secondaryColor, cirRadius, dotRadius);
    }

    /**
     * Returns 3dp plus half a pixel, pulling the dot inward so it clears the ring's stroke; at
     * density 2 this is 6.5 px.
     */
    private float getDotOffset() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // 根据设备的像素密度动态计算修正值
        return 3 * density + 0.5f;
    }

    /**
     * 初始化画笔
     */
    private void initPaints(int primaryColor, int secondaryColor, int cirRadius, int dotRadius) {
        arcPaint = new Paint();
        arcPaint.setColor(primaryColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        // Width of 5 raw pixels, not scaled by density.
        arcPaint.setStrokeWidth(5);

        dotPaint = new Paint();
        dotPaint.setColor(secondaryColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        tipPaint = new Paint();
        tipPaint.setColor(tipColor);
        tipPaint.setTextSize(tipSize);
        tipPaint.setAntiAlias(true);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setStyle(Paint.Style.FILL);
        tipPaint.setAntiAlias(true);
        tipPaint.setFakeBoldText(true);
        // Spacing is in ems, so 0.2 adds a fifth of the text size between letters.
        tipPaint.setLetterSpacing(0.2f);

        // The radius comes only from attributes; unlike the center, it is not recomputed when the
        // view is resized.
        this.radius = cirRadius;
        this.dotRadius = dotRadius;

        // 启动动画
        startAnimation();
    }

    /**
     * Runs on every animation frame; invalidate schedules onDraw, which reads the new angle.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        rotationAngle = (float) animation.getAnimatedValue(); // 更新旋转角度
        invalidate(); // 通知刷新
    }

    private void startAnimation() {
        if (!isAnimating) {
            // A new animator is built each time, so the one canceled on detach is never restarted.
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000); // 动画时长
            animator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
            // RESTART jumps from 360 back to 0, which is the same position, so the loop has no
            // visible jump.
            animator.setRepeatMode(ValueAnimator.RESTART); // 每次旋转完1圈后重新开始
            animator.setInterpolator(new LinearInterpolator()); // 设置为线性插值器
            animator.addUpdateListener(this::onAnimationUpdate); // 监听动画更新
            animator.start();
            isAnimating = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画圆圈
        canvas.drawOval(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), arcPaint);

        // 画旋转的小圆点
        float offset = getDotOffset(); // 获取偏移量

        // The dot runs on a circle of radius minus dotRadius minus offset; with 25, 6 and 6.5 px
        // that is 12.5 px, so at 90 degrees the dot sits at centerY + 12.5.
        float dotX = centerX + (float) ((radius - dotRadius - offset) * Math.cos(Math.toRadians(rotationAngle))); // 修正后的半径

        // 计算小圆点的 Y 坐标
        float dotY = centerY + (float) ((radius - dotRadius - offset) * Math.sin(Math.toRadians(rotationAngle))); // 修正后的半径

        // 绘制小圆点
        canvas.drawCircle(dotX, dotY, dotRadius, dotPaint);


        // Empty text draws nothing, the same as null.
        if (tip != null && !tip.isEmpty()) {
            float textWidth = centerX;
            // The x is the center because tipPaint aligns text to the center; the baseline is 40
            // px below the ring plus half the text size. With centerY 80, radius 25 and size 30,
            // it falls at 160, inside the 200 px height.
            float textHeight = centerY + radius + 40 + tipPaint.getTextSize() / 2;
            canvas.drawText(tip, textWidth, textHeight, tipPaint);
        }

    }

    /**
     * Ignores both measure specs, so layout sizes such as match_parent have no effect on this
     * view's 200 by 200 pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 200;
        int width = 200;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = (float) w / 2;
        // Raised by 20 px to leave space for the tip below the ring; with a height of 200, centerY
        // is 80.
        centerY = (float) h / 2 - 20;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Canceling stops further updates, so the detached view is no longer invalidated each
        // frame.
        if (animator != null) {
            animator.cancel();
        }
        isAnimating = false;
        super.onDetachedFromWindow();
    }

    public void setTip(String tip) {
        this.tip = tip;
        invalidate();
    }

    /**
     * The paint keeps the size it got at construction, so it must be updated here as well as the
     * field.
     */
    public void setTipSize(int tipSize) {
        this.tipSize = tipSize;
        tipPaint.setTextSize(tipSize);
        invalidate();
    }

}
