/*
 * Connects views found under a source view to fields of a CMCCAlbumActivity and routes clicks on
 * four of those views to the activity's handlers. The constructor does all lookups and listener
 * wiring at once, and unbind undoes both. Unbind is meant to run once per instance, and a second
 * call throws.
 */
package com.evdevan.xun.webcenter.activitys;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class CMCCAlbumActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as already cleared.
   */
  private CMCCAlbumActivity target;

  /**
   * Views that received click listeners are kept here, even when the activity has no field for
   * them, so unbind can detach their listeners.
   */
  private View noticeHintInfoView;

  private View openCmccAlbumView;

  private View testView;

  private View titleBackView;

  @UiThread
  public CMCCAlbumActivity_ViewBinding(CMCCAlbumActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mWebView1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.web_view_1, "field 'mWebView1'", WebView.class);
    target.mGroupOpenAlbum = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.group_open_album, "field 'mGroupOpenAlbum'", Group.class);
    target.mTvHintInfo = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_hint_info, "field 'mTvHintInfo'", TextView.class);
    target.mTvHintInfo1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_hint_info_1, "field 'mTvHintInfo1'", TextView.class);
    // The view is looked up and then cast in two steps because it is needed both as a typed field
    // and as the click source.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_notice_hint_info, "field 'mTvNoticeHintInfo' and method 'onClickToBack'");
    target.mTvNoticeHintInfo = Utils.castView(view, com.bralalor.client.R.id.tv_notice_hint_info, "field 'mTvNoticeHintInfo'", TextView.class);
    noticeHintInfoView = view;
    // The listener is a Butterknife debouncing listener, which filters rapid repeated clicks
    // before calling the activity handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack(v);
      }
    });
    target.mGroupNoticeHintInfo = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.group_notice_hint_info, "field 'mGroupNoticeHintInfo'", Group.class);
    target.mIvMiddleFailIcon = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.iv_middle_fail_icon, "field 'mIvMiddleFailIcon'", ImageView.class);
    target.mTvMiddleCenter = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_middle_center, "field 'mTvMiddleCenter'", TextView.class);
    target.mTvMiddleInfo1 = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_middle_info_1, "field 'mTvMiddleInfo1'", TextView.class);
    target.mTvMiddleBottom = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_middle_bottom, "field 'mTvMiddleBottom'", TextView.class);
    target.mGroupMiddlePage = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.group_middle_page, "field 'mGroupMiddlePage'", Group.class);
    target.mTvShowInfo = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.tv_show_info, "field 'mTvShowInfo'", TextView.class);
    // The notice hint, the open-album text and the title back icon all call onClickToBack with the
    // clicked view, so that handler has to tell them apart by the view it receives.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_open_cmcc_album, "field 'mOpenCmccAlbum' and method 'onClickToBack'");
    target.mOpenCmccAlbum = Utils.castView(view, com.bralalor.client.R.id.tv_open_cmcc_album, "field 'mOpenCmccAlbum'", TextView.class);
    openCmccAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack(v);
      }
    });
    target.mGroupTest = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.group_test, "field 'mGroupTest'", Group.class);
    target.mETTest = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.et_test, "field 'mETTest'", EditText.class);
    // This view gets no field on the activity; only its click is bound, to onText, which takes no
    // view argument.
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_test, "method 'onText'");
    testView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onText();
      }
    });
    view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_title_back, "method 'onClickToBack'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickToBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then nulled before the views are cleared, so a repeated
    // call fails on the null check instead of running again.
    CMCCAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the views.
    target.mTvTitle = null;
    target.mWebView = null;
    target.mWebView1 = null;
    target.mGroupOpenAlbum = null;
    target.mTvHintInfo = null;
    target.mTvHintInfo1 = null;
    target.mTvNoticeHintInfo = null;
    target.mGroupNoticeHintInfo = null;
    target.mIvMiddleFailIcon = null;
    target.mTvMiddleCenter = null;
    target.mTvMiddleInfo1 = null;
    target.mTvMiddleBottom = null;
    target.mGroupMiddlePage = null;
    target.mTvShowInfo = null;
    target.mOpenCmccAlbum = null;
    target.mGroupTest = null;
    target.mETTest = null;

    // Removing the listeners stops these views from keeping the activity reachable through the
    // listeners, which capture the target.
    noticeHintInfoView.setOnClickListener(null);
    noticeHintInfoView = null;
    openCmccAlbumView.setOnClickListener(null);
    openCmccAlbumView = null;
    testView.setOnClickListener(null);
    testView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
