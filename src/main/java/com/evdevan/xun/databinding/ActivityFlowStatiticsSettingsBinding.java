/*
 * Satisfies ViewBinding by returning the stored LinearLayout field from getRoot as the layout's
 * root view.
 */
package com.evdevan.xun.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityFlowStatiticsSettingsBinding implements ViewBinding {
  private LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
