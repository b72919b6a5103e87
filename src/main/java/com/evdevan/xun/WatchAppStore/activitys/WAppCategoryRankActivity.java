/*
 * Shows the app store's ranked categories as six tabs over a ViewPager, each page a
 * WAppCategoryFragment for one category key. The intent extra classify_type picks which tab is
 * shown first. The views come from ButterKnife binding, so onCreate must bind before initView
 * touches them. The fragment list must exist before the adapter is built.
 */
package com.evdevan.xun.WatchAppStore.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.fragments.WAppCategoryFragment;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.adapter.FragmentAdapter2;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class WAppCategoryRankActivity extends NormalAppCompatActivity {

    @BindView(R.id.category_tab)
    TabLayout mCategoryTab;
    @BindView(R.id.viewpage_rank)
    ViewPager mViewPagerClassify;
    @BindView(R.id.iv_title_back)
    ImageButton mBtnBack;
    @BindView(R.id.tv_title)
    TextView mTitle;

    /**
     * Pages in tab order, filled in initView and paired by index with the title list.
     */
    private List fragments;
    private FragmentAdapter2 adapter;
    /**
     * Category key taken from the intent that selects the starting tab.
     */
    private String classifyType ;

    //定位窗口
    private void selectCategory() {
        // The indices follow the order in which initView adds the categories, so a change to that
        // order must be made here too. For example, "music" is the fourth entry and maps to index
        // 3. An unknown key leaves the pager on its first page.
        switch (classifyType) {
            case "learn":
                mViewPagerClassify.setCurrentItem(0);
                break;
            case "puzzle":
                mViewPagerClassify.setCurrentItem(1);
                break;
            case "social":
                mViewPagerClassify.setCurrentItem(2);
                break;
            case "music":
                mViewPagerClassify.setCurrentItem(3);
                break;
            case "system":
                mViewPagerClassify.setCurrentItem(4);
                break;
            case "free":
                mViewPagerClassify.setCurrentItem(5);
                break;
            default:
                break;
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        classifyType = intent.getStringExtra("classify_type");
        // Created here because initView adds to it.
        fragments = new ArrayList();
    }

    private void initListeners() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mTitle.setText(R.string.app_recommend_0);
        // Tab titles, added in the same order as the fragments below, so tab i is labelled with
        // the category of page i.
        List list = new ArrayList();
        list.add(WatchAppInstallUtils.getCategoryTitle(this, "learn"));
        list.add(WatchAppInstallUtils.getCategoryTitle(this, "puzzle"));
        list.add(WatchAppInstallUtils.getCategoryTitle(this, "social"));
        list.add(WatchAppInstallUtils.getCategoryTitle(this, "music"));
        list.add(WatchAppInstallUtils.getCategoryTitle(this, "system"));
        list.add(WatchAppInstallUtils.getCategoryTitle(this, "free"));

        FragmentManager fm = getSupportFragmentManager();

        fragments.add(WAppCategoryFragment.newInstance("learn"));
        fragments.add(WAppCategoryFragment.newInstance("puzzle"));
        fragments.add(WAppCategoryFragment.newInstance("social"));
        fragments.add(WAppCategoryFragment.newInstance("music"));
        fragments.add(WAppCategoryFragment.newInstance("system"));
        fragments.add(WAppCategoryFragment.newInstance("free"));

        adapter = new FragmentAdapter2(fm, fragments, list);
        mViewPagerClassify.setAdapter(adapter);

        // Links the tab strip to the pager, so that selecting a tab moves the pager and swiping
        // the pager moves the tab.
        mCategoryTab.setupWithViewPager(mViewPagerClassify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_app_category_rank);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.appstore_amway_bg));
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        initIntentData();
        initView();
        initListeners();
        // Runs last because setCurrentItem needs the adapter that initView installs.
        selectCategory();
    }
}
