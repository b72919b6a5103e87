/*
 * Declares the bindable surface of a bottom edit dialog layout: seven exposed views and twelve
 * variables, each with an abstract setter and a plain getter. A subclass implements the setters,
 * which store the value in the matching protected field and, for most of them, schedule a rebind.
 * The getters only read those fields back, so they return whatever the last setter call stored, or
 * null before any call.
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

import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;

public abstract class DialogEditBottomBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final LinearLayout bottomBar;

  public final AppCompatEditText editText;

  public final AppCompatImageView closeIcon;

  public final AppCompatButton leftButton;

  public final AppCompatButton rightButton;

  public final AppCompatTextView titleText;

  /**
   * Shown on leftButton by the implementation; rightButton takes its label from mRightText
   * instead.
   */
  protected String mConfirmText;

  protected String mTitle;

  protected Drawable mIconBackground;

  protected Float mTextSize;

  protected String mRightText;

  /**
   * Handed to the included title item's setCentered, not used to show or hide bottomBar.
   */
  protected Boolean mShowBottomItem;

  protected View.OnClickListener mListener;

  /**
   * Read as a Boolean to decide closeIcon visibility, with a null field or null value counting as
   * false; any other value type fails the cast.
   */
  protected ObservableField mImageVisible;

  /**
   * Null counts as false, so the left button is shown unless this is explicitly Boolean.TRUE.
   */
  protected Boolean mLeftButtonHidden;

  /**
   * Expected to hold a String and kept in two-way sync with editText: typed text is written into
   * it, and later changes to it are pushed back to the field.
   */
  protected ObservableField mInputText;

  protected BottomEditDialog.TYPE mType;

  protected String mHint;

  /**
   * _localFieldCount is the number of observable slots the superclass tracks; the implementation
   * passes 2, one for imageVisible and one for inputText.
   */
  protected DialogEditBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, LinearLayout bottomBar, AppCompatEditText editText,
      AppCompatImageView closeIcon, AppCompatButton leftButton, AppCompatButton rightButton,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.bottomBar = bottomBar;
    this.editText = editText;
    this.closeIcon = closeIcon;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.titleText = titleText;
  }

  public abstract void setConfirmText(String confirmText);

  public abstract void setTitle(String title);

  public abstract void setIconBackground(Drawable iconBackground);

  public abstract void setTextSize(Float textSize);

  public abstract void setRightText(String rightText);

  public abstract void setShowBottomItem(Boolean showBottomItem);

  public abstract void setListener(@Nullable View.OnClickListener listener);

  public abstract void setImageVisible(ObservableField imageVisible);

  public abstract void setLeftButtonHidden(Boolean leftButtonHidden);

  public abstract void setInputText(ObservableField inputText);

  public abstract void setType(BottomEditDialog.TYPE type);

  public abstract void setHint(String hint);

  /** The input field, looked up by the layout id mEdit. */
  public AppCompatEditText getMEdit() { return editText; }

  public String getConfirmText() { return mConfirmText; }

  public String getTitle() { return mTitle; }

  public Drawable getIconBackground() { return mIconBackground; }

  public Float getTextSize() { return mTextSize; }

  public String getRightText() { return mRightText; }

  public Boolean getShowBottomItem() { return mShowBottomItem; }

  public View.OnClickListener getListener() { return mListener; }

  public ObservableField getImageVisible() { return mImageVisible; }

  public Boolean getLeftButtonHidden() { return mLeftButtonHidden; }

  public ObservableField getInputText() { return mInputText; }

  public BottomEditDialog.TYPE getType() { return mType; }

  public String getHint() { return mHint; }
}
