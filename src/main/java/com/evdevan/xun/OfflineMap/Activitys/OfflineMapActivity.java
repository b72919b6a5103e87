/*
 * Shows a two-page offline map screen: page 0 is a LoadManagerFragment and page 1 a
 * CityListFragment, and both are built with the same map type and city. The map type comes from
 * the "offline_map_type" intent extra. The city comes from the first available of the focused
 * watch's location, the user's location, or a string resource. MapCacheHelper is fetched for that
 * type on creation and destroyed for the same type in onDestroy. onCreate must call initData,
 * initView and bindListeners in that order, because the fragments need mapType and city, and the
 * listeners need the views found in initView.
 */
package com.evdevan.xun.OfflineMap.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.MapCacheHelper;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.OfflineMap.fragments.CityListFragment;
import com.evdevan.xun.OfflineMap.fragments.LoadManagerFragment;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;

public class OfflineMapActivity extends NormalActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    //提供离线地图和地点名的查询功能，同时提供离线地图下载能力。
    private ViewPager viewPager;
    private TextView titleView1;
    private TextView titleView2;
    private TextView tabTitle1;
    private TextView tabTitle2;
    private HistoryTraceDialog loadingDialog;
    /**
     * Only the value 1 selects MapCacheHelper type 1; any other value falls into the type 2
     * branches of initData and onDestroy.
     */
    private int mapType = 1;
    private String city = "";

    private void initData() {
        mapType = getIntent().getIntExtra("offline_map_type", 1);
        BralalorApp application = (BralalorApp) getApplication();
        // Each getter in the chain is null-checked before the next one is called. A user with a
        // focused watch but no current location falls through to the user's own location.
        if (application.getCurUser() != null && application.getCurUser().getFocusWatch() != null && application.getCurUser().getFocusWatch().getCurLocation() != null) {
            city = application.getCurUser().getFocusWatch().getCurLocation().getCity();
        } else if (application.getCurUser() != null && application.getCurUser().getLocation() != null) {
            city = application.getCurUser().getLocation().getCity();
        } else {
            city = getString(R.string.map_beijing);
        }
        // Maps any non-1 value to 2; for example, an extra of 3 calls getInstance(this, 2).
        if (mapType == 1) {
            MapCacheHelper.getInstance(this, 1);
        } else {
            MapCacheHelper.getInstance(this, 2);
        }
    }

    private void bindListeners() {
        tabTitle1.setOnClickListener(this);
        tabTitle2.setOnClickListener(this);
        // These are the same ids initView used for tabTitle1 and tabTitle2, so both field pairs
        // point at the same views. The repeated setOnClickListener calls install the same listener
        // again.
        titleView1 = findViewById(R.id.tv_title1);
        titleView2 = findViewById(R.id.tv_title2);
        titleView1.setOnClickListener(this);
        titleView2.setOnClickListener(this);
        findViewById(R.id.iv_title_menu).setOnClickListener(this);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        // Page changes drive onPageSelected, which moves the highlight between the two titles.
        viewPager.addOnPageChangeListener(this);
    }

    private void initView() {
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabTitle1 = findViewById(R.id.tv_title1);
        tabTitle2 = findViewById(R.id.tv_title2);
        // List order sets the page index: index 0 is LoadManagerFragment and index 1 is
        // CityListFragment. onClick and onPageSelected rely on these indexes.
        ArrayList fragments = new ArrayList<>();
        fragments.add(LoadManagerFragment.newInstance(mapType, city));
        fragments.add(CityListFragment.newInstance(mapType, city));

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The dialog stays up until the delayed runnable in onCreate dismisses it.
        ScheduleApi.showLoadingDialog(loadingDialog, getString(R.string.loading));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_title2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_title_menu:
                // Passes the same map type on, so the search screen works against the same
                // MapCacheHelper type.
                Intent intent = new Intent(OfflineMapActivity.this, SearchCityActivity.class);
                intent.putExtra("offline_map_type", mapType);
                startActivity(intent);
                break;
            case R.id.iv_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.color_background));

        initData();
        initView();
        bindListeners();

        // The 1200 ms delay matches the delay both fragments wait before they build their lists,
        // so the loading dialog covers that gap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScheduleApi.dismissDialog(loadingDialog);
            }
        }, 1200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here also covers an activity destroyed within 1200 ms, before the delayed
        // runnable has run.
        ScheduleApi.dismissDialog(loadingDialog);
        loadingDialog = null;
        // Mirrors the type choice in initData, so the instance that gets destroyed is the one set
        // up for this screen.
        if (mapType == 1) {
            MapCacheHelper.getInstance(this, 1).destroy();
        } else {
            MapCacheHelper.getInstance(this, 2).destroy();
        }
    }

    /**
     * Wraps a raw list. getItem casts each element to Fragment, so the list must hold only
     * Fragments.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList fragments;

        public MyPagerAdapter(FragmentManager fragmentManager, ArrayList arrayList) {
            super(fragmentManager);
            this.fragments = arrayList;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public Fragment getItem(int i) {
            return (Fragment) fragments.get(i);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Index 0 highlights the first title; every other index highlights the second and clears
        // the first.
        if (i == 0) {
            titleView1.setBackground(getResources().getDrawable(R.drawable.bg_corner_10dp_ffffff));
            titleView2.setBackground(null);
        } else {
            titleView2.setBackground(getResources().getDrawable(R.drawable.bg_corner_10dp_ffffff));
            titleView1.setBackground(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
