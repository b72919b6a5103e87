/*
 * Shows the watch app store's front page: a rotating banner, an app list with three tabs, two
 * paged class views and a search box with live results. onCreateView builds the binding and the
 * banner, then onActivityCreated gets the ViewModel, asks it to load banners and the app list
 * snapshot, and calls setupViews, which wires the clicks and the observers. This order matters
 * because the observers and the tabs use both binding and viewModel. LiveData from the ViewModel
 * drives what is shown: the banner images, the chosen section of the list snapshot, and the search
 * results. The source field holds the last chosen tab and goes out with install stats, and
 * EventBus events of content type 1 redraw the list.
 */
package com.evdevan.xun.WatchAppStore.V2.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.welderex.wear.EventBus;
import com.welderex.wear.Subscribe;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.V2.ViewModel.WAppRecommonV2ViewModel;
import com.evdevan.xun.WatchAppStore.V2.activitys.WAppSearchV2Activity;
import com.evdevan.xun.WatchAppStore.V2.adapters.WAppClassifyV2Adapter;
import com.evdevan.xun.WatchAppStore.V2.adapters.WAppSearchWordsV2Adapter;
import com.evdevan.xun.WatchAppStore.adapters.MainPagerAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppBannerBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppListSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WClassifySnapshot;
import com.evdevan.xun.WatchAppStore.utils.GlideImageLoader;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.FragmentWAppRecommonV2Binding;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class WAppRecommonV2Fragment extends Fragment {
    private FragmentWAppRecommonV2Binding binding;
    private WAppRecommonV2ViewModel viewModel;
    /**
     * Created in setupViews; the tab clicks, the list observer and onEvent all push into this one
     * adapter.
     */
    private WAppClassifyV2Adapter classifyAdapter;
    private BralalorApp app;
    private WatchData watchData;
    /**
     * Name of the last chosen tab, sent as the "source" stat on install clicks; it starts as
     * "recommend" because the list observer shows that section first.
     */
    private String source = "recommend";

    public WAppRecommonV2Fragment() {
    }

    /**
     * Used when the store makes the page; the no-argument constructor leaves app and watchData
     * null, and onCreate then fills them in.
     */
    public WAppRecommonV2Fragment(BralalorApp app, WatchData wd) {
        this.app = app;
        this.watchData = wd;
    }

    /**
     * Runs on the main thread, as subscribed. Only content type 1 redraws the list, and it keeps
     * the adapter's current snapshot, only telling it to bind its rows again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean wAppContMsgBean) {
        LogUtil.e("WAppRecommFragment:" + wAppContMsgBean.getmContType());
        if (wAppContMsgBean.getmContType() == 1) {
            classifyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (app == null) {    // made again by the system (the phone turned): the app and its focus watch, as the store gives them
            app = (BralalorApp) requireActivity().getApplication();
            watchData = app.getCurUser().getFocusWatch();
        }
        // Unregistered in onDestroy, so events come in from creation to destruction of the
        // fragment, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same ViewModel comes back when the page is made again
        // after the phone turned; the two loads below still run each time this method does.
        viewModel = new ViewModelProvider(this).get(WAppRecommonV2ViewModel.class);
        viewModel.loadBanners(watchData, app);//首次加载banner & recommend展示区域
        viewModel.loadListSnapShot(watchData, app);//加载首页APP列表区
        // Must follow the line that sets viewModel, since the observers and tab clicks set up
        // there read it.
        setupViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_w_app_recommon_v2, container, false);
        // Done before the view is returned, so the banner is set up by the time onStart starts its
        // autoplay.
        initBanner();
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the banner only turns by itself while the page is visible.
        binding.banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.banner.stopAutoPlay();
    }

    /**
     * Only sets the banner up; it gets no images here. The banner observer in setupViews gives it
     * the image list and calls start.
     */
    void initBanner() {
        //设置样式
        binding.banner.setBannerStyle(0);
        //设置图片加载器
        binding.banner.setImageLoader(new GlideImageLoader());
        //设置动画效果
        binding.banner.setBannerAnimation(Transformer.DepthPage);
        // Autoplay turns slides after the delay set just below, 5000 ms, so each picture stays
        // five seconds.
        binding.banner.isAutoPlay(true);
        //设置轮播间隔
        binding.banner.setDelayTime(5000);
        // Keeps the separate bannerIndicator on the banner's selected page; the banner observer
        // sets its dot count to the number of images.
        binding.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                binding.bannerIndicator.selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Wires the app list and its two click listeners, the three tabs, the observers for banners,
     * list snapshot and search results, the class pager with its two dots, and the search box. It
     * needs binding from onCreateView and viewModel from onActivityCreated.
     */
    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.appList.setLayoutManager(layoutManager);
        classifyAdapter = new WAppClassifyV2Adapter(getContext());
        binding.appList.setAdapter(classifyAdapter);
        classifyAdapter.setItemClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, WAppInfoSnapShot appInfo) {
                WatchAppInstallUtils.openAppDetail(app, getContext(), watchData, appInfo.getApp_id());
            }
        });
        // The row's state button, not the row: it sends stat 164 with the current tab as source
        // and the app as "name,version", for example "Clock,1.2", then leaves the install step to
        // WatchAppInstallUtils.
        classifyAdapter.setItemStateClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, WAppInfoSnapShot appInfo) {
                HashMap<String, String> map = new HashMap();
                map.put("source", source);
                map.put("appinfo", appInfo.getName() + "," + appInfo.getVersion());
                BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 164, map);
                WatchAppInstallUtils.onInstallClick(app, getContext(), watchData, appInfo);
            }
        });
        // Each tab click does the same four steps: remember the source, send stat 163 with it,
        // highlight the tab, and show one section of the list snapshot the ViewModel holds now.
        // The section is looked up by key at click time, so no new request is made.
        binding.tabRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                source = "recommend";
                HashMap<String, String> map = new HashMap();
                map.put("source", source);
                BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 163, map);
                updateTabBackground(1);
                WAppListSnapShot listSnapShot = viewModel.getListSnapShot().getValue();
                WClassifySnapshot snapShot = WatchAppInstallUtils.findClassifySnapshot(listSnapShot, "recommend");
                classifyAdapter.setSnapshot(snapShot);
            }
        });
        binding.tabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                source = "new";
                HashMap<String, String> map = new HashMap();
                map.put("source", source);
                BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 163, map);
                updateTabBackground(2);
                WAppListSnapShot listSnapShot = viewModel.getListSnapShot().getValue();
                // This tab's source is "new", but the section key it looks up is "update".
                WClassifySnapshot snapShot = WatchAppInstallUtils.findClassifySnapshot(listSnapShot, "update");
                classifyAdapter.setSnapshot(snapShot);
            }
        });
        binding.tabWeekHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                source = "weekhot";
                HashMap<String, String> map = new HashMap();
                map.put("source", source);
                BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 163, map);
                updateTabBackground(3);
                WAppListSnapShot listSnapShot = viewModel.getListSnapShot().getValue();
                // The source is "weekhot" in lower case, while the section key is "weekHot".
                WClassifySnapshot snapShot = WatchAppInstallUtils.findClassifySnapshot(listSnapShot, "weekHot");
                classifyAdapter.setSnapshot(snapShot);
            }
        });

        // Each new banner list rebuilds the image URLs in the same order, so index i of a click is
        // also index i in banners. The click listener is set again every time, so it reads the
        // newest list.
        viewModel.getBanners().observe(getViewLifecycleOwner(), new Observer<List<WAppBannerBean>>() {
            @Override
            public void onChanged(List<WAppBannerBean> wAppBannerBeans) {
                List<WAppBannerBean> banners = wAppBannerBeans;

                List<String> images = new ArrayList<>();
                for (WAppBannerBean item : banners) {
                    images.add(item.getBannerUrl());
                }
                // One indicator dot per image, so four banners give four dots.
                binding.bannerIndicator.setIndicatorCount(images.size());
                binding.banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int i) {
                        // i:0~n
                        BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 162);
                        WAppBannerBean bannerBean = banners.get(i);
                        try {
                            // Type "0" with a non-empty toUrl opens that page in HelpWebActivity;
                            // any other type, or an empty toUrl, opens the detail page of the
                            // banner's app id instead.
                            if (bannerBean.getBanner().getBannerType().equals("0") && !bannerBean.getBanner().getToUrl().isEmpty()) {
                                Intent intent = new Intent(getContext(), HelpWebActivity.class);
                                intent.putExtra("help_url", bannerBean.getBanner().getToUrl());
                                startActivity(intent);
                            } else {
                                WatchAppInstallUtils.openAppDetail(app, getContext(), watchData, bannerBean.getApp_id());
                            }
                        } catch (Exception e) {
                            // An exception from the lines above, for instance from a null banner
                            // field, is caught and printed, so that click opens nothing instead of
                            // stopping the app.
                            e.printStackTrace();
                        }
                    }
                });
                binding.banner.setImages(images);
                // Called after setImages so the banner builds its pages from the new list.
                binding.banner.start();
            }
        });

        // Every new list snapshot puts its recommend section in the adapter, whichever tab is
        // highlighted at that moment.
        viewModel.getListSnapShot().observe(getViewLifecycleOwner(), new Observer<WAppListSnapShot>() {
            @Override
            public void onChanged(WAppListSnapShot wAppListSnapShot) {
                WClassifySnapshot snapShot = WatchAppInstallUtils.findClassifySnapshot(wAppListSnapShot, "recommend");
                classifyAdapter.setSnapshot(snapShot);
            }
        });

        viewModel.getSearchApps().observe(getViewLifecycleOwner(), new Observer<List<WAppInfoSnapShot>>() {
            @Override
            public void onChanged(List<WAppInfoSnapShot> wAppInfoSnapShots) {
                // An empty result hides the earlier result list. A non-empty one hides the
                // keyboard and gets a fresh adapter.
                if (wAppInfoSnapShots.size() > 0) {
                    // The keyboard is closed through the search field's window token, so the
                    // results are not covered.
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(binding.searchEdit.getWindowToken(), 0);

                    binding.searchResultList.setVisibility(View.VISIBLE);
                    // A new layout manager and adapter on each result, so the list starts again
                    // from its top row.
                    binding.searchResultList.setLayoutManager(new LinearLayoutManager(getContext()));
                    WAppSearchWordsV2Adapter wordsAdapter = new WAppSearchWordsV2Adapter(getContext(), wAppInfoSnapShots);
                    binding.searchResultList.setAdapter(wordsAdapter);
                    wordsAdapter.setItemClickListener(new WAppSearchWordsV2Adapter.SearchWordClickListener() {
                        @Override
                        public void onItemClick(View view, int position, WAppInfoSnapShot appInfo) {
                            WatchAppInstallUtils.openAppDetail(app, getContext(), watchData, appInfo.getApp_id());
                        }
                    });
                } else {
                    binding.searchResultList.setVisibility(View.GONE);
                }
            }
        });

        // Two child class pages; their dots are pagerDot0 and pagerDot1, set in onPageSelected
        // below.
        List<Fragment> fragmentList = new ArrayList<>();
        String mTitle[] = {getString(R.string.week_value_1), getString(R.string.week_value_1), };
        fragmentList.add(new ClassType1Fragment());
        fragmentList.add(new ClassType2Fragment());
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(), fragmentList, mTitle);
        binding.classPager.setAdapter(adapter);
        binding.classPager.setCurrentItem(0);
        binding.classPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's dot gets select_index_0 and the other gets select_index_1;
                // only positions 0 and 1 are handled, matching the two pages.
                switch (position) {
                    case 0:
                        binding.pagerDot0.setBackgroundResource(R.drawable.select_index_0);
                        binding.pagerDot1.setBackgroundResource(R.drawable.select_index_1);
                        break;
                    case 1:
                        binding.pagerDot0.setBackgroundResource(R.drawable.select_index_1);
                        binding.pagerDot1.setBackgroundResource(R.drawable.select_index_0);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 清空搜索框
         */
        binding.searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires onTextChanged below, which hides the clear button
                // and the result list as well.
                binding.searchEdit.setText("");
                binding.searchResultList.setVisibility(View.GONE);
            }
        });

        binding.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text opens the full search page
                // with that word. Returning false leaves the action to the editor's default
                // handling too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!"".equals(v.getText().toString())) {
                        Intent intent = new Intent(getContext(), WAppSearchV2Activity.class);
                        intent.putExtra("wapp_search_word", v.getText().toString());
                        requireContext().startActivity(intent);
                    }
                }
                return false;
            }
        });
        //设置文字监听
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                LogUtil.d("textChangeListner:beforeTextChanged:" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                LogUtil.d("textChangeListner:onTextChanged:" + s.toString());
                // Every change that leaves text starts a search through the ViewModel, so results
                // come in while typing and land in the search observer above; the last argument is
                // passed as "0". Empty text searches nothing and hides the clear button and the
                // results.
                if (!s.toString().equals("")) {
                    binding.searchClear.setVisibility(View.VISIBLE);
                    viewModel.searchApps(watchData, app, s.toString(), "0");
                } else {
                    binding.searchClear.setVisibility(View.GONE);
                    binding.searchResultList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("textChangeListner:afterTextChanged:" + s.toString());
            }
        });
        binding.searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field only sends stat 161; typing is handled by the watcher above.
                BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 161);
            }
        });
    }

    /**
     * Tab 1 is recommend, 2 new and 3 weekly hot; the chosen one gets the white rounded background
     * and the other two go transparent. Any other number changes nothing.
     */
    private void updateTabBackground(int tabPos) {
        switch (tabPos) {
            case 1: {
                binding.tabRecommend.setBackgroundResource(R.drawable.bg_corner_12dp_ffffff);
                binding.tabNew.setBackgroundResource(R.color.transparent);
                binding.tabWeekHot.setBackgroundResource(R.color.transparent);
                break;
            }
            case 2: {
                binding.tabRecommend.setBackgroundResource(R.color.transparent);
                binding.tabNew.setBackgroundResource(R.drawable.bg_corner_12dp_ffffff);
                binding.tabWeekHot.setBackgroundResource(R.color.transparent);
                break;
            }
            case 3: {
                binding.tabRecommend.setBackgroundResource(R.color.transparent);
                binding.tabNew.setBackgroundResource(R.color.transparent);
                binding.tabWeekHot.setBackgroundResource(R.drawable.bg_corner_12dp_ffffff);
                break;
            }
        }
    }
}
