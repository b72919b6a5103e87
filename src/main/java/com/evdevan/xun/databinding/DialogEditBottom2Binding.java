/*
 * Holds the state and view handles of a bottom dialog with an input box and two buttons. Bound
 * values sit in protected fields that a subclass writes, and the view fields are fixed by the
 * constructor. Two of the values are ObservableField objects, so the subclass can watch them for
 * later changes. The rest are plain values replaced through the abstract setters, and the getters
 * only return the stored fields.
 */
package com.evdevan.xun.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog2;

/**
 * 有输入框的双按钮底部弹出框
 */
public abstract class DialogEditBottom2Binding extends ViewDataBinding {
  protected String mItemText;

  protected Boolean mItemEnabled;

  protected String mCancelText;

  protected View.OnClickListener mListener;

  /**
   * Raw ObservableField. The subclass reads and writes its content as a String and also pushes
   * typed text back into it.
   */
  protected ObservableField mInputField;

  /**
   * When true, the subclass hides cancelButton; null counts as false.
   */
  protected Boolean mSecondButtonHidden;

  protected Drawable mBackground;

  protected String mConfirmText;

  /**
   * Raw ObservableField whose content the subclass casts to Boolean to decide whether imageView is
   * shown; a null field or null content hides it.
   */
  protected ObservableField mImageVisibleField;

  protected Float mTextSize;

  protected String mHint;

  /**
   * The subclass only stores this value; no view depends on it.
   */
  protected BottomEditDialog2.TYPE mType;

  public final LinearLayout buttonContainer;

  public final AppCompatButton cancelButton;

  public final AppCompatButton confirmButton;

  public final AppCompatEditText inputEditText;

  public final AppCompatImageView imageView;

  public final ConstraintLayout rootLayout;

  public final AppCompatTextView titleView;

  /**
   * Views arrive already cast from the subclass's bindings array. The field count tells the base
   * class how many observable objects it may register; the subclass passes two.
   */
  protected DialogEditBottom2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, LinearLayout buttonContainer, AppCompatEditText inputEditText,
      AppCompatImageView imageView, AppCompatButton cancelButton, AppCompatButton confirmButton,
      AppCompatTextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.buttonContainer = buttonContainer;
    this.inputEditText = inputEditText;
    this.imageView = imageView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.titleView = titleView;
  }

  public abstract void setItemText(String itemText);

  public abstract void setItemEnabled(Boolean itemEnabled);

  public abstract void setCancelText(String cancelText);

  public abstract void setListener(@Nullable View.OnClickListener listener);

  public abstract void setInputField(ObservableField inputField);

  public abstract void setSecondButtonHidden(Boolean secondButtonHidden);

  public abstract void setBackground(Drawable background);

  public abstract void setConfirmText(String confirmText);

  public abstract void setImageVisibleField(ObservableField imageVisibleField);

  public abstract void setTextSize(Float textSize);

  public abstract void setHint(String hint);

  public abstract void setType(BottomEditDialog2.TYPE type);

  public String getItemText() { return mItemText; }

  public Boolean getItemEnabled() { return mItemEnabled; }

  public String getCancelText() { return mCancelText; }

  public View.OnClickListener getListener() { return mListener; }

  public ObservableField getInputField() { return mInputField; }

  public Boolean getSecondButtonHidden() { return mSecondButtonHidden; }

  public Drawable getBackground() { return mBackground; }

  public String getConfirmText() { return mConfirmText; }

  public ObservableField getImageVisibleField() { return mImageVisibleField; }

  public Float getTextSize() { return mTextSize; }

  public String getHint() { return mHint; }

  public BottomEditDialog2.TYPE getType() { return mType; }
}
