/*
 * Fills the four annotated view fields of WAppCategoryRankActivity from a root view, and clears
 * them again on unbind.
 */
package com.evdevan.xun.WatchAppStore.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.bralalor.client.R;

public class WAppCategoryRankActivity_ViewBinding implements Unbinder {
    private WAppCategoryRankActivity target;

    @UiThread
    public WAppCategoryRankActivity_ViewBinding(WAppCategoryRankActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has a
        // different type.
        target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_title_back, "field 'mBtnBack'", ImageButton.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mViewPagerClassify = Utils.findRequiredViewAsType(source, R.id.viewpage_rank, "field 'mViewPagerClassify'", ViewPager.class);
        target.mCategoryTab = Utils.findRequiredViewAsType(source, R.id.category_tab, "field 'mCategoryTab'", TabLayout.class);
    }

    @Override
    public void unbind() {
        WAppCategoryRankActivity target = this.target;
        // A second unbind throws, because the first call already cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mBtnBack = null;
        target.mTitle = null;
        target.mViewPagerClassify = null;
        target.mCategoryTab = null;
    }
}
