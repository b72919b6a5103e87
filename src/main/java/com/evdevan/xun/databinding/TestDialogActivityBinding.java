/*
 * Declares the abstract data binding for a layout with a ConstraintLayout title area, eight
 * RelativeLayout rows, an image view and a title TextView, each held as a non-null final field. It
 * also holds the two bindable variables, a click listener and a TestDialogViewModel, which the
 * generated subclass stores, marks dirty and reads when binding.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.evdevan.test.dialog.TestDialogViewModel;

public abstract class TestDialogActivityBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final RelativeLayout firstRow;

  @NonNull
  public final RelativeLayout forthRow;

  @NonNull
  public final RelativeLayout fourthRow;

  @NonNull
  public final RelativeLayout fifthRow;

  @NonNull
  public final RelativeLayout sixthRow;

  @NonNull
  public final RelativeLayout seventhRow;

  @NonNull
  public final RelativeLayout eighthRow;

  @NonNull
  public final RelativeLayout ninthRow;

  @NonNull
  public final AppCompatImageView ivTestRemount;

  @NonNull
  public final TextView titleTv;

  /**
   * The subclass's setter stores the listener here, and the click callbacks read it only when a
   * click happens.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Observable text fields of this model are read during rebinding; the setter for it exists only
   * in the implementation.
   */
  @Bindable
  protected TestDialogViewModel mViewModel;

  /**
   * _localFieldCount sizes the superclass's table of observed fields; the subclass passes 7, one
   * for each observable string it registers.
   */
  protected TestDialogActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clTitle, RelativeLayout firstRow,
      RelativeLayout forthRow, RelativeLayout fourthRow, RelativeLayout fifthRow,
      RelativeLayout sixthRow, RelativeLayout seventhRow, RelativeLayout eighthRow,
      RelativeLayout ninthRow, AppCompatImageView ivTestRemount, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTitle = clTitle;
    this.firstRow = firstRow;
    this.forthRow = forthRow;
    this.fourthRow = fourthRow;
    this.fifthRow = fifthRow;
    this.sixthRow = sixthRow;
    this.seventhRow = seventhRow;
    this.eighthRow = eighthRow;
    this.ninthRow = ninthRow;
    this.ivTestRemount = ivTestRemount;
    this.titleTv = titleTv;
  }

  /**
   * Left abstract so the implementation can store the listener, set its dirty bit and request a
   * rebind.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
