/*
 * Returns its stored LinearLayout root from getRoot, fulfilling the ViewBinding contract and
 * nothing more.
 */
package com.evdevan.xun.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FetchListItemBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
