/*
 * Gives the item layout's RelativeLayout root through the ViewBinding getRoot method, its only
 * behavior.
 */
package com.evdevan.xun.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemScheduleCard1Binding implements ViewBinding {
    
	private RelativeLayout rootView;
    
	@Override
	public RelativeLayout getRoot() {
		return rootView;
	}

}
