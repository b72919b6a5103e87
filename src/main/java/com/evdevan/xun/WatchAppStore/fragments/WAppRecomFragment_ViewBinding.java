/*
 * Looks up twenty-one views of WAppRecomFragment's layout by resource id, stores them directly in
 * that fragment's fields, and nulls them all on unbind. The fields cover a banner, six category
 * images inside a horizontally scrolling category layout, two ad background images, three "more"
 * labels and five recommendation cards. They also include the parent layout and a plain view bound
 * from main_line. Because the fields are assigned directly, the fragment must declare them
 * reachable from this package and with matching types.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.youth.banner.Banner;

public class WAppRecomFragment_ViewBinding implements Unbinder {
  private WAppRecomFragment target;

  @UiThread
  public WAppRecomFragment_ViewBinding(WAppRecomFragment target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // mCategoryIv0 to mCategoryIv5 take iv_category_study, widom, firend, music, system and free,
    // in that order.
    target.mCategoryIv0 = Utils.findRequiredViewAsType(source, R.id.iv_category_study, "field 'mCategoryIv0'", ImageView.class);
    target.mCategoryIv1 = Utils.findRequiredViewAsType(source, R.id.iv_category_widom, "field 'mCategoryIv1'", ImageView.class);
    target.mCategoryIv2 = Utils.findRequiredViewAsType(source, R.id.iv_category_firend, "field 'mCategoryIv2'", ImageView.class);
    target.mCategoryIv3 = Utils.findRequiredViewAsType(source, R.id.iv_category_music, "field 'mCategoryIv3'", ImageView.class);
    target.mCategoryIv4 = Utils.findRequiredViewAsType(source, R.id.iv_category_system, "field 'mCategoryIv4'", ImageView.class);
    target.mCategoryIv5 = Utils.findRequiredViewAsType(source, R.id.iv_category_free, "field 'mCategoryIv5'", ImageView.class);
    target.mCategoryLayout = Utils.findRequiredViewAsType(source, R.id.category_layout, "field 'mCategoryLayout'", ConstraintLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_category_layout, "field 'mScrollView'", HorizontalScrollView.class);
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", RelativeLayout.class);
    // Bound with the untyped findRequiredView, so mMainLine is held only as a View and no cast is
    // checked.
    target.mMainLine = Utils.findRequiredView(source, R.id.main_line, "field 'mMainLine'");
    // As with every lookup here, a missing id or a wrong view type throws at bind time, with the
    // quoted field name in the message.
    target.mWappAdBG0 = Utils.findRequiredViewAsType(source, R.id.layout_ad_bg_0, "field 'mWappAdBG0'", ImageView.class);
    target.mWappAdBG1 = Utils.findRequiredViewAsType(source, R.id.layout_ad_bg_1, "field 'mWappAdBG1'", ImageView.class);
    target.mHasMoreForRecomm = Utils.findRequiredViewAsType(source, R.id.tv_person_more, "field 'mHasMoreForRecomm'", TextView.class);
    target.mHasMoreForLastest = Utils.findRequiredViewAsType(source, R.id.tv_update_lastest_more, "field 'mHasMoreForLastest'", TextView.class);
    target.mHasMoreForWeekHot = Utils.findRequiredViewAsType(source, R.id.tv_hot_week_more, "field 'mHasMoreForWeekHot'", TextView.class);
    target.mCardRecommendCategory = Utils.findRequiredViewAsType(source, R.id.card_recommend_category, "field 'mCardRecommendCategory'", CardView.class);
    target.mCardRecommendUpdateLastest = Utils.findRequiredViewAsType(source, R.id.card_recommend_update_lastest, "field 'mCardRecommendUpdateLastest'", CardView.class);
    target.mCardRecommendAd0 = Utils.findRequiredViewAsType(source, R.id.card_recommend_ad_0, "field 'mCardRecommendAd0'", CardView.class);
    target.mCardRecommendAd1 = Utils.findRequiredViewAsType(source, R.id.card_recommend_ad_1, "field 'mCardRecommendAd1'", CardView.class);
    target.mCardRecommendHotWeek = Utils.findRequiredViewAsType(source, R.id.card_recommend_hot_week, "field 'mCardRecommendHotWeek'", CardView.class);
  }

  /**
   * this.target is cleared before the fields, so a repeated unbind throws IllegalStateException.
   * Afterwards every field set by the constructor is null, and the fragment holds no view from
   * this layout.
   */
  @Override
  public void unbind() {
    WAppRecomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.mCategoryIv0 = null;
    target.mCategoryIv1 = null;
    target.mCategoryIv2 = null;
    target.mCategoryIv3 = null;
    target.mCategoryIv4 = null;
    target.mCategoryIv5 = null;
    target.mCategoryLayout = null;
    target.mScrollView = null;
    target.mParentLayout = null;
    target.mMainLine = null;
    target.mWappAdBG0 = null;
    target.mWappAdBG1 = null;
    target.mHasMoreForRecomm = null;
    target.mHasMoreForLastest = null;
    target.mHasMoreForWeekHot = null;
    target.mCardRecommendCategory = null;
    target.mCardRecommendUpdateLastest = null;
    target.mCardRecommendAd0 = null;
    target.mCardRecommendAd1 = null;
    target.mCardRecommendHotWeek = null;
  }
}
