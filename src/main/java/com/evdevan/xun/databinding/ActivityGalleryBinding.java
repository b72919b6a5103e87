/*
 * Satisfies ViewBinding by returning the stored RelativeLayout field as root from getRoot.
 */
package com.evdevan.xun.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityGalleryBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
