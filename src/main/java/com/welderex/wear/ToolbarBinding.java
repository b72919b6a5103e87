/*
 * Abstract toolbar binding that exposes the back button, toolbar and title text as final fields.
 * It also holds a title string that the subclass writes into the title view.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleView;

  protected String title;

  protected ToolbarBinding(Object _bindingComponent, @NonNull View _root,
      ImageView backButton, Toolbar toolbar, TextView titleView) {
    super(_bindingComponent, _root, 0);
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.titleView = titleView;
  }

  public abstract void setTitle(@Nullable String title);

  /**
   * Returns the last value passed to setTitle, or null if setTitle has not been called.
   */
  @Nullable
  public String getTitle() {
    return title;
  }
}
