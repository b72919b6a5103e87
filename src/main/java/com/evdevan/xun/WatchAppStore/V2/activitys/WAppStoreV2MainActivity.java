/*
 * Shows the app store screen for the user's currently focused watch. onCreate binds the layout,
 * tints the status bar, and reads from the watch config whether the store platform is "android".
 * It then caches the focused watch, wires the title bar, subscribes to connect events, and finally
 * asks the cloud for the "appstore" authorisation. The pager is built only after authorisation is
 * confirmed: a one-page recommend view for other platforms, or recommend and mine tabs with an
 * update red dot for android. After the pager is set up, and again whenever a connect event
 * reports that the installed-app list changed, the watch's app list is requested.
 */
package com.evdevan.xun.WatchAppStore.V2.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.WatchAppStore.V2.fragments.WAppMainRotsFragment;
import com.evdevan.xun.WatchAppStore.V2.fragments.WAppMeV2Fragment;
import com.evdevan.xun.WatchAppStore.V2.fragments.WAppRecommonV2Fragment;
import com.evdevan.xun.WatchAppStore.adapters.MainPagerAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppReddot;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.ActivityWatchAppV2MainBinding;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WAppStoreV2MainActivity extends NormalAppCompatActivity {

    /**
     * Assigned first in onCreate; every listener, callback and the pager setup reach views through
     * it, so nothing may touch it before setContentView runs.
     */
    ActivityWatchAppV2MainBinding binding;
    /**
     * Snapshot of the focused watch taken once in initWatchData; the fragments and the settings
     * intent use it, while other calls read getFocusWatch again each time.
     */
    private WatchData watchData;
    /**
     * True when the config's store platform string is anything other than exactly "android"; set
     * in onCreate before checkAppStoreAuth so setupViewPager sees its final value.
     */
    boolean notAndroidPlat = false;

    /**
     * 检查应用商店鉴权
     */
    private void checkAppStoreAuth(){
        // The resultCode and msg of the cloud reply are ignored; the decision is made by asking
        // isAppStoreAuthorised for the watch's EID once the query has answered.
        PersonalAuth.getAuthResultFromCloud(getMyApp().getCurUser().getFocusWatch().getEid(), "appstore",
                getMyApp(), new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int resultCode, String msg) {

                if(!PersonalAuth.isAppStoreAuthorised(getMyApp(), getMyApp().getCurUser().getFocusWatch().getEid())){
                    // Only an admin of the watch is offered the grant dialog; a non-admin gets an
                    // informational dialog, and the pager is not built on that path.
                    if(getMyApp().isMeAdmin(getMyApp().getCurUser().getFocusWatch())){
                        PersonalAuth.showAppStoreAuthorisedDialog(WAppStoreV2MainActivity.this, getMyApp(), getMyApp().getCurUser().getEid(),
                                getMyApp().getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // A value of 1 means the grant succeeded and the pager is
                                        // built; any other value closes the activity.
                                        if(which == 1){
                                            //授权成功，可查看
                                            setupViewPager();
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                    } else {
                        PersonalAuth.showAppStoreAuthorisedNotAdminDialog(WAppStoreV2MainActivity.this, getMyApp());
                    }
                } else {
                    setupViewPager();
                }
            }
        });
    }

    private void initWatchData(){

        watchData = getMyApp().getCurUser().getFocusWatch();

    }

    /**
     * 订阅连接事件
     */
    private void subscribeConnectEvent(){
        // Observation is tied to this activity as lifecycle owner, so events are delivered only
        // while the activity lives and stop after it is destroyed.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, this::onConnectEvent);
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager(){

        if(notAndroidPlat){
            binding.layoutTab.setVisibility(View.GONE);
            List<Fragment> fragments = new ArrayList<>();
            // Titles and fragments line up by index; here there is exactly one page, and the tab
            // row is hidden so no tab switching exists.
            String[] titles = new String[] {getString(R.string.watch_app_recommend_title)};
            fragments.add(new WAppMainRotsFragment(getMyApp(), watchData));
            MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, titles);
            binding.viewPager.setAdapter(pagerAdapter);
        } else {
            binding.layoutTab.setVisibility(View.VISIBLE);
            List<Fragment> fragments = new ArrayList<>();
            // Index 0 is recommend and index 1 is mine; the tab click handlers below select pages
            // by these same indices.
            String[] titles = new String[] {getString(R.string.watch_app_recommend_title), getString(R.string.mine)};
            fragments.add(new WAppRecommonV2Fragment(getMyApp(), watchData));
            fragments.add(new WAppMeV2Fragment(getMyApp(), watchData));
            MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, titles);
            binding.viewPager.setAdapter(pagerAdapter);
            // The red dot is only requested on the android branch, where the tab row holding it is
            // visible.
            updateRedDot();

            binding.tvRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BaiDuStatCollect.onBaiDuStatHandlerById(WAppStoreV2MainActivity.this, 160);
                    // Tab text colours change only inside these click handlers: the tapped tab
                    // turns black and the other takes the hint colour before the page switches.
                    binding.tvRecommend.setTextColor(getResources().getColor(R.color.black));
                    binding.tvMine.setTextColor(getResources().getColor(R.color.color_hint_4));
                    binding.viewPager.setCurrentItem(0);

            }});

            binding.tvMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaiDuStatCollect.onBaiDuStatHandlerById(WAppStoreV2MainActivity.this, 172);
                    binding.tvRecommend.setTextColor(getResources().getColor(R.color.color_hint_4));
                    binding.tvMine.setTextColor(getResources().getColor(R.color.black));
                    binding.viewPager.setCurrentItem(1);
            }});

        }

        // Runs on both branches once the adapter is set, so the installed-app list is refreshed
        // whenever the pager is built.
        WatchAppInstallUtils.requestAppList(this, getMyApp(),  getMyApp().getCurUser().getFocusWatch(), true);
    }

    private void onConnectEvent(ConnectEvent event){
        // Only events whose name equals this action string trigger a new app list request; every
        // other connect event is ignored.
        if("com.bralalor.client.action.install.applist.change".equals(event.getEventName())){
            WatchAppInstallUtils.requestAppList(this, getMyApp(),  getMyApp().getCurUser().getFocusWatch(), true);
        }
    }

    private void updateRedDot(){
        // Skipped entirely without a net service; an int "dev_server_flag" above 0 passes true as
        // the first argument, 0 or missing passes false.
        if (getMyApp().getNetService() != null) {
            WatchAppInstallUtils.requestDeviceState(getMyApp().getIntValue("dev_server_flag", 0) > 0,
                    getMyApp().getCurUser().getFocusWatch(), getMyApp().getNetService().getSessionId(), getMyApp().getToken(),
                    new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            LogUtil.e("wAppStoreActivity has reddot info");

                            WAppReddot reddot = (WAppReddot) response.body();
                            // A null body or null PL leaves the dot unchanged; getHasupdate()
                            // above 0 shows it, and 0 or below hides it.
                            if (reddot != null && reddot.getPL() != null) {
                                if(reddot.getPL().getHasupdate() > 0 ){
                                    binding.ivRedDot.setVisibility(View.VISIBLE);
                                } else {
                                    binding.ivRedDot.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
    }

    private void initView(){

        binding.titleBar.ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the back tap with its stat id, then closes the screen.
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppStoreV2MainActivity.this, 165);
                finish();
            }
        });

        binding.titleBar.ivTitleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(WAppStoreV2MainActivity.this, WAppSettingV2Activity.class);
                // The settings screen receives the cached watch's EID under the "EID" key.
                intent.putExtra("EID", watchData.getEid());
                startActivity(intent);
            }
        });

        binding.titleBar.tvTitle.setText(getString(R.string.app_store));
        // The settings menu icon is shown only when the current user is admin of the focused
        // watch.
        if(getMyApp().getCurUser().isMeAdminByWatch(getMyApp().getCurUser().getFocusWatch())){
            binding.titleBar.ivTitleMenu.setVisibility(View.VISIBLE);
            binding.titleBar.ivTitleMenu.setBackgroundResource(R.drawable.btn_steps_setting_selector);
        }else{
            binding.titleBar.ivTitleMenu.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_watch_app_v2_main);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.appstore_amway_bg));
        // Computed before checkAppStoreAuth because the auth callback builds the pager from this
        // flag.
        notAndroidPlat = !getMyApp().getCurWatchConfigData().getSwitch_app_store_plat().equals("android");
        initWatchData();
        initView();
        subscribeConnectEvent();
        // Called last because its callback builds the pager, which needs binding, watchData and
        // notAndroidPlat already set.
        checkAppStoreAuth();

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

    }
}
