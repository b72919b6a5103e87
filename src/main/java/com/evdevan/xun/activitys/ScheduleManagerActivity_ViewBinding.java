/*
 * Connects the activity's @BindView fields to views in the inflated layout and clears them again.
 * The constructor looks up each view by id, and findRequiredView throws an exception naming the
 * field when an id is missing. unbind sets every bound field back to null and may run only once.
 */
package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class ScheduleManagerActivity_ViewBinding implements Unbinder {
  private ScheduleManagerActivity target;

  @UiThread
  public ScheduleManagerActivity_ViewBinding(ScheduleManagerActivity target, View source) {
    this.target = target;

    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_title_back, "field 'mBtnBack'", ImageView.class);
    target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RecyclerView.class);
    target.llSchedule = Utils.findRequiredView(source, R.id.ll_schedule, "field 'llSchedule'");
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
    target.llEdit = Utils.findRequiredView(source, R.id.ll_edit, "field 'llEdit'");
    target.etEdit = Utils.findRequiredViewAsType(source, R.id.et_edit, "field 'etEdit'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    ScheduleManagerActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.rlList = null;
    target.llSchedule = null;
    target.btnAdd = null;
    target.btnSend = null;
    target.llEdit = null;
    target.etEdit = null;
    target.btnConfirm = null;
  }
}
