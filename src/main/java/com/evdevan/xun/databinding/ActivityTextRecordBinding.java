/*
 * Defines the view fields and the click-listener variable of a data-binding layout whose concrete
 * subclass supplies the views. The constructor hands the binding component, the root and the
 * observable-field count to ViewDataBinding, then stores each view in a final public field, so
 * every view can be reached as soon as construction ends. How the listener reaches the views is
 * left to the abstract setListener.
 */
package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityTextRecordBinding extends ViewDataBinding {

  public final ConstraintLayout clWordbookBottom;

  public final ConstraintLayout clWordbookCheck;

  public final ConstraintLayout clWordbookList;

  public final ConstraintLayout clWordbookTitle;

  public final ImageView ivNowordTip;

  public final ConstraintLayout recyclerNoword;

  public final RecyclerView recyclerView;

  public final AppCompatImageView ivAction1;

  public final TextView tvAction1;

  public final AppCompatImageView ivAction2;

  public final TextView tvAction2;

  public final TextView titleTv;

  public final TextView tvNowordTip;

  public final AppCompatButton btnWordbookA;

  public final AppCompatButton btnWordbookB;

  public final AppCompatButton btnWordbookLarge;

  /**
   * Protected so that a subclass can read the current listener when a click arrives; it stays null
   * until setListener stores one.
   */
  protected View.OnClickListener clickListener;

  protected ActivityTextRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clWordbookBottom, ConstraintLayout clWordbookCheck,
      ConstraintLayout clWordbookList, ConstraintLayout clWordbookTitle, ImageView ivNowordTip,
      ConstraintLayout recyclerNoword, RecyclerView recyclerView, AppCompatImageView ivAction1,
      TextView tvAction1, AppCompatImageView ivAction2, TextView tvAction2, TextView titleTv,
      TextView tvNowordTip, AppCompatButton btnWordbookA, AppCompatButton btnWordbookB,
      AppCompatButton btnWordbookLarge) {
    // Java requires the base constructor to run first; it receives the root view and the number of
    // observable fields to watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.clWordbookBottom = clWordbookBottom;
    this.clWordbookCheck = clWordbookCheck;
    this.clWordbookList = clWordbookList;
    this.clWordbookTitle = clWordbookTitle;
    this.ivNowordTip = ivNowordTip;
    this.recyclerNoword = recyclerNoword;
    this.recyclerView = recyclerView;
    this.ivAction1 = ivAction1;
    this.tvAction1 = tvAction1;
    this.ivAction2 = ivAction2;
    this.tvAction2 = tvAction2;
    this.titleTv = titleTv;
    this.tvNowordTip = tvNowordTip;
    this.btnWordbookA = btnWordbookA;
    this.btnWordbookB = btnWordbookB;
    this.btnWordbookLarge = btnWordbookLarge;
  }

  /**
   * Each subclass decides how a new listener is stored and when the views are rebound; a null
   * listener is allowed.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);
}
