package com.bralalor.client.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HoriScrollviewCustom extends HorizontalScrollView{

	OnScrollStopListener scrollListener;
	
	int scrollDelay = 100;
	int contentWidth = 0;
	
	int lastScrollX;
	
	/**
	 * Polls every scrollDelay ms. It reports the end when content width minus scroll offset is
	 * exactly 540, idle when the offset has not moved since the last poll, and otherwise polls
	 * again.
	 */
	Runnable scrollStopRunnable = new Runnable() {
		public void run() {
			int currentScrollX = getScrollX();
			if (contentWidth - currentScrollX == 540) {
				scrollListener.onScrollEnd();
				return;
			}
			if (lastScrollX == currentScrollX) {
				scrollListener.onScrollIdle();
			} else {
				checkScrollStop();
			}
		}
	};
	
	public HoriScrollviewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnScrollStopListner(OnScrollStopListener listener) {
		this.scrollListener = listener;
	}
	
	public void checkScrollStop() {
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
		void onScrollStart();
		void onScrollStop();
		void onScrollIdle();
		void onScrollEnd();
	}
	
}
