/*
 * Draws a ring-shaped progress indicator with optional centred text: a background arc, a filled
 * inner disc, a progress arc sized by progress relative to maxProgress, then up to three text
 * layers. Settings start as defaults in the constructors and initDefaults and are then overridden
 * from XML styled attributes when an AttributeSet is given. Progress is held as sweepAngle, on a
 * scale where 3600 is a full ring, and onDraw turns it into degrees limited by the effective
 * degree. setProgress and setDisableAngle clamp their input, then either invalidate at once or run
 * a ValueAnimator that rewrites the field on each frame. Every draw helper shares ringPaint,
 * setting or resetting what it needs, so the call order in onDraw matters.
 */
package com.evdevan.xun.views.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welderex.wear.ProgressMath;
import com.bralalor.client.R;

public class CircleProgressView extends View {
    private float progress;//当前进度
    /**
     * Worked out from the animated sweepAngle on each animator frame; without animation it is set
     * straight to progress.
     */
    private float displayProgress;//动画过程中显示的进度值
    private float maxProgress;//最大进度
    /**
     * Always progress * 3600 / maxProgress once an animation ends; for example, 10 of 100 gives
     * 360. While animating, the animator writes it on each frame, so it can lag behind progress.
     */
    private float sweepAngle;//圆弧扫过的比例（满圈为3600）
    private Paint ringPaint;//画圆环的画笔
    private Paint textPaint;//画标签的画笔
    private int centerX, centerY;//圆心x,y坐标
    private boolean clockwise;//顺时针绘制圆弧true;逆时针绘制圆弧false;
    private boolean roundCap;//圆弧末尾的形状。false为矩形，true为圆形
    private boolean animateChanges;//进度发生变化时是否使用动画
    private int duration;//动画时间
    private boolean showLabel;//显示电量字样
    private boolean showPercentText;
    private int startAngle;//起始角度
    private int ringColor;//环的颜色
    private int ringProgressColor;//环带有进度的颜色
    private int textSize;//中心数字字样的大小
    private String labelText;//电量字样的内容
    private int textColor;//百分比文字的颜色
    /**
     * A value of -1 means "not set", and onDraw then fills it from the view size on its first
     * pass.
     */
    private int ringRadius;//圆环的半径（不包含ringWidth的一半）
    private Shader progressShader;//环带有进度的颜色的渐变
    private int ringWidth;//圆环的宽度
    /**
     * Degrees of the ring left undrawn; both arcs span 360 - disableAngle degrees.
     */
    private int disableAngle;//不绘制的角度
    private boolean showPercent;
    private int decimalPointLength;// 显示小数点后几位
    private int innerCircleColor;
    /**
     * Set only when a percent text is drawn, so it keeps the value from the last frame that showed
     * one, or 0 before any.
     */
    private int progressPercent;
    private boolean onlyTextShow;
    private String overlayText;
    /**
     * Held so the next setProgress call can cancel an animation still running.
     */
    private ValueAnimator progressAnimator;

    /**
     * Each of the three constructors sets the same defaults before initAttributes runs; the
     * starting sweepAngle is 3600 * 10 / 100 = 360.
     */
    public CircleProgressView(Context context) {
        super(context);
        clockwise = true;
        progress = 10;
        displayProgress= 10;
        maxProgress = 100f;
        final int fullCircleDegrees = 3600;
        sweepAngle = fullCircleDegrees * progress / maxProgress;
        startAngle = -90;
        disableAngle = 0;
        roundCap =true;
        animateChanges = true;
        duration = 1000;
        showPercent = true;
        decimalPointLength = 1;
        showLabel = true;
        onlyTextShow = false;
        showPercentText = false;
        initAttributes(null);
    }

    private int getTransparentColor(){
        return ContextCompat.getColor(getContext(), R.color.transparent);
    }

