/*
 * Satisfies ViewBinding by returning the stored RelativeLayout field from getRoot as the layout's
 * root view.
 */
package com.evdevan.xun.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityFetchCardsBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
