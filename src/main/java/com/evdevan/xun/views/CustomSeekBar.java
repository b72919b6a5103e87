/*
 * Draws a four-stop horizontal level selector and turns taps or drags near a stop into a level
 * from 0 to 3. The constructor sizes the dots, labels and thumb offsets from the thumb bitmap's
 * height and the display density. onMeasure then fixes the height at 62dp, shrinks the working
 * width by 60 px and derives the hit tolerance from it, so it must run before any hit test or
 * draw. onTouchEvent feeds each touch point to selectLevelAt, which updates the shared level and
 * requests a redraw, and onDraw paints the stops up to that level in the accent color. Only a
 * release reports the level to the listener; setProgress sets it silently.
 */
package com.evdevan.xun.views;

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

import com.welderex.wear.ProgressListener2;
import com.bralalor.client.R;

public class CustomSeekBar extends View {

    /**
     * Last coordinates seen for each action kind; each is stored just before the same point is
     * passed to selectLevelAt.
     */
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;
    private int moveX = 0;
    private int moveY = 0;
    /**
     * Half-width of the square hit box around each stop; the 100 here applies only until onMeasure
     * replaces it with a sixth of the working width.
     */
    private int tolerance = 100;

    /**
     * Both values are overwritten in the constructor from the thumb bitmap's height, so padding
     * becomes half that height: the x of the first stop and the amount the thumb is shifted up and
     * left to sit on a stop.
     */
    private int padding = 38;
    private int labelOffset = 60;
    private int labelTextSize ;
    /**
     * Working width after onMeasure subtracts 60 px, and the fixed height in pixels; both are 0
     * until the first measure pass.
     */
    private int width;
    private int height;
    private int dotRadius;

    private String[] labels;
    /**
     * Roles by index: reached stops and segments, unreached ones (0x33000000 is black at about 20%
     * alpha), and label text.
     */
    private int[] colors = {0xffdf5600, 0x33000000, 0xffb5b5b4};

    /**
     * A 900 x 900 offscreen bitmap, drawn at the top-left corner beneath the track on every
     * onDraw.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Paint paint = new Paint(Paint.DITHER_FLAG);
    private ProgressListener2 listener;

    /**
     * Selected stop, 0 to 3; it picks the onDraw branch and indexes labels. setProgress stores any
     * int unchecked.
     */
    private int level = 0;
    /**
     * onTouchEvent swaps this between set_button_1 while a finger is down and set_button_0
     * otherwise.
     */
    private Bitmap thumbBitmap;

    // Picks the level whose dot lies within the tolerance of the touch point
    private void selectLevelAt(int x, int y) {
        // Stops are tested in order 0 to 3 and the first match returns, so where neighbouring
        // boxes overlap the lower level wins. Example: a measured width of 420 gives width 360 and
        // tolerance 60; with padding 30 the stop 0 box spans x 0 to 90, and the stop 1 box is
        // centred on 108 + 30 + 15 = 153, spanning 93 to 213. The vertical range is the track line
        // (height*2/3) plus or minus tolerance, which with these numbers covers the whole 62 px
        // view at density 1.
        if (x <= padding + tolerance && x >= padding - tolerance && y <= height*2 / 3 + tolerance&&y <= height*2 / 3 + tolerance && y >= height*2 / 3 - tolerance) {
            level = 0;
            this.invalidate();
            return;
        }
        if (x <= width * 3 / 10 + padding + 15 + tolerance && x >= width * 3 / 10 + padding + 15 - tolerance && y <= height*2 / 3 + tolerance && y >= height*2 / 3 - tolerance) {
            level = 1;
            this.invalidate();
            return;
        }
        if (x <= width * 6 / 10 + padding + 45 + tolerance && x >= width * 6 / 10 + padding + 45 - tolerance && y <= height*2 / 3 + tolerance && y >= height*2 / 3 - tolerance) {
            level = 2;
            this.invalidate();
            return;
        }
        // A point outside every box leaves level unchanged, but the view is still invalidated
        // below.
        if (x <= width * 9 / 10 + padding + 75 + tolerance && x >= padding + width * 9 / 10 + 75 - tolerance && y <= height*2 / 3 + tolerance && y >= height*2 / 3 - tolerance) {
            level = 3;
        }
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画笔设置为透明
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);

        // The cache bitmap goes down first, so the track, labels and thumb are painted over it.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        // Alpha is restored because the shared paint was left at 0 above; the 3 px stroke width
        // applies to the track segments drawn with drawLine.
        paint.setAlpha(255);
        paint.setStrokeWidth(3);

