/*
 * Shows one watch app's details as a three-page pager (intro, comments, score), built from the app
 * snapshot and watch EID carried by the launching Intent. onCreate sets the layout, then
 * loadIntentData fills the fields and creates the empty fragment list, which initView then fills
 * and hands to the pager. The public methods let other code read the loaded snapshot and watch,
 * tell the intro and comment pages that a comment was submitted, and switch pages.
 */
package com.evdevan.xun.WatchAppStore.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.fragments.WAppCommFragment;
import com.evdevan.xun.WatchAppStore.fragments.WAppIntroFragment;
import com.evdevan.xun.WatchAppStore.fragments.WAppScoreFragment;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.adapter.FragmentAdapter2;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class WAppDetailActivity extends NormalAppCompatActivity implements View.OnClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private ViewPager detailPager;
    private WAppInfoSnapShot appInfo;
    private WatchData watchData;
    private List fragments;
    private WAppIntroFragment introFragment;
    private WAppCommFragment commFragment;
    private FragmentAdapter2 adapter;

    /**
     * Must run before initView, because it creates the list that initView appends the pages to.
     * The watch is looked up on the current user by the "EID" extra.
     */
    private void loadIntentData(){
        fragments = new ArrayList();
        appInfo = getIntent().getParcelableExtra("app_detail_info");
        String eid = getIntent().getStringExtra("EID");
        BralalorApp app = getMyApp();
        watchData = app.getCurUser().queryWatchDataByEid(eid);
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
    }

    private void initView(){
        backButton = findViewById(R.id.iv_title_back);
        titleView = findViewById(R.id.tv_title);
        detailPager = findViewById(R.id.viewpage_detail);
        titleView.setText(R.string.app_detail);
        FragmentManager fm = getSupportFragmentManager();
        introFragment = new WAppIntroFragment();
        commFragment = new WAppCommFragment();
        // The order of these adds fixes the page indexes: 0 is intro, 1 is comments and 2 is
        // score, which are the values setCurrentPage expects.
        fragments.add(introFragment);
        fragments.add(commFragment);
        fragments.add(new WAppScoreFragment());
        adapter = new FragmentAdapter2(fm,fragments,null);
        detailPager.setAdapter(adapter);
    }

    public WAppInfoSnapShot getAppInfo(){
        return appInfo;
    }
    public WatchData getWatchData(){
        return watchData;
    }

    /**
     * Only the intro and comment pages are kept in fields, so the score page is not notified. This
     * needs initView to have run, or both fields are still null.
     */
    public void refreshFragments(){
        introFragment.onCommentSubmitted();
        commFragment.onCommentSubmitted();
    }

    public void setCurrentPage(int index){
        detailPager.setCurrentItem(index);
    }


    @Override
    public void onClick(View v) {
        // The back button is the only view bound to this listener, so any other view id does
        // nothing.
        if (v.getId() == R.id.iv_title_back){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_app_detail);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.appstore_amway_bg));
        loadIntentData();
        initView();
        bindListeners();
    }
}
