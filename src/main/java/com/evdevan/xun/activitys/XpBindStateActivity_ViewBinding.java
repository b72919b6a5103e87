/*
 * Connects the activity's views for ButterKnife. The constructor puts the web_view view into the
 * activity's mWebView field and makes the iv_back view call onActionBack on click. unbind then
 * removes both links.
 */
package com.evdevan.xun.activitys;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class XpBindStateActivity_ViewBinding implements Unbinder {
  private XpBindStateActivity target;

  private View backView;

  @UiThread
  public XpBindStateActivity_ViewBinding(final XpBindStateActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no web_view view of type WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_back, "method 'onActionBack'");
    backView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks makes only one
    // onActionBack call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionBack();
      }
    });
  }

  @Override
  public void unbind() {
    XpBindStateActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