    /**
     * Rounds to the nearest pixel for positive input; for example, 17 dp at density 2.75 gives
     * 46.75 + 0.5 = 47.25, which truncates to 47.
     */
    private int dpToPx(Context context, float f) {
        return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getDef_TextSize() {
        return dpToPx(getContext(), 17);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clockwise = true;
        progress = 10;
        displayProgress= 10;
        maxProgress = 100f;
        final int fullCircleDegrees = 3600;
        sweepAngle = fullCircleDegrees * progress / maxProgress;
        startAngle = -90;
        disableAngle = 0;
        roundCap =true;
        animateChanges = true;
        duration = 1000;
        showPercent = true;
        decimalPointLength = 1;
        showLabel = true;
        onlyTextShow = false;
        showPercentText = false;
        initAttributes(attrs);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        clockwise = true;
        progress = 10;
        displayProgress= 10;
        maxProgress = 100f;
        final int fullCircleDegrees = 3600;
        sweepAngle = fullCircleDegrees * progress / maxProgress;
        startAngle = -90;
        disableAngle = 0;
        roundCap =true;
        animateChanges = true;
        duration = 1000;
        showPercent = true;
        decimalPointLength = 1;
        showLabel = true;
        onlyTextShow = false;
        showPercentText = false;
        initAttributes(attrs);
    }

    /**
     * Defaults and paints come first, so with a null AttributeSet (the one-argument constructor)
     * the view is still fully set up; attributes found in XML then override those defaults.
     */
    private void initAttributes(AttributeSet attrs) {
        initDefaults();
        initPaints();
        if (attrs == null) {
            return;
        }
        TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                com.evdevan.xun.R.styleable.CircleProgress);
        // The TypedArray is read by position, so each index must match where that attribute sits
        // in the CircleProgress styleable array.
        innerCircleColor = attributes.getColor(9, getTransparentColor());
        // The -1 fallback keeps the radius to be computed in onDraw; getDimension gives pixels,
        // and the cast truncates them.
        ringRadius = (int) attributes.getDimension(14, -1f);
        ringWidth = (int) attributes.getDimension(15, 30f);
        final int COR1 = ContextCompat.getColor(getContext(), R.color.ring_high2);
        final int COR2 = ContextCompat.getColor(getContext(), R.color.ring_high1);
        ringColor = attributes.getColor(12, COR1);
        ringProgressColor = attributes.getColor(13, COR2);

        startAngle = attributes.getInteger(16, -90);
        clockwise = attributes.getBoolean(3, true);

        progress = attributes.getFloat(11, 10f);

        maxProgress = attributes.getFloat(8, 100f);
        // Stops maxProgress from being zero or negative, which would break the division that gives
        // sweepAngle below.
        if (maxProgress <= 0) {
            maxProgress = 100f;
        }
        // Clamps progress to the range 0 to maxProgress, as setProgress does.
        if (progress > maxProgress) {
            progress = maxProgress;
        } else if (progress < 0) {
            progress = 0;
        }
        final int fullCircleDegrees = 3600;
        // Matching displayProgress to progress means the view starts with no animation pending.
        displayProgress = progress;
        sweepAngle = fullCircleDegrees * progress / maxProgress;

        disableAngle = attributes.getInteger(1, 0);
        roundCap = attributes.getBoolean(6, true);
        animateChanges = attributes.getBoolean(19, true);
        duration = attributes.getInteger(2, 1000);
        showPercent = attributes.getBoolean(4, true);
        decimalPointLength = attributes.getInteger(0, 1);
        showLabel = attributes.getBoolean(7, true);
        showPercentText = attributes.getBoolean(5,false);
        textColor = attributes.getColor(17, ContextCompat.getColor(getContext(), R.color.ring_high1));
        textSize = (int) attributes.getDimension(18, getDef_TextSize());
        attributes.recycle();
    }

    /**
     * Holds the fallbacks that initAttributes repeats as getColor and getDimension defaults;
     * labelText is set only here, never from attributes.
     */
    private void initDefaults() {
        innerCircleColor = ContextCompat.getColor(getContext(), R.color.transparent);
        ringRadius = -1;
        ringWidth = 30;
        ringColor = ContextCompat.getColor(getContext(), R.color.ring_high2);
        ringProgressColor = ContextCompat.getColor(getContext(), R.color.ring_high1);
        textSize = dpToPx(getContext(), 17);
        textColor = ContextCompat.getColor(getContext(), R.color.ring_high1);
        labelText = getContext().getResources().getString(R.string.battery_level_str);
    }

