/*
 * Draws outlined text by pairing this view with a second TextView whose paint draws only glyph
 * outlines. The overlay is never added to a parent, so this view copies its text and forwards
 * measure, layout and layout params to it by hand. Each draw paints the overlay's outline first
 * and then this view's normal fill on top.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralalor.client.R;

/**
 * 带有描边效果的TextView，支持所有TextView的属性
 *
 */
public class StrokeTextView extends TextView {

    /**
     * Built from the same context, attributes and style as this view so its font and size match;
     * each constructor must create it before calling setupStroke.
     */
    private TextView strokeOverlay = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeOverlay = new TextView(context);
        setupStroke();
    }

    /**
     * Switches the overlay's paint to STROKE with width 2, so it renders only glyph edges in the
     * stroke colour. Gravity is copied so the outline sits where this view places its fill.
     */
    public void setupStroke(){
        // setting up the stroke
        Paint p = strokeOverlay.getPaint();
        p.setStrokeWidth(2f);
        p.setStyle(Paint.Style.STROKE);
        strokeOverlay.setTextColor(getResources().getColor(R.color.stroke_text_balck));
        strokeOverlay.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = strokeOverlay.getText();
        // setText on this view never reaches the overlay, so the text is synced here before every
        // draw.
        if(text == null || !text.equals(getText())) {
            strokeOverlay.setText(getText());
        }
        // Order matters: the outline goes down first and super.onDraw paints the fill over it,
        // covering the inner half of the stroke.
        strokeOverlay.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeOverlay.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = strokeOverlay.getText();
        if(text == null || !text.equals(getText())) {
            strokeOverlay.setText(getText());
            // A text change noticed while measuring asks for a redraw so the new outline gets
            // painted.
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so the overlay's size tracks this view's.
        strokeOverlay.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        strokeOverlay.setLayoutParams(layoutParams);
    }


    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeOverlay = new TextView(context, attrs);
        setupStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeOverlay = new TextView(context, attrs, defStyleAttr);
        setupStroke();
    }

}
