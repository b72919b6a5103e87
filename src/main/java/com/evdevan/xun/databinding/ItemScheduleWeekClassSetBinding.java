/*
 * Gives the item layout's CardView root through the ViewBinding getRoot method, its only behavior.
 */
package com.evdevan.xun.databinding;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ItemScheduleWeekClassSetBinding implements ViewBinding {
    
	private CardView rootView;
    
	@Override
	public CardView getRoot() {
		return rootView;
	}

}
