/*
 * A horizontal step seekbar that snaps to one of the labels given to setLabels (low, medium, high
 * by default) and reports the chosen index on release. onMeasure fixes the height at 62 dp and
 * derives the spacing between step dots from the width, label count and bitmap sizes. onDraw uses
 * that spacing to place the track, one dot per label, the label texts and the thumb at
 * progressIndex. Touch events map the x coordinate to an index through updateProgress and swap the
 * thumb bitmap while the finger is down. setLabels must be called before the first measure, and
 * setResponseOnTouch before the first release, because both fields are dereferenced there.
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

import java.util.ArrayList;

public class VolumeConfigSeekbar extends View {
	private final  String tag = "CustomConfigSeekbar";

   private int viewWidth;//view宽度 
   private int viewHeight;//view高度
   private int strokeWidth;//线宽
   private int upX=0;//滑动抬起X坐标
   private int upY=0;//滑动抬起Y坐标
   private int moveX=0;//滑动过程中X坐标
   private int moveY=0;//滑动过程中Y坐标
   /**
    * Becomes half the thumb height in the constructor; it insets the track ends and lifts the
    * thumb so it is centred on the track.
    */
   private int padding=38;//计算值
   /**
    * Distance from the track line up to the label baselines: padding plus 22 px.
    */
   private int textOffset=60;//计算值
   private float scale=0;//屏幕缩放计算值
   /**
    * Pixels between neighbouring dots, not counting dot width; set in onMeasure and used by both
    * drawing and updateProgress.
    */
   private int stepSpacing=0;//计算值
   private int downX=0;//触屏按下X坐标
   private int downY=0;//触屏按下Y坐标
   /**
    * Index into labels of the selected step; the three-argument constructor leaves it at 0.
    */
   private int progressIndex;//当前进度Index
   private int thumbOffset=100;//计算值
   /**
    * Index 0 colours the segments before the selection, index 1 the background track.
    */
   private int[] trackColors = {-2140672, 855638016};//已选线条颜色, 底线颜色
   private Canvas bufferCanvas;
   private Bitmap bufferBitmap;
   private Bitmap thumbBitmap,dotBitmap,dotOnBitmap;//三种图片
   private Paint trackPaint;//进度条画笔
   private Paint textPaint;//文字画笔
   private Paint thumbPaint;//thumb画笔
   private int textSize;//文字大小
   private ArrayList labels;//文字标签names
   private ProgressListener2 touchListener;

	/**
	 * Instances created in code start at index 2, because this assignment runs after the delegated
	 * constructor has set 0.
	 */
	public VolumeConfigSeekbar(Context context){
		this(context, null, 0);
		this.progressIndex = 2;
	}

	public VolumeConfigSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}
    //初始化
	public VolumeConfigSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		//缓存bitmap
		this.bufferBitmap = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
		this.bufferCanvas = new Canvas();
		this.bufferCanvas.setBitmap(this.bufferBitmap);
        //三种图片，滑块图片, 进度结点图片(OFF), 进度结点图片(ON)
		this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_0);
		this.dotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spot);
		this.dotOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spot_on);

		// Padding and label offset follow the thumb bitmap's actual size, so a different image
		// moves the track and labels.
		this.padding = this.thumbBitmap.getHeight() / 2;
		this.textOffset = this.padding + 22;
		this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, getResources().getDisplayMetrics());//文字大小
		this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics());//线条宽度
		this.trackPaint = new Paint(4);
		this.trackPaint.setAntiAlias(true);
		this.trackPaint.setStrokeWidth(3.0F);

		this.textPaint = new Paint(4);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextSize(this.textSize);
		this.textPaint.setColor(-4868684);

		this.thumbPaint = new Paint(4);
		this.thumbPaint.setAntiAlias(true);
		this.progressIndex = 0;
	}

	private void updateProgress(int moveX, int moveY){
		if (moveX <= this.viewWidth - this.padding / 2) {
			// Moves to the next step once x passes two thirds of a step: with stepSpacing 447, x
			// 300 gives (300 + 149) / 447 = 1 and x 290 gives 0. Beyond viewWidth - padding/2 the
			// index jumps to the last label.
			this.progressIndex = Math.max(0, ((moveX + this.stepSpacing / 3) / this.stepSpacing));
		} else {
			this.progressIndex = this.labels.size() - 1;
		}
		invalidate();
	}
    //Set display names of the seekbar
	public void setLabels(ArrayList labels) {
		// A null list is replaced by the three default labels. Items are cast to String when
		// drawn, so the list must hold strings.
		if (labels == null) {
			labels = new ArrayList();
			String[] strLabels = {"低", "中", "高"};
			for (String label : strLabels) {
				labels.add(label);
			}
		}
		this.labels = labels;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.trackPaint.setColor(Color.WHITE);
		this.trackPaint.setStyle(Paint.Style.FILL);
		this.trackPaint.setAlpha(0);
		canvas.drawRect(0.0F, 0.0F, getMeasuredWidth(), getMeasuredHeight(), this.trackPaint);
		canvas.drawBitmap(this.bufferBitmap, 0.0F, 0.0F, null);
		this.trackPaint.setAlpha(255);
		this.trackPaint.setColor(this.trackColors[1]);
		// The background track runs at two thirds of the height, from padding to just short of the
		// right end.
		canvas.drawLine(this.padding, this.viewHeight * 2 / 3, this.viewWidth - this.padding - this.dotOnBitmap.getWidth() / 2, this.viewHeight * 2 / 3, this.trackPaint);
		for (int i = 0; i < this.labels.size(); i++) {
			// Steps below progressIndex get a coloured segment to the next dot and the on dot; the
			// rest get the plain dot, with the last one pinned to the right end. Dot i sits at
			// i*stepSpacing + thumbWidth/2 + i*dotWidth, for example 447 + 30 + 20 = 497 for i =
			// 1.
			if (i < this.progressIndex) {
				this.trackPaint.setColor(this.trackColors[0]);
				canvas.drawLine(i * this.stepSpacing + this.thumbBitmap.getWidth() / 2 + (i + 1) * this.dotOnBitmap.getWidth(), this.viewHeight * 2 / 3, this.thumbBitmap.getWidth() / 2 + i * this.stepSpacing + (i + 1) * this.dotOnBitmap.getWidth() + this.stepSpacing, this.viewHeight * 2 / 3, this.trackPaint);
				canvas.drawBitmap(this.dotOnBitmap, i * this.stepSpacing + this.thumbBitmap.getWidth() / 2 + i * this.dotOnBitmap.getWidth(), this.viewHeight * 2 / 3 - this.dotOnBitmap.getHeight() / 2, this.trackPaint);
			} else {
				this.trackPaint.setAlpha(255);
				if (i == this.labels.size() - 1) {
					canvas.drawBitmap(this.dotBitmap, this.viewWidth - this.dotOnBitmap.getWidth() - this.padding / 2, this.viewHeight * 2 / 3 - this.dotBitmap.getHeight() / 2, this.trackPaint);
				} else {
					canvas.drawBitmap(this.dotBitmap, i * this.stepSpacing + this.thumbBitmap.getWidth() / 2 + i * this.dotOnBitmap.getWidth(), this.viewHeight * 2 / 3 - this.dotBitmap.getHeight() / 2, this.trackPaint);
				}
			}
			// The last label lines up with the pinned last dot; the other labels start at their
			// dot's x.
			if (i == this.labels.size() - 1) {
				canvas.drawText((String) this.labels.get(i), this.viewWidth - this.dotOnBitmap.getWidth() - this.padding / 4 - this.textSize / 2, this.viewHeight * 2 / 3 - this.textOffset, this.textPaint);
			} else {
				canvas.drawText((String) this.labels.get(i), i * this.stepSpacing + this.thumbBitmap.getWidth() / 2 + i * this.dotOnBitmap.getWidth(), this.viewHeight * 2 / 3 - this.textOffset, this.textPaint);
			}
		}
		// The thumb is drawn last so it covers the track. At the last index it follows the pinned
		// right dot; otherwise it sits a quarter of its width left of its dot.
		if (this.progressIndex == this.labels.size() - 1) {
			canvas.drawBitmap(this.thumbBitmap, this.viewWidth - this.dotOnBitmap.getWidth() - this.padding / 2 - this.thumbBitmap.getWidth() / 2, this.viewHeight * 2 / 3 - this.padding, this.thumbPaint);
		} else {
			canvas.drawBitmap(this.thumbBitmap, this.thumbBitmap.getWidth() / 2 + this.progressIndex * this.stepSpacing + this.progressIndex * this.dotOnBitmap.getWidth() - this.thumbBitmap.getWidth() / 4, this.viewHeight * 2 / 3 - this.padding, this.thumbPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		MeasureSpec.getMode(widthMeasureSpec);
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getMode(heightMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		this.scale = Math.max((float) (this.viewWidth / 1080), (float) (this.viewHeight / 1920));
		// Height ignores the spec and is fixed at 62 dp; viewHeight then drives every vertical
		// position in onDraw.
		this.viewHeight = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62.0F, getResources().getDisplayMetrics()));
		setMeasuredDimension(this.viewWidth, this.viewHeight);
		// Narrowed after the measured size is set, so the view keeps its full width while the
		// layout math uses less.
		this.viewWidth -= this.padding / 2;
		// Needs at least two labels, since it divides by size minus one. Example: 985 px, three 20
		// px dots and a 60 px thumb give (985 - 60 - 30) / 2 = 447.
		this.stepSpacing = ((this.viewWidth - this.labels.size() * this.dotBitmap.getWidth() - this.thumbBitmap.getWidth() / 2) / (this.labels.size() - 1));
		this.thumbOffset = (this.stepSpacing / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returning true keeps the rest of the gesture coming to this view.
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The thumb shows set_button_1 on DOWN and MOVE and goes back to set_button_0 on UP.
			this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_1);
			this.moveX = ((int) event.getX());
			this.moveY = ((int) event.getY());
			updateProgress(this.moveX, this.moveY);
			break;
		case MotionEvent.ACTION_DOWN:
			this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_1);
			this.downX = ((int) event.getX());
			this.downY = ((int) event.getY());
			updateProgress(this.downX, this.downY);
			break;
		case MotionEvent.ACTION_UP:
			this.thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_button_0);
			this.upX = ((int) event.getX());
			this.upY = ((int) event.getY());
            updateProgress(this.upX, this.upY);
			// The index is reported only on release, after the final snap.
			this.touchListener.onProgress(this.progressIndex);
			break;
		}
		return true;
	}

	/**
	 * Sets the index and redraws without calling the listener.
	 */
	public void setProgress(int progressIndex) {
		this.progressIndex = progressIndex;
		invalidate();
	}

	public void setResponseOnTouch(ProgressListener2 touchListener) {
		this.touchListener = touchListener;
	}
}
