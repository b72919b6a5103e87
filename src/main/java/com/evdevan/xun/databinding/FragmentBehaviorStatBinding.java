/*
 * Holds a FrameLayout root and returns it from getRoot, the only ViewBinding member here.
 */
package com.evdevan.xun.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentBehaviorStatBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