        paint.setTextSize(labelTextSize);
        // Each branch draws the same geometry and differs only in which parts get colors[0]: every
        // stop up to and including level, and the segments between them, are accent, and the rest
        // use colors[1]. Stop centres are padding, padding + width*3/10 + dotRadius + 5, padding +
        // width*6/10 + dotRadius*3 + 15 and padding + width*9/10 + dotRadius*5 + 25; with width
        // 360, padding 30 and dotRadius 3 that gives 30, 146, 270 and 394. A level outside 0 to 3
        // matches no branch and draws only the cache bitmap.
        if (level == 0) {
            paint.setColor(colors[0]);
            canvas.drawCircle(padding, height*2 / 3, dotRadius, paint);
            paint.setColor(colors[1]);
            // Each segment leaves a 5 px gap to the dot edges on both sides; at level 0 all three
            // segments are unreached.
            canvas.drawLine(padding + dotRadius + 5, height*2 / 3, padding + width * 3 / 10, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 3 / 10 + dotRadius + 5, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + width * 3 / 10 + dotRadius * 2 + 10, height*2 / 3, padding + width * 6 / 10 + dotRadius * 2 + 10, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 6 / 10 + dotRadius * 3 + 15, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + width * 6 / 10 + dotRadius * 4 + 20, height*2 / 3, padding + width * 9 / 10 + dotRadius * 4 + 20, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 9 / 10 + dotRadius * 5 + 25, height*2 / 3, dotRadius, paint);

            paint.setColor(colors[2]);
            // Each label starts half a text size left of its stop centre, and its baseline sits
            // labelOffset above the track, which is 22 px above the thumb's top edge.
            canvas.drawText(labels[0], padding - labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[1], padding + width * 3 / 10 + dotRadius + 5 -labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[2], padding + width * 6 / 10 + dotRadius * 3 + 15 -labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[3], padding + width * 9 / 10 + dotRadius * 5 + 25 -labelTextSize/2, height*2 / 3 - labelOffset, paint);


            // The thumb's left edge is the stop centre minus padding and its top is the track line
            // minus padding, so it is offset by half the thumb height in both directions; for stop
            // 0 the left edge is 0.
            canvas.drawBitmap(thumbBitmap, 0, height*2 / 3 - padding, paint);
        } else if (level == 1) {
            paint.setColor(colors[0]);
            canvas.drawCircle(padding, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + dotRadius + 5, height*2 / 3, padding + width * 3 / 10, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 3 / 10 + dotRadius + 5, height*2 / 3, dotRadius, paint);


            paint.setColor(colors[1]);
            canvas.drawLine(padding + width * 3 / 10 + dotRadius * 2 + 10, height*2 / 3, padding + width * 6 / 10 + dotRadius * 2 + 10, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 6 / 10 + dotRadius * 3 + 15, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + width * 6 / 10 + dotRadius * 4 + 20, height*2 / 3, padding + width * 9 / 10 + dotRadius * 4 + 20, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 9 / 10 + dotRadius * 5 + 25, height*2 / 3, dotRadius, paint);

            // draw labels
            paint.setColor(colors[2]);
            canvas.drawText(labels[0], padding - labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[1], padding + width * 3 / 10 + dotRadius + 5 -labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[2], padding + width * 6 / 10 + dotRadius * 3 + 15 -labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[3], padding + width * 9 / 10 + dotRadius * 5 + 25 -labelTextSize/2, height*2 / 3 - labelOffset, paint);

            // padding is added and subtracted again, leaving the left edge at width*3/10 +
            // dotRadius + 5.
            canvas.drawBitmap(thumbBitmap, padding + width * 3 / 10 + dotRadius + 5 - padding, height*2 / 3 - padding, paint);
        } else if (level == 2) {
            paint.setColor(colors[0]);
            canvas.drawCircle(padding, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + dotRadius + 5, height*2 / 3, padding + width * 3 / 10, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 3 / 10 + dotRadius + 5, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + width * 3 / 10 + dotRadius * 2 + 10, height*2 / 3, padding + width * 6 / 10 + dotRadius * 2 + 10, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 6 / 10 + dotRadius * 3 + 15, height*2 / 3, dotRadius, paint);

            paint.setColor(colors[1]);
            canvas.drawLine(padding + width * 6 / 10 + dotRadius * 4 + 20, height*2 / 3, padding + width * 9 / 10 + dotRadius * 4 + 20, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 9 / 10 + dotRadius * 5 + 25, height*2 / 3, dotRadius, paint);

            // draw labels
            paint.setColor(colors[2]);
            canvas.drawText(labels[0], padding - labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[1], padding + width * 3 / 10 + dotRadius + 5 -labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[2], padding + width * 6 / 10 + dotRadius * 3 + 15 -labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[3], padding + width * 9 / 10 + dotRadius * 5 + 25 -labelTextSize/2, height*2 / 3 - labelOffset, paint);

            canvas.drawBitmap(thumbBitmap, padding + width * 6 / 10 + dotRadius * 3 + 15 - padding, height*2 / 3 - padding, paint);
        } else if (level == 3) {
            paint.setColor(colors[0]);
            canvas.drawCircle(padding, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + dotRadius + 5, height*2 / 3, padding + width * 3 / 10, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 3 / 10 + dotRadius + 5, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + width * 3 / 10 + dotRadius * 2 + 10, height*2 / 3, padding + width * 6 / 10 + dotRadius * 2 + 10, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 6 / 10 + dotRadius * 3 + 15, height*2 / 3, dotRadius, paint);
            canvas.drawLine(padding + width * 6 / 10 + dotRadius * 4 + 20, height*2 / 3, padding + width * 9 / 10 + dotRadius * 4 + 20, height*2 / 3, paint);
            canvas.drawCircle(padding + width * 9 / 10 + dotRadius * 5 + 25, height*2 / 3, dotRadius, paint);

            // draw labels
            paint.setColor(colors[2]);
            canvas.drawText(labels[0], padding - labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[1], padding + width * 3 / 10 + dotRadius + 5 -labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[2], padding + width * 6 / 10 + dotRadius * 3 + 15 -labelTextSize/2, height*2 / 3 - labelOffset, paint);
            canvas.drawText(labels[3], padding + width * 9 / 10 + dotRadius * 5 + 25 -labelTextSize/2, height*2 / 3 - labelOffset, paint);

            // Same offset rule for the last stop; with the example numbers the left edge is 394 -
            // 30 = 364.
            canvas.drawBitmap(thumbBitmap, padding + width * 9 / 10 + dotRadius * 5 + 25 - padding, height*2 / 3 - padding, paint);
        }
    }


    public CustomSeekBar(Context context) {
        this(context, null);
    }


    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The two shorter constructors delegate here with null attributes and style 0. The thumb is
     * decoded before padding and labelOffset are set because both derive from its height; text
     * size is 12sp and the dot radius is 3dp, each converted to pixels for the current display.
     */
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);

        // Offscreen bitmap with a canvas bound to it; onDraw draws this bitmap on each pass.
        cacheBitmap = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas();
        cacheCanvas.setBitmap(cacheBitmap);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_0);
        padding = thumbBitmap.getHeight() / 2;


        labelOffset = thumbBitmap.getHeight() / 2 + 22;
        labelTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        dotRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        // Label order must match level order, since onDraw draws labels[i] at stop i.
        labels = new String[4];
        labels[0] = getResources().getString(R.string.watch_volume_silence).toString();
        labels[1] = getResources().getString(R.string.watch_volume_low).toString();
        labels[2] = getResources().getString(R.string.watch_volume_middle).toString();
        labels[3] = getResources().getString(R.string.watch_volume_high).toString();

    }


    /**
     * Mode and the height spec are read, but the result uses only widthSize, so the view takes
     * whatever width the parent offers and always 62dp of height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        width = widthSize;
        // 62dp in pixels, for example 124 at a density of 2; the track line then sits at 124*2/3 =
        // 82.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
        //设置宽高
        setMeasuredDimension(width, height);
        // the track is drawn narrower than the measured width
        width = width - 60;
        // Recomputed on every measure pass; for example, a 420 px measure leaves width 360 and
        // tolerance 60.
        tolerance = width / 6;
    }


    /**
     * Always returns true, so the view keeps receiving the move and up events of a gesture it saw
     * start. Down and move switch to the pressed thumb and re-select the stop under the finger, so
     * dragging jumps between stops. Up restores the normal thumb, re-selects at the release point
     * and reports level.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_1);
                downX = (int) event.getX();
                downY = (int) event.getY();
                selectLevelAt(downX, downY);
                break;
            case MotionEvent.ACTION_UP:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_0);
                upX = (int) event.getX();
                upY = (int) event.getY();
                selectLevelAt(upX, upY);
                // listener is used without a null check, so setResponseOnTouch must be called
                // before the first release.
                listener.onProgress(level);
                break;
            case MotionEvent.ACTION_MOVE:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_1);
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                selectLevelAt(moveX, moveY);
                break;
        }
        return true;
    }


    /**
     * Sets the level and redraws without notifying the listener; values outside 0 to 3 are kept
     * and make onDraw draw no track.
     */
    public void setProgress(int level) {
        this.level = level;
        this.invalidate();
    }

    /**
     * Stores the callback that onTouchEvent calls with the level on each release; a later call
     * replaces it.
     */
    public void setResponseOnTouch(ProgressListener2 listener1) {
        this.listener = listener1;
    }
}
