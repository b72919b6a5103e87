/*
 * Draws a square record button: a filled inner circle, a second circle on top of it and, while
 * recording, a clockwise progress arc. A long press is caught by the GestureDetectorCompat that
 * readAttributes builds. It sets recording and starts an AnimatorSet that sweeps the arc from 0 to
 * 360 degrees over durationSeconds. Lifting or cancelling the touch part-way cancels that set, and
 * the set's end listener clears recording. Each onDraw recomputes sizes from the current width and
 * height and draws the inner circle before the ring, so the ring lies on top. The recording flag
 * is the state shared by touch handling, animation and drawing.
 */
package com.evdevan.xun.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import com.welderex.wear.OnVideoRecordProgressListener;
import com.evdevan.xun.R;

public class VideoRecordButton extends View {

    private Paint innerPaint;
    private Paint ringPaint;
    private Paint progressPaint;

    private int innerColor;
    private int ringColor;
    private int progressColor;
    /**
     * Recording length in seconds, 15 unless set in XML; it sets the animation length, so 15 gives
     * 15000 ms.
     */
    private int durationSeconds;

    /**
     * Inset of the progress arc and the amount the ring is smaller than the inner circle. A value
     * of 0 from XML lets computeSizes derive it on the first draw as 12% of the shorter side, and
     * that value is then kept for later draws.
     */
    private float strokeWidth;
    private float width;
    private float height;
    private float ringRadius;
    private float baseRadius;
    /**
     * Current arc angle in degrees, 0 to 360, written by the sweep animator and read by
     * drawProgressArc.
     */
    private float sweepAngle;
    /**
     * True from the long press until release, cancel or animation end; switches on the enlarged
     * drawing and the progress arc.
     */
    private boolean recording;

    private GestureDetectorCompat gestureDetector;
    private AnimatorSet animatorSet;

    public VideoRecordButton(Context context) {
        this(context, null);
    }

    public VideoRecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        recording = false;
        innerPaint = new Paint();
        progressPaint = new Paint();
        ringPaint = new Paint();

        // Reads colours, duration and stroke width, and builds the gesture detector that
        // onTouchEvent uses on every event.
        readAttributes(context, attrs);
    }


    /**
     * 画内圈
     */
    private void drawRing(Canvas canvas) {
        // The ring paint keeps its default fill style, so this is a filled circle. While recording
        // its radius halves and the arc is drawn; for example, a 300 px side gives ringRadius 89,
        // which halves to 44.5.
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        if (recording) {
            canvas.drawCircle(width/2, height/2, ringRadius/2, ringPaint);
            drawProgressArc(canvas);
        } else {
            canvas.drawCircle(width/2, height/2, ringRadius, ringPaint);
        }
    }

    /**
     * 画中心的圆
     */
    private void drawInnerCircle(Canvas canvas) {
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(innerColor);
        if (recording) {
            // 按下时，内圈变大
            setMinimumWidth((int) (width*1.2));
            // The scale is not restored, so the ring and arc drawn after this in the same onDraw
            // are also enlarged 1.2 times about (width/2, width/2). That pivot is the centre
            // because onMeasure keeps the view square.
            canvas.scale(1.2f, 1.2f, width/2, width/2);
        } else {
            setMinimumWidth((int) width);
        }
        canvas.drawCircle(width/2, height/2, baseRadius, innerPaint);
    }

    private void drawProgressArc(Canvas canvas) {
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth/2);
        // Bounds are inset by strokeWidth on each side. The arc starts at -90 degrees (12 o'clock)
        // and grows clockwise, so sweepAngle 180 covers the right half.
        RectF rectF = new RectF(0 + strokeWidth, 0 + strokeWidth, width - strokeWidth, height - strokeWidth);
        canvas.drawArc(rectF, -90, sweepAngle, false, progressPaint);
    }


    /**
     * 读取xml配置
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by fixed index into the VideoRecordButton styleable, and the array is
        // recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoRecordButton);
        innerColor = typedArray.getColor(2, Color.parseColor("#E0E0E0"));
        ringColor = typedArray.getColor(0, Color.WHITE);
        progressColor = typedArray.getColor(4, Color.GREEN);
        durationSeconds = typedArray.getInteger(1, 15);
        strokeWidth = typedArray.getInteger(3, 0);
        typedArray.recycle();

        // The flag is set before startRecording so the next frame already draws the recording
        // state.
        gestureDetector =  new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                recording = true;
                postInvalidate();
                startRecording();
            }
        });
        gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * 计算各种尺寸
     */
    private void computeSizes() {
        width = getWidth();
        height = getHeight();
        // Fills in strokeWidth only when it is unset; a 300 px side gives 36 px.
        if (strokeWidth == 0) {
            strokeWidth = Math.min(width, height)*0.12f;
        }
        // The inner radius is the shorter side divided by 2.4, and the ring is smaller by
        // strokeWidth: a 300 px side gives 125 and 89.
        baseRadius = (float) (Math.min(width, height)/2.4);
        ringRadius = baseRadius - strokeWidth;
    }

    /**
     * 开始动画
     */
    private void startRecording() {
        // The sweep goes linearly from 0 to 360 over the set's duration, storing the angle and
        // redrawing on each update; halfway through a 15 s recording the arc is at 180 degrees.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(durationSeconds, 0);
        valueAnimator1.setInterpolator(new LinearInterpolator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (int) animation.getAnimatedValue();
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator,valueAnimator1);
        // The duration applies to both child animators, so the arc closes exactly at
        // durationSeconds.
        animatorSet.setDuration(durationSeconds * 1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // Runs on natural end and also after cancelProgressAnimation, since AnimatorSet.cancel
        // also dispatches onAnimationEnd; both paths clear recording and redraw the idle button.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clearAnimation();
                recording = false;
                postInvalidate();
            }
        });
    }

    /**
     * 取消录制 同时取消动画
     */
    private void cancelProgressAnimation() {
        // Null until the first long press has built a set.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are taken from getWidth and getHeight each frame, so a resize shows on the next
        // draw.
        computeSizes();
        drawInnerCircle(canvas);
        drawRing(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Squares the view on the smaller spec size regardless of mode: a 400 by 300 spec measures
        // 300 by 300.
        if (width > height) {
            // 保证宽高相等
            width = height;
            setMeasuredDimension(width, width);
        } else {
            height = width;
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed first so it sees ACTION_DOWN and can time the long press.
        gestureDetector.onTouchEvent(event);
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN :
                // A new press starts idle; only the detector's long press sets recording.
                recording = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A release during recording stops the animation, whose end listener also resets
                // the flag.
                if (recording) {
                    // 录制一半手指松开
                    recording = false;
                    postInvalidate();
                    cancelProgressAnimation();
                } else {
                    // 没有触发长按手指松开
                    recording = false;
                    postInvalidate();
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this view, which the long
        // press and release handling need.
        return true;
    }

    public void setOnVideoRecordProgressListener(OnVideoRecordProgressListener listener) {
    }
}
