/*
 * Wires SafeAreaActivity's views and click handlers when ButterKnife.bind is called, and undoes
 * that in unbind. The constructor looks up each view by id in the source view and stores the three
 * cards into the activity's fields. It keeps its own reference to each clicked view so unbind can
 * detach the listeners later. The back button only gets a listener; no activity field holds it.
 */
package com.evdevan.xun.personcenter.activitys;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class SafeAreaActivity_ViewBinding implements Unbinder {
  private SafeAreaActivity target;
  private View layoutLocation3dView;
  private View layoutSchoolSecurityView;
  private View layoutSecurityZoneView;
  private View backView;

  @UiThread
  public SafeAreaActivity_ViewBinding(SafeAreaActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.layout_location_3d, "field 'mLayoutLocation3d' and method 'onClickLayoutLocation3d'");
    target.mLayoutLocation3d = Utils.castView(view, R.id.layout_location_3d, "field 'mLayoutLocation3d'", CardView.class);
    layoutLocation3dView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap starts one screen
    // rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutLocation3d();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_school_security, "field 'mLayoutSchoolSecurity' and method 'onClickLayoutSchoolSecurity'");
    target.mLayoutSchoolSecurity = Utils.castView(view, R.id.layout_school_security, "field 'mLayoutSchoolSecurity'", CardView.class);
    layoutSchoolSecurityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutSchoolSecurity();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_security_zone, "field 'mLayoutSecurityZone' and method 'onClickLayoutSecurityZone'");
    target.mLayoutSecurityZone = Utils.castView(view, R.id.layout_security_zone, "field 'mLayoutSecurityZone'", CardView.class);
    layoutSecurityZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLayoutSecurityZone();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackAction'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackAction();
      }
    });
  }

  @Override
  public void unbind() {
    SafeAreaActivity target = this.target;
    // A second unbind call fails fast, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutLocation3d = null;
    target.mLayoutSchoolSecurity = null;
    target.mLayoutSecurityZone = null;

    // Each anonymous listener captures target, so removing them stops the views from keeping the
    // activity reachable.
    layoutLocation3dView.setOnClickListener(null);
    layoutLocation3dView = null;
    layoutSchoolSecurityView.setOnClickListener(null);
    layoutSchoolSecurityView = null;
    layoutSecurityZoneView.setOnClickListener(null);
    layoutSecurityZoneView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
