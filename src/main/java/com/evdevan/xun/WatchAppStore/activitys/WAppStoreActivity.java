/*
 * Hosts the watch app store as three tabs (recommend, amway, mine) in a ViewPager, with a back
 * button and a settings button. onCreate builds the views, binds listeners, subscribes to
 * "connect" events and then asks PersonalAuth for the cloud auth result. The tabs are built, the
 * app list requested and the update red dot loaded only once the store is authorised or an admin
 * accepts the authorisation dialog. While the activity is alive, an app-list-change event triggers
 * a fresh app list request for the focused watch.
 */
package com.evdevan.xun.WatchAppStore.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.WatchAppStore.adapters.MainPagerAdapter;
import com.evdevan.xun.WatchAppStore.fragments.WAppAmwayFragment;
import com.evdevan.xun.WatchAppStore.fragments.WAppMineFragment;
import com.evdevan.xun.WatchAppStore.fragments.WAppRecomFragment;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppReddot;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WAppStoreActivity extends NormalAppCompatActivity {

    /**
     * Filled by initApp, which every other step reads through this field, so initApp has to run
     * first.
     */
    private BralalorApp bralalorApp;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WAppRecomFragment recommendFragment;
    private WAppAmwayFragment amwayFragment;
    private WAppMineFragment mineFragment;
    private ImageButton backButton;
    private ImageButton settingsButton;
    private TextView titleView;


    private void initApp(){
        bralalorApp = getMyApp();
    }

    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WAppStoreActivity.this,AppStoreSettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView(){
        backButton = findViewById(R.id.iv_title_back);
        settingsButton = findViewById(R.id.iv_title_menu);
        titleView = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        titleView.setText(R.string.app_store);
        settingsButton.setBackgroundResource(R.drawable.btn_setting_store_selector);


        // The settings button shows only when the current user is admin of the focused watch, and
        // it opens AppStoreSettingActivity.
        if (bralalorApp.getCurUser().isMeAdminByWatch(bralalorApp.getCurUser().getFocusWatch())){
            settingsButton.setVisibility(View.VISIBLE);
        }else{
            settingsButton.setVisibility(View.GONE);
        }

    }

    /**
     * Events with any other name on the "connect" channel are ignored.
     */
    private void handleAppListChange(ConnectEvent event){
        if ("com.bralalor.client.action.install.applist.change".equals(event.getEventName())){
            WatchAppInstallUtils.requestAppList(this,bralalorApp,bralalorApp.getCurUser().getFocusWatch(),true);
        }
    }

    /**
     * Skipped entirely when there is no net service. The first argument is true only when the
     * stored "dev_server_flag" int is above 0, and the default of 0 gives false.
     */
    private void loadRedDot(){
        if (bralalorApp.getNetService() != null) {
            WatchAppInstallUtils.requestDeviceState(bralalorApp.getIntValue("dev_server_flag",0)>0,
                    bralalorApp.getCurUser().getFocusWatch(),
                    bralalorApp.getNetService().getAppStoreService(),
                    bralalorApp.getToken(),
                    new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            LogUtil.e("wAppStoreActivity has reddot info");
                            WAppReddot reddot = (WAppReddot) response.body();
                            if (reddot != null && reddot.getPL() != null) {
                                // Tab index 2 is the mine tab, since initData adds the pages in
                                // the order recommend, amway, mine. Both branches put the same
                                // custom layout on that tab, then show the red mark when hasupdate
                                // is above 0 and hide it otherwise. The tab exists because
                                // loadRedDot is only called after setupWithViewPager.
                                if (reddot.getPL().getHasupdate() > 0) {
                                    TabLayout.Tab tab = tabLayout.getTabAt(2);
                                    tab.setCustomView(R.layout.tab_wait_for_pay);
                                    ((TextView) tab.getCustomView().findViewById(R.id.iv_tab_red)).setVisibility(View.VISIBLE);
                                }else{
                                    TabLayout.Tab tab = tabLayout.getTabAt(2);
                                    tab.setCustomView(R.layout.tab_wait_for_pay);
                                    ((TextView) tab.getCustomView().findViewById(R.id.iv_tab_red)).setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {

                        }
                    });
        }
    }

    private void observeConnectEvents(){
        WAppStoreActivity context = this;
        // Observing with this activity as lifecycle owner ties the subscription to the activity's
        // lifecycle, so no matching unsubscribe is needed in onDestroy.
        LiveEventBus.get("connect",ConnectEvent.class).observe(this, connectEvent -> {
            context.handleAppListChange(connectEvent);
        });
    }

    /**
     * May run inside the auth callback after onCreate has returned. Until it runs, the pager has
     * no adapter and the tab layout has no tabs.
     */
    private void initData(){
        List mFragmentList=new ArrayList();

        // The titles are given in the same order as the fragments below, so each title lines up
        // with its page by index.
        String[] tabTitles = new String[]{getString(R.string.watch_app_recommend_title),
                getString(R.string.watch_app_amway_title),
                getString(R.string.mine)};

        recommendFragment = new WAppRecomFragment();
        amwayFragment = new WAppAmwayFragment();
        mineFragment = new WAppMineFragment();

        mFragmentList.add(recommendFragment);
        mFragmentList.add(amwayFragment);
        mFragmentList.add(mineFragment);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), mFragmentList,  tabTitles);
        viewPager.setAdapter(adapter);
        // The tab layout takes its tabs from the pager's adapter, so it has to come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // The initial app list fetch, which handleAppListChange repeats whenever the app list
        // changes.
        WatchAppInstallUtils.requestAppList(this,bralalorApp,bralalorApp.getCurUser().getFocusWatch(),true);
        loadRedDot();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_app_store);
        StatusBarUtil.changeStatusBarColor(this,getResources().getColor(R.color.color_background));
        // initApp must come first, because initView reads bralalorApp to decide whether the
        // settings button shows.
        initApp();
        initView();
        bindListeners();
        observeConnectEvents();


        // The store is gated on the "appstore" auth result for the focused watch's EID. Whatever
        // the error code, onResult then checks the stored authorisation state.
        PersonalAuth.getAuthResultFromCloud(bralalorApp.getCurUser().getFocusWatch().getEid(), "appstore",
                bralalorApp,
                new PersonalAuth.AuthResultListener() {
                    @Override
                    public void onResult(int errCode, String msg) {
                        if (!PersonalAuth.isAppStoreAuthorised(bralalorApp, bralalorApp.getCurUser().getFocusWatch().getEid())) {
                            // Only the watch admin is asked to grant access, and a non-admin just
                            // sees a notice.
                            if (bralalorApp.isMeAdmin(bralalorApp.getCurUser().getFocusWatch())) {
                                PersonalAuth.showAppStoreAuthorisedDialog(WAppStoreActivity.this, bralalorApp,
                                        bralalorApp.getCurUser().getEid(), bralalorApp.getCurUser().getFocusWatch().getEid(),
                                        new PersonalAuth.DialogClickListener() {
                                    @Override
                                    public void onClick(int button) {
                                        // Button 1 continues into initData, and any other value
                                        // closes the store.
                                        if (button == 1) {
                                            initData();
                                        } else {
                                            WAppStoreActivity.this.finish();
                                        }
                                    }
                                });
                            } else {
                                // initData is not called on this path, so the activity stays open
                                // with an empty pager.
                                PersonalAuth.showAppStoreAuthorisedNotAdminDialog(WAppStoreActivity.this, bralalorApp);
                            }
                        } else {
                            initData();
                        }
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