    /**
     * Both paints are set up again by the draw helpers before use; these settings only give a
     * known starting state.
     */
    private void initPaints() {
        ringPaint = new Paint();
        textPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.FILL);

        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fits the stroke inside the smaller padded side: for a 160 by 160 view with no padding
        // and ringWidth 30, (160 - 30) / 2 = 65, so the outer edge reaches 65 + 15 = 80.
        int defaultRingRadius = (Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - ringWidth) / 2;
        // Because ringRadius is overwritten, the derived radius is kept after the first draw and
        // is not recomputed if the view later changes size.
        if (ringRadius < 0) {
            ringRadius = defaultRingRadius;
        }
        // The centre uses the full width and height, not the padded area.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // The background ring comes first so the progress arc covers it, and the text layers come
        // last so they sit on top.
        drawBackgroundRing(canvas);
        drawInnerCircle(canvas);
        drawProgressArc(canvas);
        if(showLabel) {
            drawLabelAndPercent(canvas);
        }
        if(showPercentText){
            drawPercentText(canvas);
        }
        if(onlyTextShow){
            drawOnlyText(canvas);
        }

    }

    private void drawInnerCircle(Canvas canvas) {
        ringPaint.setAntiAlias(true);  // # !important 抗锯齿效果
        ringPaint.setDither(true);  // 防抖动效果
        ringPaint.setColor(innerCircleColor);
        ringPaint.setStyle(Paint.Style.FILL);
        // Fills up to the ring's inner edge; with radius 65 and width 30 that is 65 - 15 = 50.
        canvas.drawCircle(centerX, centerY, ringRadius-(ringWidth/2), ringPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Raw pixels, not dp; used only for a side whose layout size is WRAP_CONTENT.
        final int desiredSize = 160;

        final int defaultWidth = desiredSize;
        final int defaultHeight = desiredSize;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only the wrap-content sides are replaced; when neither is, the size from super.onMeasure
        // stands.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if(getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, heightSize);
        } else if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, defaultHeight);
        }

    }

    /**
     * Draws overlayText, which is set only through setOnlyTextShow, centred on the view with the
     * shared ringPaint.
     */
    private void drawOnlyText(Canvas canvas){
        ringPaint.reset();
        ringPaint.setAntiAlias(true);  // # !important 抗锯齿效果
        ringPaint.setDither(true);  // 防抖动效果
        final Rect percentTextRect = new Rect();

        //画中心文字
        ringPaint.setTextSize(textSize);
        ringPaint.setColor(textColor);
        ringPaint.getTextBounds(overlayText, 0, overlayText.length(), percentTextRect);
        // Shifts left by half the text bounds width and puts the baseline half the bounds height
        // below centre, so the text sits about centred.
        canvas.drawText("" + overlayText, centerX - percentTextRect.width() / 2,
                centerY + percentTextRect.height() / 2 , ringPaint);
    }

    private void drawPercentText(Canvas canvas){
        ringPaint.reset();
        ringPaint.setAntiAlias(true);  // # !important 抗锯齿效果
        ringPaint.setDither(true);  // 防抖动效果
        final Rect percentTextRect = new Rect();
        // Uses progress rather than displayProgress, so the number shows the target value while
        // the arc is still animating.
        progressPercent = ProgressMath.scale(progress * 100, maxProgress, decimalPointLength);
        String percentText = progressPercent + "%";
        if (!showPercent) {
            percentText = String.valueOf(progressPercent);
        }
        ringPaint.setTextSize(textSize);
        ringPaint.setColor(textColor);
        ringPaint.getTextBounds(percentText, 0, percentText.length(), percentTextRect);
        canvas.drawText("" + percentText, centerX - percentTextRect.width() / 2,
                centerY + percentTextRect.height() / 2 , ringPaint);
    }

    private void drawProgressArc(Canvas canvas) {
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringProgressColor);
        RectF rectF = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
        // The shader is cleared before the optional progressShader is applied, so a gradient from
        // a past frame cannot linger.
        ringPaint.setShader(null);
        if (progressShader != null) {
            ringPaint.setShader(progressShader);
        }else{
            ringPaint.setShader(null);
        }
        if (roundCap) {
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        final double fullCircleDegrees = 3600.0;
        // The product of sweepAngle and the effective degree goes to ProgressMath.scale with 3600;
        // for example, sweepAngle 360 with disableAngle 0 passes 129600, and the int result is the
        // sweep in degrees.
        int relSweepAngle = ProgressMath.scale(sweepAngle * getEffectiveDegree(), fullCircleDegrees, 2);
        // Flipping the sign makes counter-clockwise mode draw the other way from startAngle.
        if(!clockwise) {
            relSweepAngle *= -1;
        }
        canvas.drawArc(rectF, startAngle, relSweepAngle, false, ringPaint);
        // This reset clears the shader and stroke cap; drawBackgroundRing never clears the shader,
        // so without it the next frame's background ring would take the progress gradient.
        ringPaint.reset();
    }

    /**
     * Draws the track over the full effective span, such as 300 degrees when disableAngle is 60,
     * from the same start and direction as the progress arc.
     */
    private void drawBackgroundRing(Canvas canvas) {
        ringPaint.setAntiAlias(true);  // # !important 抗锯齿效果
        ringPaint.setDither(true);  // 防抖动效果
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);
        RectF rectF = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
        if (roundCap) {
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        float relSweepAngle = getEffectiveDegree();
        if(!clockwise) {
            relSweepAngle *= -1;
        }
        canvas.drawArc(rectF, startAngle, relSweepAngle, false, ringPaint);
    }

    /**
     * Puts the percent figure below the centre line and a smaller label above it; the label uses
     * textPaint at 40% of textSize in the ring_textcolor color.
     */
    private void drawLabelAndPercent(Canvas canvas) {
        ringPaint.reset();
        ringPaint.setAntiAlias(true);  // # !important 抗锯齿效果
        ringPaint.setDither(true);  // 防抖动效果
        final Rect percentTextRect = new Rect();
        progressPercent = ProgressMath.scale(progress * 100, maxProgress, decimalPointLength);
        String percentText = progressPercent + "%";
        if (!showPercent) {
            percentText = String.valueOf(progressPercent);
        }
        ringPaint.setTextSize(textSize);
        ringPaint.setColor(textColor);
        ringPaint.getTextBounds(percentText, 0, percentText.length(), percentTextRect);
        Rect labelTextRect = new Rect();
        textPaint.setTextSize((float) (textSize * 0.4));
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.ring_textcolor));
        textPaint.getTextBounds(labelText, 0, labelText.length(), labelTextRect);
        // The font ascent sets the vertical spacing: the percent baseline sits one ascent below
        // centre, so its glyphs rise to about the centre line.
        float offset = Math.abs(ringPaint.getFontMetrics().ascent);
        canvas.drawText("" + percentText, centerX - percentTextRect.width() / 2,
                centerY + offset, ringPaint);
        // The label baseline sits half an ascent above centre, clear of the percent text below it.
        canvas.drawText(labelText, centerX - labelTextRect.width() / 2,
                centerY - offset / 2, textPaint);
    }

    private void refresh() {
        invalidate();
    }

    public int getDecimalPointLength() {
        return decimalPointLength;
    }

    public int getDisableAngle() {
        return disableAngle;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Gives the arc span in degrees; the setter keeps disableAngle within 0 to 360, so from there
     * the result stays in that range too.
     */
    public int getEffectiveDegree() {
        return 360 - disableAngle;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Returns the figure from the most recent text draw, not one worked out from the current
     * progress.
     */
    public double getProgressPercent() {
        return progressPercent;
    }

    public Shader getProgressShader() {
        return progressShader;
    }

    public int getRingColor() {
        return ringColor;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public int getRingRadius() {
        return ringRadius;
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getmNeiYuanColor() {
        return innerCircleColor;
    }

    public int getmStartAngle() {
        return startAngle;
    }

    /**
     * Clamps to 0 to 360, then either animates from the old value or redraws at once, following
     * animateChanges.
     */
    public void setDisableAngle(int disableAngle) {
        int old = this.disableAngle;
        if(disableAngle > 360){
            this.disableAngle = 360;
        } else if(disableAngle < 0) {
            this.disableAngle = 0;
        } else {
            this.disableAngle = disableAngle;
        }
        if (animateChanges) {
            // Held in a local variable, not in the progressAnimator field, so a later setProgress
            // call does not cancel it.
            ValueAnimator progressAnimator = ValueAnimator.ofInt(old, this.disableAngle);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes an in-between integer back into the field; the last frame
                    // leaves the clamped target.
                    CircleProgressView.this.disableAngle = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });

            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.setDuration(duration);
            progressAnimator.start();
        } else {
            invalidate();
        }
    }

    /**
     * Turns the overlay text on or off and replaces the overlay string in the same call.
     */
    public void setOnlyTextShow(boolean onlyTextShow,String text){
        this.onlyTextShow = onlyTextShow;
        this.overlayText = text;
        refresh();
    }

    public void setProgress(float progress) {
        setProgress(progress, animateChanges);
    }

    /**
     * Clamps the new value, works out the target sweepAngle, and then animates toward it or
     * applies it at once.
     */
    public void setProgress(float progress, boolean animate) {

        // If an animation is running this is its latest frame value, so a new animation carries on
        // from where the arc stands.
        float oldSweepAngle = sweepAngle;
        if(progress > maxProgress) {
            this.progress = maxProgress;
        } else if(progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }

        final int fullCircleDegrees = 3600;
        sweepAngle = (fullCircleDegrees * this.progress) / maxProgress;
        // Cancelled first so two animators never write sweepAngle at once.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (animate) {
            progressAnimator = ValueAnimator.ofFloat(oldSweepAngle, sweepAngle);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue();
                    // Turns the animated sweep back into progress units; for example, with
                    // maxProgress 100 a sweep of 1800 gives 50.
                    displayProgress = (sweepAngle * maxProgress) / fullCircleDegrees;
                    invalidate();
                    onProgressChanged(displayProgress, CircleProgressView.this.progress, maxProgress);
                }
            });
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.setDuration(duration);
            progressAnimator.start();
        } else {
            // With no animation the shown value jumps straight to the clamped target.
            displayProgress = this.progress;
            invalidate();
            onProgressChanged(displayProgress, CircleProgressView.this.progress, maxProgress);
        }

    }

    /**
     * Receives the shown value, the target and the maximum on every animation frame and after an
     * instant change; its body is empty here.
     */
    private void onProgressChanged(float progress, float actualProgress, float maxProgress) {}

}
