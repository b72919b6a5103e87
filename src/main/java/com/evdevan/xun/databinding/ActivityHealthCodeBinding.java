package com.evdevan.xun.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_health_code: the health code and nucleic acid code cards, their tips and the title bar,
 * in the order ActivityHealthCodeBindingImpl passes them; listener is the layout's one variable.
 */
public abstract class ActivityHealthCodeBinding extends ViewDataBinding {
  public final ConstraintLayout clHealthCode;

  public final ConstraintLayout clNucleicAcidCode;

  public final ConstraintLayout clTitle;

  public final ConstraintLayout healthCodeLayout;

  public final ImageView ivAddHealth;

  public final ImageView ivAddNucleicAcid;

  public final ImageView ivHealthCode;

  public final ImageView ivNucleicAcidCode;

  public final ImageView ivUpdateHealth;

  public final ImageView ivUpdateNucleicAcid;

  public final ConstraintLayout nucleicAcidCodeLayout;

  public final AppCompatImageView titleBack;

  public final TextView titleTv;

  public final TextView tvHealthCode;

  public final TextView tvNucleicAcidCode;

  public final TextView tvTip1;

  public final TextView tvTip2;

  public final TextView tvTip3;

  public final TextView tvTip4;

  public final TextView tvTip5;

  public final TextView tvTip6;

  public final TextView tvUpdateTime;

  public final TextView tvUpdateTime2;

  protected View.OnClickListener listener;

  protected ActivityHealthCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clHealthCode, ConstraintLayout clNucleicAcidCode, ConstraintLayout clTitle,
      ConstraintLayout healthCodeLayout, ImageView ivAddHealth, ImageView ivAddNucleicAcid,
      ImageView ivHealthCode, ImageView ivNucleicAcidCode, ImageView ivUpdateHealth,
      ImageView ivUpdateNucleicAcid, ConstraintLayout nucleicAcidCodeLayout,
      AppCompatImageView titleBack, TextView titleTv, TextView tvHealthCode,
      TextView tvNucleicAcidCode, TextView tvTip1, TextView tvTip2, TextView tvTip3,
      TextView tvTip4, TextView tvTip5, TextView tvTip6, TextView tvUpdateTime,
      TextView tvUpdateTime2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clHealthCode = clHealthCode;
    this.clNucleicAcidCode = clNucleicAcidCode;
    this.clTitle = clTitle;
    this.healthCodeLayout = healthCodeLayout;
    this.ivAddHealth = ivAddHealth;
    this.ivAddNucleicAcid = ivAddNucleicAcid;
    this.ivHealthCode = ivHealthCode;
    this.ivNucleicAcidCode = ivNucleicAcidCode;
    this.ivUpdateHealth = ivUpdateHealth;
    this.ivUpdateNucleicAcid = ivUpdateNucleicAcid;
    this.nucleicAcidCodeLayout = nucleicAcidCodeLayout;
    this.titleBack = titleBack;
    this.titleTv = titleTv;
    this.tvHealthCode = tvHealthCode;
    this.tvNucleicAcidCode = tvNucleicAcidCode;
    this.tvTip1 = tvTip1;
    this.tvTip2 = tvTip2;
    this.tvTip3 = tvTip3;
    this.tvTip4 = tvTip4;
    this.tvTip5 = tvTip5;
    this.tvTip6 = tvTip6;
    this.tvUpdateTime = tvUpdateTime;
    this.tvUpdateTime2 = tvUpdateTime2;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return listener;
  }
}
