/*
 * Implements ViewBinding by returning the stored ConstraintLayout field as the layout's root view
 * from getRoot.
 */
package com.evdevan.xun.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityGuardReportWelcomeBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
