/*
 * Shades the whole view except a rounded crop window, then draws a border around that window, a
 * hint image near its lower-left corner and optional lines that split it into thirds. Both
 * constructors fill the size fields first and then call setup. setup makes the window a square as
 * wide as the display minus both side margins, starting offsetTop pixels down, and stores its four
 * sides in the shared Edge coordinates rather than in fields of this view. onDraw and
 * getImageBounds read those Edge coordinates again on every call, so they always reflect the
 * current values.
 */
package com.evdevan.xun.dialBg;

import alex.photojar.photoView.cropoverlay.edge.Edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.welderex.wear.ImageBoundsProvider;
import com.welderex.wear.PaintFactory;
import com.bralalor.client.R;
import com.evdevan.xun.utils.LogUtil;

public class CropOverlayView extends View implements ImageBoundsProvider{
    /**
     * Alpha 204 of 255 makes the shade about 80% opaque.
     */
    private static final int DEFAULT_OVERLAY_COLOR = Color.argb(204, 41, 48, 63);

    // defaults for attributes missing from the layout
    private boolean defaultShowGrid = true;
    /**
     * These defaults are used as raw pixels by the one-argument constructor, and as fallbacks for
     * missing attributes by the attribute constructor.
     */
    private int defaultOffsetTop = 100;
    private int defaultMarginX = 10;
    private int defaultMinSize = 200;
    private int defaultMaxSize = 700;
    private int minHeight = 300;
    /**
     * setup replaces these, and innerHeight copies innerWidth so the window starts square.
     */
    private int innerWidth = 300;
    private int innerHeight = 300;
    private boolean showGrid;
    private int offsetTop;
    private int marginX;
    private int minSize;
    private int maxSize;
    /**
     * Stored in pixels; the default is 6 dp converted with the display density.
     */
    private int cornerRadius;
    private int overlayColor;
    private Paint shadowPaint;
    private Paint borderPaint;
    private Paint gridPaint;
    /**
     * Reused on every frame: onDraw appends the window shape and resets the path after clipping.
     */
    private Path clipPath;
    /**
     * Refilled from the Edge coordinates on each draw, so its initial values only matter until the
     * first frame.
     */
    private RectF cropRect;
    private Bitmap hintBitmap = null;


    private Paint bitmapPaint;
    private Context context;

    public CropOverlayView(Context context) {
        super(context);
        showGrid = defaultShowGrid;
        offsetTop = defaultOffsetTop;
        marginX = defaultMarginX;
        minSize = defaultMinSize;
        maxSize = defaultMaxSize;
        // For example, 6 dp at density 3 gives 18 px.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        overlayColor = DEFAULT_OVERLAY_COLOR;
        // This has to come after the assignments above, because setup reads marginX and offsetTop.
        setup(context);
        this.context = context;
    }

