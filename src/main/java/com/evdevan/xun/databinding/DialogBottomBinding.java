/*
 * Holds the state and view handles of a bottom dialog without an input box. The bound values
 * (title, button texts, text size, centering, visibility, type and click listener) live in
 * protected fields that a subclass writes, and this class only reads them back. Each setter is
 * abstract so the subclass can flag the change and schedule a rebind. The view fields are fixed
 * once by the constructor.
 */
package com.evdevan.xun.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;

/**
 * 无输入框的底部弹出框
 */
public abstract class DialogBottomBinding extends ViewDataBinding {
  protected View.OnClickListener mListener;

  protected String mTitle;

  protected String mSecondButtonText;

  protected Float mTextSize;

  protected String mFirstButtonText;

  protected Boolean mTitleCentered;

  protected Boolean mVisible;

  /**
   * During binding this is compared against TYPE_SEL; any other value, including null, hides the
   * list.
   */
  protected BottomSelectorDialog.TYPE mType;

  public final AppCompatButton firstButton;

  public final AppCompatTextView headerTitleView;

  public final RecyclerView listView;

  public final ConstraintLayout rootLayout;

  public final AppCompatButton secondButton;

  public final AppCompatTextView titleView;

  public final View topDivider;

  /**
   * Receives the views already cast by the subclass from its bindings array. The field count
   * passed on is the number of observable objects the base class tracks.
   */
  protected DialogBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, AppCompatTextView titleView, RecyclerView listView,
      AppCompatButton firstButton, AppCompatButton secondButton,
      AppCompatTextView headerTitleView, View topDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.listView = listView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.headerTitleView = headerTitleView;
    this.topDivider = topDivider;
  }

  public abstract void setTitle(String title);

  public abstract void setSecondButtonText(String secondButtonText);

  public abstract void setTextSize(Float textSize);

  public abstract void setFirstButtonText(String firstButtonText);

  public abstract void setTitleCentered(Boolean titleCentered);

  public abstract void setVisible(Boolean visible);

  public abstract void setListener(@Nullable View.OnClickListener listener);

  public abstract void setType(BottomSelectorDialog.TYPE type);

  public String getTitle() { return mTitle; }

  public String getSecondButtonText() { return mSecondButtonText; }

  public Float getTextSize() { return mTextSize; }

  public String getFirstButtonText() { return mFirstButtonText; }

  public Boolean getTitleCentered() { return mTitleCentered; }

  /**
   * Returns the raw Boolean, which may be null; the binding pass treats null as false.
   */
  public Boolean getIsVisible() { return mVisible; }

  /**
   * Alias, so callers that use the is-prefixed name still go through setVisible and its dirty-flag
   * and rebind logic.
   */
  public void setIsVisible(Boolean visible) { setVisible(visible); }

  @Nullable
  public View.OnClickListener getListener() { return mListener; }

  public BottomSelectorDialog.TYPE getType() { return mType; }

  /** The content line under the header, whose line count decides titleCentered. */
  public AppCompatTextView getItemName() { return titleView; }
}
