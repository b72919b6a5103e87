package com.evdevan.xun.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HoriScrollviewCustom extends HorizontalScrollView{

	OnScrollStopListener scrollListener;
	
	int scrollDelay = 100;
	int contentWidth = 0;
	
	int lastScrollX;
	
	/**
	 * Polls every scrollDelay ms. It reports the right edge when the content's end is in view, and
	 * once the offset has not moved since the last poll the stop (at the left edge or in the
	 * middle); otherwise it polls again.
	 */
	Runnable scrollStopRunnable = new Runnable() {
		public void run() {
			int currentScrollX = getScrollX();
			if (contentWidth - currentScrollX <= getWidth()) {
				scrollListener.onScrollToRightEdge();
				return;
			}
			if (lastScrollX == currentScrollX) {
				if (currentScrollX == 0) {
					scrollListener.onScrollToLeftEdge();
				} else {
					scrollListener.onScrollToMiddle();
				}
				scrollListener.onScrollStopped();
			} else {
				startScrollCheck();
			}
		}
	};
	
	public HoriScrollviewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnScrollStopListner(OnScrollStopListener listener) {
		this.scrollListener = listener;
	}
	
	public void startScrollCheck() {
		lastScrollX = getScrollX();
		postDelayed(scrollStopRunnable, scrollDelay);
		
		computeContentWidth();
	}
	
	/**
	 * Child widths are summed once; the sum stays 0 before layout, so it is retried on every
	 * check.
	 */
	private void computeContentWidth() {
		if (contentWidth <= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				contentWidth += getChildAt(i).getWidth();
			}
		}
	}
	
	public interface OnScrollStopListener {
		void onScrollStopped();
		void onScrollToLeftEdge();
		void onScrollToRightEdge();
		void onScrollToMiddle();
	}
	
}
