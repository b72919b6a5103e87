/*
 * Gives the item layout's LinearLayout root through the ViewBinding getRoot method, its only
 * behavior.
 */
package com.evdevan.xun.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemImageViewBinding implements ViewBinding {

	private LinearLayout rootView;

	@Override
	public LinearLayout getRoot() {
		return rootView;
	}

}
