/*
 * Connects AliPayMoneyManageActivity to its layout in the ButterKnife style. The constructor looks
 * up the required views by id, assigns them to the activity's fields, and routes clicks on the
 * menu and back views to onActionPassSet and onClickToBack through debounced listeners. unbind
 * undoes this by clearing the fields and listeners, and it may run only once.
 */
package com.evdevan.xun.activitys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class AliPayMoneyManageActivity_ViewBinding implements Unbinder {
  private AliPayMoneyManageActivity target;

  private View menuView;

  private View backView;

  @UiThread
  public AliPayMoneyManageActivity_ViewBinding(final AliPayMoneyManageActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.webview_show, "field 'mWebView'", WebView.class);
    // The menu view is both a field and a click target, so it is looked up once, kept in menuView
    // for unbind and then cast for the field.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_menu, "field 'mMenuView' and method 'onActionPassSet'");
    target.mMenuView = Utils.castView(view, com.bralalor.client.R.id.iv_title_menu, "field 'mMenuView'", ImageView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionPassSet();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onClickToBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack();
      }
    });
  }

  @Override
  public void unbind() {
    AliPayMoneyManageActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mWebView = null;
    target.mMenuView = null;

    menuView.setOnClickListener(null);
    menuView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
