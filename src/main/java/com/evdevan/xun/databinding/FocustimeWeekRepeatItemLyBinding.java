/*
 * Minimal ViewBinding: getRoot returns the stored ConstraintLayout root, typed as
 * ConstraintLayout, and nothing else.
 */
package com.evdevan.xun.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FocustimeWeekRepeatItemLyBinding implements ViewBinding {
  private ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
