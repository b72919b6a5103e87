/*
 * Image view that draws its image as a circle or a rounded rectangle by painting the bitmap
 * through a BitmapShader instead of letting ImageView draw it. setImageDrawable and
 * setImageResource turn the drawable into a bitmap. onMeasure squares the view for the circle and
 * onSizeChanged builds the rectangle, then onDraw rebuilds the shader from the current sizes
 * before filling the shape. shapeType 0 is a circle and 1, the default, is a rounded rectangle.
 */
package com.evdevan.xun.dialBg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evdevan.xun.R;

public class RoundImageView extends AppCompatImageView {

    private Paint paint;
    private BitmapShader shader;
    private Matrix matrix = new Matrix();
    /**
     * This is the bitmap that onDraw paints; while it is null nothing is drawn.
     */
    private Bitmap bitmap;

    //圆角矩形
    private RectF rect;

    //圆形
    private int radius;
    /**
     * Side length of the square view in circle mode, set in onMeasure.
     */
    private int size;

    private int cornerRadius; //圆角

    private int shapeType; //形状

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The corner radius defaults to 10dp in pixels, for example 30px at a density of 3.
        cornerRadius = array.getDimensionPixelSize(R.styleable.RoundImageView_cornerRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        shapeType = array.getInt(R.styleable.RoundImageView_shapeType, 1);
        array.recycle();
    }

    private void updateShader() {
        // If the superclass constructor sets an image, this runs before the field initializer
        // assigns matrix and before the constructor creates paint; the null matrix check makes it
        // return in that case.
        if (bitmap == null || matrix == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        //缩放
        float scale = 1.0f;

        if (shapeType == 0) { //圆
            // Scales the bitmap's shorter side to the view size: a 400x300 bitmap in a 200px
            // circle gets 200/300≈0.667. The matrix only scales, so the shape covers the bitmap's
            // top-left region.
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = size * 1.0f / bSize;
        } else if (shapeType == 1) { //圆角矩形
            float scaleX = getWidth() * 1.0f / bitmap.getWidth();
            float scaleY = getHeight() * 1.0f / bitmap.getHeight();
            // The larger scale makes the bitmap cover both sides: a 300x200 view with a 600x600
            // bitmap gives max(0.5, 0.333)=0.5, so 300x300 is drawn and the bottom 100px are cut
            // off.
            scale = Math.max(scaleX, scaleY);
        }

        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);

        paint.setShader(shader);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;

        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;
        try {
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so it is rendered into a 2x2 bitmap that
                // the shader scale then enlarges, by 100 for a 200px circle.
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only the shaped bitmap appears; the shader is rebuilt
        // on every draw so it follows the latest view and bitmap sizes.
        if (bitmap == null) {
            return;
        }

        updateShader();

        switch (shapeType) {
            case 1: //圆角矩形
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;

            case 0: //圆
            // Any shapeType other than 1 takes the circle branch.
            default:
                canvas.drawCircle(radius, radius, radius, paint);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (shapeType == 0) {
            // For a circle the view is squared to its smaller measured side: 300x200 becomes
            // 200x200 with a radius of 100.
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = size / 2;
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        if (shapeType == 1) { //圆角矩形
            // The rectangle spans the whole view; only rounded-rectangle mode uses it.
            rect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The bitmap is read from getDrawable after super has resolved the resource id into a
        // drawable.
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }
}
