/*
 * Serves a fixed array of views as ViewPager pages, where each page object is the view itself.
 */
package com.evdevan.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CalendarViewAdapter<V extends View> extends PagerAdapter {
	
	private View[] views;
	
	public CalendarViewAdapter(View[] views) {

		this.views = views;
	}
	
	public View[] getViews() {
		return views;
	}

	/**
	 * Removes the same array entry that instantiateItem added for this position.
	 */
	public void destroyItem(ViewGroup container, int position, Object object)  {

		((ViewPager) container).removeView(views[position]);

	}

	public int getCount()  {
		return views.length;
	}

	/**
	 * Inserts the page at child index 0 and returns the view, which isViewFromObject compares by
	 * identity.
	 */
	public Object instantiateItem(ViewGroup container, int position)  {

		((ViewPager) container).addView(views[position], 0);
		return views[position];
	}

	public boolean isViewFromObject(View view, Object object)  {
		return (view == (View) object);
	}

}
