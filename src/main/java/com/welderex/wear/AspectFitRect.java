/*
 * Works out where a bitmap lands inside a view when it is shrunk to fit, keeping its aspect ratio,
 * and centred. fitRectInView reads both sizes, and computeFitRect does the arithmetic, returning a
 * Rect in view coordinates. A bitmap no larger than the view keeps its own size.
 */
package com.welderex.wear;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public abstract class AspectFitRect {
	/**
	 * @return 图片按照原始比例缩放适配到view中剪裁之后的区域
	 */
	public static Rect fitRectInView(Bitmap bitmap, View view) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();

		return computeFitRect(bitmapWidth, bitmapHeight, viewWidth, viewHeight);
	}

	private static Rect computeFitRect(int bitmapWidth, int bitmapHeight,
			int viewWidth, int viewHeight) {

		// 按照缩放比例不大于1的比例进行缩放
		double sx = (viewWidth < bitmapWidth) ? (double) viewWidth / bitmapWidth
				: Double.POSITIVE_INFINITY;
		double sy = (viewHeight < bitmapHeight) ? (double) viewHeight
				/ bitmapHeight : Double.POSITIVE_INFINITY;

		// 计算实际缩放后的位图的width、height
		double actualBmpWidth;
		double actualBmpHeigh;
		if (sx == Double.POSITIVE_INFINITY && sy == Double.POSITIVE_INFINITY) {
			// view不小于位图，保持原始大小
			actualBmpWidth = bitmapWidth;
			actualBmpHeigh = bitmapHeight;
		} else if (sx <= sy) {
			// sx小，按照宽度缩放
			actualBmpWidth = viewWidth;
			actualBmpHeigh = bitmapHeight * actualBmpWidth / bitmapWidth;
		} else {
			actualBmpHeigh = viewHeight;
			actualBmpWidth = bitmapWidth * actualBmpHeigh / bitmapHeight;
		}

		// 根据位图大小和view的大小的不同情况，进行位置的计算
		int left;
		int top;
		if (actualBmpWidth == viewWidth) {
			left = 0;
			top = (int) Math.round((viewHeight - actualBmpHeigh) / 2.0);
		} else if (actualBmpHeigh == viewHeight) {
			left = (int) Math.round((viewWidth - actualBmpWidth) / 2.0);
			top = 0;
		} else {
			left = (int) Math.round((viewWidth - actualBmpWidth) / 2.0);
			top = (int) Math.round((viewHeight - actualBmpHeigh) / 2.0);
		}

		return new Rect(left, top, (int) Math.ceil(actualBmpWidth) + left,
				(int) Math.ceil(actualBmpHeigh) + top);
	}
}
