/*
 * Exposes a LinearLayout as the binding's root view, and getRoot hands back the stored field
 * unchanged.
 */
package com.evdevan.xun.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class HeadCommentBinding implements ViewBinding {
	private LinearLayout root;
	
	@Override
	public LinearLayout getRoot() {
		return root;
	}
}
