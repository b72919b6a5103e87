/*
 * Shows a watch app store screen: an auto-playing image banner above three tabbed app lists (all,
 * free, paid), each backed by an AppListFragment. onCreate must run initView before initData,
 * because initData's banner callback fills the lists that initView creates. initData must run
 * before loadInstalledApps, which reads the watch and network service that initData stores. Banner
 * entries and the installed-app list both arrive through AppStoreUtils callbacks, and the
 * installed list is pushed to all three fragments. A "connect" bus event reloads that list, and
 * results from the detail screen go back to the fragment of the tab selected at that moment.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.WatchAppStore.activitys.AppStoreSettingActivity;
import com.evdevan.xun.adapter.FragmentAdapter;
import com.evdevan.xun.beans.BannerBean;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.fragment.AppListFragment;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import net.minidev.json.JSONValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppStoreActivity extends NormalAppCompatActivity {

    private ImageButton backButton;
    private ImageButton menuButton;
    private BralalorApp app;
    private Banner banner;
    /**
     * Image URLs for the banner. Each PL item adds one entry here and one to bannerBeans in the
     * same loop, so the two lists stay index-aligned.
     */
    private ArrayList bannerImages;
    private ArrayList bannerBeans;
    private WatchData watchData;
    private NetService netService;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    /**
     * Fragments for tab positions 0, 1 and 2; those indexes are what currentTab,
     * refreshOtherFragments and onActivityResult compare against.
     */
    private AppListFragment allFragment, freeFragment, payFragment;
    /**
     * Index of the selected tab, set by the tab listener, which also fires when a swipe selects a
     * tab through the page-change listener.
     */
    private int currentTab = 0;
    /**
     * Starts empty so getInstalledAppList2 returns a list rather than null before the first load.
     * loadInstalledApps replaces this object instead of filling it, so a list obtained earlier
     * keeps the old contents.
     */
    private ArrayList installedApps = new ArrayList();
    private TextView titleView;

    /**
     * Banner image loader that uses Glide with resource disk caching. It skips the load once this
     * activity is destroyed, since the banner can still request images after that.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (!isDestroyed()) {
                Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
            }
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppStoreActivity.this, AppStoreSettingActivity.class);
                startActivity(i);
            }
        });
        // Opens the detail screen for the app at the clicked banner position, which indexes
        // bannerBeans because it matches the image index. The install status comes from
        // allFragment, and way 1 marks the banner as the origin for onActivityResult.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerBean bannerBean = (BannerBean) bannerBeans.get(position);
                Intent i = new Intent(AppStoreActivity.this, AppDetailNewActivity.class);
                int status = allFragment.statusOfApp(bannerBean.getApp_id());
                i.putExtra("app_id", bannerBean.getApp_id());
                i.putExtra("status", status);
                i.putExtra("icon", bannerBean.getIcon());
                i.putExtra("name", bannerBean.getName());
                i.putExtra("version", bannerBean.getVersion());
                i.putExtra("install_num", bannerBean.getInstall_num());
                i.putExtra("position", position);
                i.putExtra("way", 1);
                startActivityForResult(i, 0);
            }
        });
    }

    private void subscribeConnectEvents() {
        // The observer is tied to this activity's lifecycle through the owner argument.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, event -> onConnectEvent(event));
    }

    private void onConnectEvent(ConnectEvent event) {
        // Only the installed-app-list change event triggers a reload; every other connect event is
        // ignored.
        if ("com.bralalor.client.action.install.applist.change".equals(event.getEventName())) {
            loadInstalledApps();
        }
    }

    private void initData() {
        watchData = app.getCurUser().getFocusWatch();
        netService = app.getNetService();
        // Without a network service the screen closes and the banner request is never sent.
        if (netService == null) {
            finish();
            return;
        }
        // Missing fields in a PL item fall back to the optString and optInt defaults, an empty
        // string or 0. If parsing throws partway, the items added so far stay in both lists but
        // the banner is not started.
        AppStoreUtils.getAppStoreBanners(watchData, netService.aesKey, app.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject  = new JSONObject(result);
                    JSONArray pl = jsonObject.getJSONArray("PL");
                    for (int i = 0 ;  i < pl.length(); i ++) {
                        JSONObject o = pl.getJSONObject(i);
                        bannerImages.add(o.optString("bannerUrl"));
                        BannerBean bannerBean = new BannerBean();
                        bannerBean.setIcon(o.optString("icon"));
                        bannerBean.setVersion_code(o.optInt("version_code"));
                        bannerBean.setBannerUrl(o.optString("bannerUrl"));
                        bannerBean.setDescription(o.optString("description"));
                        bannerBean.setInstall_num(o.optInt("install_num"));
                        bannerBean.setType(o.optInt("type"));
                        bannerBean.setVersion(o.optString("version"));
                        bannerBean.setShowNum(o.optInt("showNum"));
                        bannerBean.setSize(o.optInt("size"));
                        bannerBean.setName(o.optString("name"));
                        bannerBean.setDownload_url(o.optString("download_url"));
                        bannerBean.setApp_id(o.optString("app_id"));
                        bannerBean.setMd5(o.optString("md5"));
                        bannerBeans.add(bannerBean);
                    }

                    // Banner views are only touched inside runOnUiThread, as the callback is not
                    // assumed to run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            banner.setImages(bannerImages);
                            banner.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new StringBuilder().append("onSuccess: ").append(result);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    private void initView() {
        app = (BralalorApp) getApplication();
        backButton = findViewById(R.id.iv_title_back);
        menuButton = findViewById(R.id.iv_title_menu);
        banner = findViewById(R.id.banner);
        titleView = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

        titleView.setText(R.string.app_store);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setBackgroundResource(R.drawable.btn_setting_store_selector);
        bannerImages = new ArrayList();
        bannerBeans = new ArrayList();
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);

        FragmentManager fm = getSupportFragmentManager();
        ArrayList fragmentList = new ArrayList<>();
        ArrayList titleList = new ArrayList<>();
        // The fragment and title lists must stay in the same order, because the adapter pairs them
        // by index and the tabs are built from those titles.
        allFragment = AppListFragment.newInstance(0);
        freeFragment = AppListFragment.newInstance(1);
        payFragment = AppListFragment.newInstance(2);
        fragmentList.add(allFragment);
        fragmentList.add(freeFragment);
        fragmentList.add(payFragment);
        titleList.add(getString(R.string.all_app));
        titleList.add(getString(R.string.free_app));
        titleList.add(getString(R.string.pay_app));

        //将TabLayout和ViewPager关联起来。
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                viewPager.setCurrentItem(currentTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //给ViewPager添加页面变化监听器，让TabLayout跟随页面切换
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(
                tabLayout);
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);

        adapter = new FragmentAdapter(fm, fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, using the titles passed to FragmentAdapter.
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    public ArrayList getInstalledAppList2() {
        return installedApps;
    }

    public void loadInstalledApps() {
        // Parses the reply as a JSON array into WatchAppBean objects and pushes that same list to
        // all three fragments. A reply that is not a JSON array fails the cast; that exception is
        // caught and leaves installedApps unchanged. Failures reported through onFail are ignored.
        AppStoreUtils.getInstance(AppStoreActivity.this).getInstalledAppList(watchData.getEid(), netService, app.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) JSONValue.parse(result);
                    installedApps = WatchAppBean.toWatchAppList(array);
                    allFragment.refreshAppList(installedApps);
                    freeFragment.refreshAppList(installedApps);
                    payFragment.refreshAppList(installedApps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    public void filterAllApps(String appId) {
        allFragment.handleAppSelected(appId);
    }

    /**
     * Reloads the two lists other than the one whose index is given; for example, 1 reloads the
     * all and paid lists. Any value outside 0 to 2 does nothing.
     */
    public void refreshOtherFragments(int fragmentId) {
        if (fragmentId == 0) {
            freeFragment.loadAppList();
            payFragment.loadAppList();
        } else if (fragmentId == 1) {
            allFragment.loadAppList();
            payFragment.loadAppList();
        } else if (fragmentId == 2) {
            allFragment.loadAppList();
            freeFragment.loadAppList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request code 0 are handled. Missing position or way extras
        // read as 0, so anything other than way 1 is treated as a click at a list position.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            int appPositionAtList = data.getIntExtra("position", 0);
            int way = data.getIntExtra("way", 0);
            String appId = data.getStringExtra("app_id");
            // Banner-opened details are matched by app id, while others use the list position.
            // Both branches address only the fragment of the current tab, so a currentTab outside
            // 0 to 2 drops the result.
            if (way == 1) {
                int pos = currentTab;
                if (pos == 0) {
                    allFragment.handleAppSelected(appId);
                } else if (pos == 1) {
                    freeFragment.handleAppSelected(appId);
                } else if (pos == 2) {
                    payFragment.handleAppSelected(appId);
                }
            } else {
                int pos = currentTab;
                if (pos == 0) {
                    allFragment.onAppClicked(appPositionAtList);
                } else if (pos == 1) {
                    freeFragment.onAppClicked(appPositionAtList);
                } else if (pos == 2) {
                    payFragment.onAppClicked(appPositionAtList);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);

        initView();
        initData();
        subscribeConnectEvents();
        setListeners();
        // Runs after initData, which sets the watchData and netService this call reads.
        loadInstalledApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-play runs only between onStart and onStop, where stopAutoPlay pauses it.
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }
}
