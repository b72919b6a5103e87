/*
 * A seven-column grid with one-pixel gaps on a grey background, as wide as its parent, for the
 * calendar's cells.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bralalor.client.R;

class CalendarGridView extends GridView {
	private Context context;
	/**
	 * 自定义网格视图控件
	 * @param context  上下文
	 */
	public CalendarGridView(Context context) {
		super(context);
		this.context = context;
		setupGrid();
	}
	
	/**
	 * 网格初始化
	 */
	private void setupGrid() {
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setNumColumns(7);
		setGravity(Gravity.CENTER_VERTICAL);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setBackgroundColor(context.getResources().getColor(R.color.xiaomi_bg_grey));
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int cellWidth = dm.widthPixels / 7;
		// Pads the left by half the width left over after seven whole cells: 1080 px gives cells
		// of 154, a remainder of 2 and a padding of 1.
		int xpadding = (dm.widthPixels - cellWidth * 7) / 2;
		setPadding(xpadding,0,0,0);
	}
}
