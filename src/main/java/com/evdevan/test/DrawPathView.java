/*
 * Draws a dashed crosshair through the view's centre and plots added integer points around it at
 * four times scale, with y pointing up. It can also animate a polyline through those points.
 * startAnimation copies the points into scaled float points, builds a Path and measures it, then a
 * three-second animator feeds values from 0 to 1 into applyPhase, which shifts a dash effect so
 * the line appears to grow from its first point. The centre comes from onSizeChanged, and the path
 * is painted only while showPath is true.
 */
package com.evdevan.test;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.MotionEvent;
import android.view.View;

import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;

public class DrawPathView extends View {
    private int viewWidth=0, viewHeight=0;
    private Paint pointPaint;
    private Paint centerPaint;
    private Paint guidePaint;
    private Paint fillPaint;

    private Path path;
    private int centerX=0,centerY=0;

    /**
     * Holds the trace points (int x, y; android.graphics.Point once, android.graphics.Point now). The
     * list is untyped, so each entry is cast when read.
     */
    public ArrayList points = new ArrayList<android.graphics.Point>();

    /**
     * When true, onDraw strokes path, which is assigned only by startAnimation when at least one
     * point exists.
     */
    public boolean showPath = false;
    private Paint pathPaint;
    /**
     * Length of the last built path in pixels, used by applyPhase as both the dash size and the
     * gap size.
     */
    private float pathLength = 0.0f;

    private class Point2 {
        public float x=0.0f;
        public float y=0.0f;
    }
    /**
     * Scaled copies of points, rebuilt from scratch by each startAnimation call.
     */
    private ArrayList<Point2 > pathPoints = new ArrayList<Point2>();

    public DrawPathView(Context context) {
        super(context);
        this.initBasePaints();
        this.initPathPaints();
    }

    static void updatePhase(DrawPathView view, float phase){
        view.applyPhase(phase);
    }

    private void clearPathPoints(){
        this.pathPoints.clear();
    }

    private void drawGuides(Canvas canvas){
        canvas.drawCircle(viewWidth/2,viewHeight/2, 4, centerPaint);
        DashPathEffect effects = new DashPathEffect(new float[]{8,8,8,8},1);
        guidePaint.setPathEffect(effects);

        Path pathHorizontal = new Path();
        // Both guide lines run from minus one view size to twice the size, so they span the whole
        // view; the dashes are 8 pixels on and 8 off.
        pathHorizontal.moveTo(0 - viewWidth, viewHeight / 2);
        pathHorizontal.lineTo(viewWidth*2, viewHeight / 2);
        canvas.drawPath(pathHorizontal, guidePaint);
        // 画竖直的虚线
        Path pathVertical = new Path();
        pathVertical.moveTo(viewWidth / 2, 0 - viewHeight);
        pathVertical.lineTo(viewWidth / 2, viewHeight * 2);
        canvas.drawPath(pathVertical, guidePaint);
    }
    private void drawPoints(Canvas canvas){
        for(int i=0;i<points.size();++i){
            int x = ((android.graphics.Point)points.get(i)).x;
            // Coordinates are scaled by four and y is negated so that positive y points up; for
            // example (3, 5) is drawn at (centerX + 12, centerY - 20).
            x*=4;
            int y = 0 - ((android.graphics.Point)points.get(i)).y;
            y*=4;
            canvas.drawCircle(centerX + x, centerY + y,4,pointPaint);
        }
    }
    private void initBasePaints(){
        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setAntiAlias(true);
        centerPaint = new Paint();
        centerPaint.setColor(Color.BLUE);
        centerPaint.setAntiAlias(true);
        guidePaint = new Paint();
        guidePaint.setColor(Color.BLUE);
        guidePaint.setAntiAlias(true);
        guidePaint.setStyle(Paint.Style.STROKE);
    }

    private void initPathPaints(){
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.RED);
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle( Paint.Style.STROKE );//设置为空心
        pathPaint.setColor( Color.BLUE);
        pathPaint.setStrokeWidth( 10); // 设置线宽
    }

    private void buildPathPoints(){
        this.clearPathPoints();
        for(int i=0;i<points.size();++i){
            Point2 p = new Point2();
            // Uses the same scaling and y flip as drawPoints, so the animated line passes through
            // the drawn dots.
            p.x = ((android.graphics.Point)points.get(i)).x;
            p.x*=4;
            p.y = 0 - ((android.graphics.Point)points.get(i)).y;
            p.y*=4;

            this.pathPoints.add(p);
        }
    }

    private void applyPhase(float phase){
        // Dash and gap both equal the path length, so the offset decides how much is visible: with
        // length 200 and phase 0.25 the offset is 150, leaving the first 50 pixels drawn; phase 0
        // shows nothing and phase 1 shows the whole path.
        pathPaint.setPathEffect( new DashPathEffect( new float[]{pathLength, pathLength}, pathLength - phase * pathLength ));
        invalidate();
    }

    public void reset() {
        this.points.clear();
        this.clearPathPoints();
        invalidate();
    }
    public void startAnimation() {
        this.buildPathPoints();
        // With no points nothing is built, and path and pathLength keep their previous values.
        if ((pathPoints != null) && (pathPoints.size() > 0)) {

            path = new Path();
            path.moveTo(centerX + pathPoints.get(0).x, centerY + pathPoints.get(0).y);
            for (int i = 1; i < pathPoints.size(); ++i) {
                path.lineTo(centerX + pathPoints.get(i).x, centerY + pathPoints.get(i).y);
            }

            // The path is open (forceClosed is false), so the length does not include a segment
            // back to the start.
            PathMeasure measure = new PathMeasure(path, false);
            pathLength = measure.getLength();

            ObjectAnimator obj = ObjectAnimator.ofFloat(this, "xxxx", new float[]{0.0f, 1.0f} );
            obj.setDuration(3000);
            // The listener drives the redraw: each update passes the current value to updatePhase,
            // which replaces the dash effect and invalidates the view.
            obj.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float v = (Float) valueAnimator.getAnimatedValue();
                    LogUtil.e("onAnimationUpdate :" + String.valueOf(v));
                    updatePhase(DrawPathView.this, v);
                }
            });
            obj.start();
        }
    }

    public void stop() {
    }

    public void addPoint(android.graphics.Point p) {
        this.points.add(p);
        invalidate();
    }


    /**
     * Unlike reset, this neither clears pathPoints nor requests a redraw.
     */
    public void clearPoints() {
        if(this.points!=null) {
            this.points.clear();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.drawGuides(canvas);
        this.drawPoints(canvas);
        if(showPath == true) {
            canvas.drawPath(path, pathPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Integer division puts the centre on the lower middle pixel; for example, a width of 1081
        // gives 540.
        centerX = w / 2;
        centerY = h / 2;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        return super.onTouchEvent(event);
    }
}
