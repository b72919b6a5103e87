/*
 * Abstract binding for one dictation result card. It exposes a lookup button plus time and title
 * texts as final view fields, and holds the result model that the subclass writes into the views.
 */
package com.welderex.wear;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welderex.wear.pojo.DictationResultInfo;

public abstract class DictationResultBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton lookupButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  protected DictationResultInfo result;

  protected DictationResultBinding(Object _bindingComponent,
      @NonNull View _root, MaterialButton lookupButton, TextView timeText, TextView titleText) {
    super(_bindingComponent, _root, 0);
    this.lookupButton = lookupButton;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  /**
   * The implementation stores the model, marks it dirty and schedules a rebind; null is accepted.
   */
  public abstract void setResult(@Nullable DictationResultInfo result);
}
