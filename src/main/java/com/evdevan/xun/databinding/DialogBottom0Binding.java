package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_bottom_0: the layout declares no variables; it holds the views with ids, in the order
 * DialogBottom0BindingImpl passes them.
 */
public abstract class DialogBottom0Binding extends ViewDataBinding {
  public final ConstraintLayout bottomCl;

  public final TextView itemName;

  public final AppCompatButton tvCancel;

  public final AppCompatButton tvConfirm;

  public final AppCompatTextView tvTitle;

  protected DialogBottom0Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomCl, TextView itemName, AppCompatButton tvCancel,
      AppCompatButton tvConfirm, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomCl = bottomCl;
    this.itemName = itemName;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }
}
