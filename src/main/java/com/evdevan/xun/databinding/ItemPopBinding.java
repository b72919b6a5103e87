/*
 * Gives the item layout's ConstraintLayout root through the ViewBinding getRoot method, its only
 * behavior.
 */
package com.evdevan.xun.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemPopBinding implements ViewBinding {

	private ConstraintLayout rootView;
    
	@Override
	public ConstraintLayout getRoot() {
		return rootView;
	}

}
