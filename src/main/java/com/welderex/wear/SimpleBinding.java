/*
 * Base binding for a layout bound only through its root view: it has no view fields and zero
 * observable local fields.
 */
package com.welderex.wear;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SimpleBinding extends ViewDataBinding {
  protected SimpleBinding(Object _bindingComponent, @NonNull View _root) {
    super(_bindingComponent, _root, 0);
  }
}
