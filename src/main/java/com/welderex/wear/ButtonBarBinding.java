/*
 * Abstract binding for a bar holding cancel and submit buttons inside a LinearLayout. The subclass
 * constructor sets the three views once as final fields.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonBarBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final LinearLayout rootLayout;

  protected ButtonBarBinding(Object _bindingComponent, @NonNull View _root,
      MaterialButton btnCancel, MaterialButton btnSubmit, LinearLayout rootLayout) {
    // Zero observable local fields, so nothing in this binding is watched for changes.
    super(_bindingComponent, _root, 0);
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.rootLayout = rootLayout;
  }
}
