/*
 * Shows a small draggable overlay window added directly to the WindowManager. It is drawn as a
 * translucent rounded panel with a white rounded inset and a centred avatar bitmap. show and hide
 * add or remove the view according to the attached flag, so repeated calls do nothing. Dragging
 * moves the window by raw-coordinate deltas and marks direction MOVE; on release, layoutParams.x
 * snaps to the left or right screen edge depending on which half the finger is in. onDraw squares
 * the panel's corners on the side given by direction, and screenWidth is re-read whenever the
 * orientation changes from the one last seen.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.bralalor.client.R;

public class VoiceFloatingView extends View {
    public enum Direction {
        LEFT,
        RIGHT,
        MOVE
    }

    private final Paint paint = new Paint();

    /**
     * DST_ATOP keeps the panel's pixels and fills the transparent ones inside the drawn rect,
     * which squares the rounded corners of one half in onDraw.
     */
    private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);

    /**
     * Default size in pixels used by onMeasure when the parent does not fix a size; both defaults
     * are 210.
     */
    private final int windowSize = 210;
    private final int fallbackSize = 210;

    private int measuredWidth;
    private int measuredHeight;

    private int screenWidth;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * LEFT or RIGHT after docking to an edge, MOVE while being dragged; it starts as RIGHT so the
     * first show docks at the top right.
     */
    private Direction direction = Direction.RIGHT;

    /**
     * Orientation at the time screenWidth was read, compared in onTouchEvent to detect rotation.
     */
    private int orientation;

    private Bitmap avatarBitmap;

    /**
     * Millisecond times of the last ACTION_UP and ACTION_DOWN, used to tell a tap from a long
     * press or drag.
     */
    private long upTime;
    private long downTime;


    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;

    /**
     * True while the view is added to the window manager, so show never adds it twice and hide
     * never removes a view that is not there.
     */
    private boolean attached;

    public VoiceFloatingView(Context context) {
        super(context);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay window type from Android 8 on; older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8+
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // Android 7、6、5...
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Not focusable, so the window takes no key input; not touch-modal, so touches outside the
        // panel reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        paint.setAntiAlias(true);

        Drawable avatarDrawable = ContextCompat.getDrawable(getContext(),R.drawable.video_call_normal);
        if (avatarDrawable != null) {
            // The cast requires the drawable to be a BitmapDrawable; onDraw draws this bitmap
            // every frame.
            avatarBitmap = ((BitmapDrawable) avatarDrawable).getBitmap();
        }

        getScreenWidth();
    }

    /**
     * Picks the size for one dimension. EXACTLY keeps the spec size, AT_MOST caps extra at the
     * limit (210 under a 150 limit gives 150), and UNSPECIFIED uses extra as is.
     */
    private int measureSize(int extra, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                //The parent has determined an exact size for the child.
                result = result;
                break;
            case MeasureSpec.AT_MOST:
                //The child can be as large as it wants up to the specified size.
                result = Math.min(extra, result);
                break;
            case MeasureSpec.UNSPECIFIED:
                //The parent has not imposed any constraint on the child.
                result = extra;
        }
        return result;
    }

    /**
     * Caches the display width in pixels and the orientation it belongs to; called at construction
     * and after rotation.
     */
    private void getScreenWidth() {
        orientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    private void setDirection(int x) {
        // Docks to the nearer edge: on a 1080 px screen a 210 px view released at x 600 goes right
        // to x 870, while x 540 goes left to 0.
        if (x > screenWidth / 2) {
            direction = Direction.RIGHT;
            layoutParams.x = screenWidth - getMeasuredWidth();
        } else {
            direction = Direction.LEFT;
            layoutParams.x = 0;
        }
    }

    public void hide() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    public void show() {
        if (!attached) {
            // Both coordinates at 0 with RIGHT means no position has been set yet, so the first
            // show starts at the top right corner, x 870 on a 1080 px screen.
            if (layoutParams.x == 0 && layoutParams.y == 0 && direction == Direction.RIGHT) {
                layoutParams.x = screenWidth - windowSize;
                layoutParams.y = 0;
            }
            // A window left in the middle of a drag is docked to an edge before being added again.
            if (direction == Direction.MOVE) {
                setDirection(layoutParams.x);
            }
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the canvas to transparent so that only the shapes drawn below show in the
        // overlay.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        paint.setColor(Color.parseColor("#D9E1E1E1"));
        // The background is a translucent grey panel with 30 px corner radii covering the whole
        // view.
        canvas.drawRoundRect(0, 0, measuredWidth, measuredHeight, 30, 30, paint);

        // LEFT squares the left half; RIGHT and MOVE square the right half. The other half keeps
        // its rounded corners.
        switch (direction) {
            case LEFT:
                paint.setXfermode(xfermode);
                canvas.drawRoundRect(0, 0, measuredWidth >> 1, measuredHeight, 0, 0, paint);
                break;
            default:
                paint.setXfermode(xfermode);
                canvas.drawRoundRect(measuredWidth >> 1, 0, measuredWidth, measuredHeight, 0, 0, paint);
                break;
        }

        // The xfermode is reset so the white inset and the avatar draw normally.
        paint.setXfermode(null);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(20, 20, measuredWidth - 20, measuredHeight - 20, 30, 30, paint);
        // Subtraction binds tighter than >>, so this centres the bitmap: a 210 px view with a 100
        // px bitmap draws it at 55.
        canvas.drawBitmap(avatarBitmap, measuredWidth - avatarBitmap.getWidth() >> 1, measuredHeight - avatarBitmap.getHeight() >> 1, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is computed from the height spec and height from the width spec; since both
        // defaults are 210, the view is 210 by 210 unless the parent forces a size.
        measuredWidth = measureSize(windowSize, heightMeasureSpec);
        measuredHeight = measureSize(fallbackSize, widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (windowManager != null) {
            if (getResources().getConfiguration().orientation != orientation) {
                // 横竖屏切换以后，重新更新一下屏幕宽度
                getScreenWidth();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the window itself moves, which would
                    // shift view-relative coordinates.
                    downTime = System.currentTimeMillis();
                    lastTouchX = (int) event.getRawX();
                    lastTouchY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();
                    int diffX = currentX - lastTouchX;
                    int diffY = currentY - lastTouchY;
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                    // Applies the finger's movement since the last event, clamped so the window
                    // stays at or right of and below the screen origin.
                    layoutParams.x += diffX;
                    layoutParams.y += diffY;
                    if (layoutParams.x < 0) layoutParams.x = 0;
                    if (layoutParams.y < 0) layoutParams.y = 0;
                    // Switches to MOVE and redraws once per drag, not on every move event.
                    if (direction != Direction.MOVE) {
                        direction = Direction.MOVE;
                        invalidate();
                    }
                    windowManager.updateViewLayout(this, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    // Docks by the finger's raw x, not by the window's position.
                    setDirection((int)event.getRawX());
                    invalidate();
                    // 回到左边缘或者右边缘
                    windowManager.updateViewLayout(this, layoutParams);
                    break;
            }
        }
        // 如果不是一个点击事件就不要执行点击事件
        if (upTime != 0 && upTime - downTime >= 300) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
