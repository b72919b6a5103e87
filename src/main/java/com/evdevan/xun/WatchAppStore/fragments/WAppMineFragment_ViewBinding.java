/*
 * Binds the ten views that WAppMineFragment declares with @BindView into its fields by resource
 * id, and clears them again on unbind. ButterKnife.bind(this, view) in the fragment reaches this
 * constructor, so each id here must match the fragment's annotation and must exist in the inflated
 * layout.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class WAppMineFragment_ViewBinding implements Unbinder {
  private WAppMineFragment target;

  /**
   * Each lookup throws an exception naming the quoted field if the id is missing from source or
   * the view has another type, so a layout mismatch shows up at bind time.
   */
  @UiThread
  public WAppMineFragment_ViewBinding(WAppMineFragment target, View source) {
    this.target = target;

    target.mUpdatingCard = Utils.findRequiredViewAsType(source, R.id.card_layout_updating, "field 'mUpdatingCard'", CardView.class);
    target.mTvShowNum_0 = Utils.findRequiredViewAsType(source, R.id.tv_show_num_0, "field 'mTvShowNum_0'", TextView.class);
    target.mUpdatingRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_updating, "field 'mUpdatingRecyclerView'", RecyclerView.class);
    target.mInstallingCard = Utils.findRequiredViewAsType(source, R.id.card_layout_installing, "field 'mInstallingCard'", CardView.class);
    target.mTvShowNum_1 = Utils.findRequiredViewAsType(source, R.id.tv_show_num_1, "field 'mTvShowNum_1'", TextView.class);
    target.mInstallingRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_installing, "field 'mInstallingRecyclerView'", RecyclerView.class);
    target.mInstalledCard = Utils.findRequiredViewAsType(source, R.id.card_layout_installed, "field 'mInstalledCard'", CardView.class);
    target.mTvShowNum_2 = Utils.findRequiredViewAsType(source, R.id.tv_show_num_2, "field 'mTvShowNum_2'", TextView.class);
    target.mInstalledRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view_installed, "field 'mInstalledRecyclerView'", RecyclerView.class);
    target.mNoInfoTv = Utils.findRequiredViewAsType(source, R.id.tv_no_info, "field 'mNoInfoTv'", TextView.class);
  }

  /**
   * this.target is cleared first, which makes a second unbind throw. Nulling every field then
   * drops the fragment's references to the views.
   */
  @Override
  public void unbind() {
    WAppMineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdatingCard = null;
    target.mTvShowNum_0 = null;
    target.mUpdatingRecyclerView = null;
    target.mInstallingCard = null;
    target.mTvShowNum_1 = null;
    target.mInstallingRecyclerView = null;
    target.mInstalledCard = null;
    target.mTvShowNum_2 = null;
    target.mInstalledRecyclerView = null;
    target.mNoInfoTv = null;
  }
}