    /**
     * Converts the units from dp to pixels.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 20 dp at
        // density 2.625 is 52.5 and becomes 53.
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    private void drawGrid(Canvas canvas) {

        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // One third of the width reported by Edge is measured in from each side, so the two
        // vertical lines split the window into three columns.
        float oneThirdCropWidth = Edge.getWidth() / 3;

        float x1 = left + oneThirdCropWidth;
        canvas.drawLine(x1, top, x1, bottom, gridPaint);
        float x2 = right - oneThirdCropWidth;
        canvas.drawLine(x2, top, x2, bottom, gridPaint);

        // The height is split the same way, giving two horizontal lines one third in from the top
        // and from the bottom.
        float oneThirdCropHeight = Edge.getHeight() / 3;

        float y1 = top + oneThirdCropHeight;
        canvas.drawLine(left, y1, right, y1, gridPaint);
        float y2 = bottom - oneThirdCropHeight;
        canvas.drawLine(left, y2, right, y2, gridPaint);
    }

    private void drawHintBitmap(Canvas canvas){
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // The image sits 60 dp right of the window's left edge, with its bottom 20 dp above the
        // window's bottom edge.
        float hb_x = left + dpToPx(getContext(), 60);
        float hb_y = bottom - hintBitmap.getHeight() - dpToPx(getContext(), 20);
        canvas.drawBitmap(hintBitmap, hb_x, hb_y, bitmapPaint);
    }

    private void setup(Context context) {
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080 px display with marginX 10 gives a 1060 px window from x 10 to 1070
        // and, with offsetTop 100, from y 100 to 1160.
        innerWidth = displayWidth - marginX * 2;
        innerHeight = innerWidth;

        // These are the right and bottom coordinates of the window, not sizes.
        int outterWidth = innerWidth + marginX;
        int outterHeight = innerHeight + offsetTop;

        shadowPaint = PaintFactory.newShadowPaint(context);
        borderPaint = PaintFactory.newBorderPaint(context);
        gridPaint = PaintFactory.newGridPaint();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // Edge holds these coordinates, so anything else that reads Edge sees the same window that
        // this view draws.
        Edge.TOP.setCoordinate(offsetTop);
        Edge.BOTTOM.setCoordinate(offsetTop + innerHeight);
        Edge.LEFT.setCoordinate(marginX);
        Edge.RIGHT.setCoordinate(outterWidth);

        cropRect = new RectF(marginX, offsetTop, outterWidth, outterHeight);

        clipPath = new Path();

        // The hint drawable is decoded once here and scaled to the screen; scaleBitmap returns
        // null if decoding returns null.
        hintBitmap = scaleBitmap(context, BitmapFactory.decodeResource(getResources(), R.drawable.dialog_time));
    }

    public Bitmap scaleBitmap(Context context, Bitmap origin) {
        if (origin != null) {
            int screenW = context.getResources().getDisplayMetrics().widthPixels;
            int screenH = context.getResources().getDisplayMetrics().heightPixels;

            int srcW = 1260;
            int srcH = 3200;

            int h = origin.getHeight();
            int w = origin.getWidth();
            // The two axes are scaled independently, so the aspect ratio can change; for example,
            // a 1080x2400 screen gives factors 0.857 and 0.75, which turn a 400x300 image into
            // about 343x225.
            float scaleWidth = ((float) screenW / srcW);
            float scaleHeight = ((float) screenH / srcH);

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizedBitmap = Bitmap.createBitmap(origin, 0, 0, w, h, matrix, true);

            LogUtil.e("screen w = " + srcW + " screen h = " + srcH);
            LogUtil.e("src w = " + w + " src h = " + h);
            LogUtil.e("scale w = " + resizedBitmap.getWidth() + " scale h = " + resizedBitmap.getHeight());

            return resizedBitmap;
        }


        return null;
    }

    @Override
    public Rect getImageBounds() {
        // The int casts drop fractions, so a coordinate of 10.7 becomes 10.
        Rect bounds = new Rect((int)Edge.LEFT.getCoordinate(),
                (int)Edge.TOP.getCoordinate(),
                (int)Edge.RIGHT.getCoordinate(),
                (int)Edge.BOTTOM.getCoordinate());
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The software layer is set again on every draw, before the path clip below.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // save and restore limit the DIFFERENCE clip to the shade fill, so the border, hint image
        // and grid drawn after restore can appear inside the window.
        canvas.save();
        cropRect.left = Edge.LEFT.getCoordinate();
        cropRect.top = Edge.TOP.getCoordinate();
        cropRect.right = Edge.RIGHT.getCoordinate();
        cropRect.bottom = Edge.BOTTOM.getCoordinate();
        // addRoundRect appends to the path, so the reset after the fill keeps window shapes from
        // earlier frames from piling up.
        clipPath.addRoundRect(cropRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        // Only the area outside the rounded window is coloured, because of the clip.
        canvas.drawColor(overlayColor);
        clipPath.reset();
        canvas.restore();
        canvas.drawRoundRect(cropRect, cornerRadius, cornerRadius, borderPaint);
        drawHintBitmap(canvas);
        if (showGrid) drawGrid(canvas);
    }

    /**
     * Each field is read from the layout attributes, with the defaults above used for any
     * attribute that is missing, and setup then places the window.
     */
    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdevan.xun.R.styleable.CropOverlayView, 0, 0);


        try {
            showGrid = typedArray.getBoolean(com.evdevan.xun.R.styleable.CropOverlayView_grid, defaultShowGrid);
            // The marginTop attribute supplies offsetTop, the window's top edge.
            offsetTop = typedArray.getDimensionPixelSize(com.evdevan.xun.R.styleable.CropOverlayView_marginTop, defaultOffsetTop);
            marginX = typedArray.getDimensionPixelSize(com.evdevan.xun.R.styleable.CropOverlayView_marginX, defaultMarginX);
            minSize = typedArray.getDimensionPixelSize(com.evdevan.xun.R.styleable.CropOverlayView_minSize, defaultMinSize);
            maxSize = typedArray.getDimensionPixelSize(com.evdevan.xun.R.styleable.CropOverlayView_maxSize, defaultMaxSize);
            cornerRadius = typedArray.getDimensionPixelSize(com.evdevan.xun.R.styleable.CropOverlayView_cornerRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.context.getResources().getDisplayMetrics()));
            overlayColor = typedArray.getColor(com.evdevan.xun.R.styleable.CropOverlayView_overlayColor, DEFAULT_OVERLAY_COLOR);
        } finally {
            // Recycling in finally releases the attribute array even if a getter throws.
            typedArray.recycle();
        }

        setup(this.context);
    }
}
