/*
 * Builds a page from three parts: an auto-playing banner, a search box with live suggestions, and
 * two lists of apps with install actions. onCreate resolves the app and focus watch and registers
 * the fragment on the event bus. onCreateView inflates the layout and configures the banner.
 * onActivityCreated obtains WAppRecommonV2ViewModel, asks it to load banners and recommended apps,
 * and then calls observeViewModel. observeViewModel binds the view model's LiveData to the views
 * and sets up the search box and both list adapters. Each keystroke asks the view model to search,
 * and the results fill a suggestion list. The system list feeds the top adapter and the other list
 * feeds the bottom adapter. A WAppContMsgBean event of type 1 redraws both lists.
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

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.welderex.wear.Subscribe;
import com.welderex.wear.EventBus;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.V2.ViewModel.WAppRecommonV2ViewModel;
import com.evdevan.xun.WatchAppStore.V2.activitys.WAppSearchV2Activity;
import com.evdevan.xun.WatchAppStore.V2.adapters.WAppClassifyV2Adapter;
import com.evdevan.xun.WatchAppStore.V2.adapters.WAppSearchWordsV2Adapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppBannerBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.utils.GlideImageLoader;
import com.evdevan.xun.activitys.HelpWebActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.FragmentWAppMainRotsBinding;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.LogUtil;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class WAppMainRotsFragment extends Fragment {
    private FragmentWAppMainRotsBinding binding;

    private WAppRecommonV2ViewModel viewModel;
    /**
     * Static accessors let the anonymous listeners below reach this fragment's private fields
     * through WAppMainRotsFragment.this.
     */
    static FragmentWAppMainRotsBinding getBinding(WAppMainRotsFragment classVar) {
        return classVar.binding;
    }

    static WatchData getWatchData(WAppMainRotsFragment classVar) {
        return classVar.watchData;
    }

    private WAppClassifyV2Adapter topClassifyAdapter;

    static WAppClassifyV2Adapter getBottomClassifyAdapter(WAppMainRotsFragment classVar) {
        return classVar.bottomClassifyAdapter;
    }

    static WAppClassifyV2Adapter getTopClassifyAdapter(WAppMainRotsFragment classVar) {
        return classVar.topClassifyAdapter;
    }

    static WAppRecommonV2ViewModel getViewModel(WAppMainRotsFragment classVar) {
        return classVar.viewModel;
    }

    static BralalorApp getBralalorApp(WAppMainRotsFragment classVar) {
        return classVar.bralalorApp;
    }

    private WAppClassifyV2Adapter bottomClassifyAdapter;

    public WAppMainRotsFragment() {
    }

    /**
     * The no-argument constructor leaves both fields null; onCreate fills them in that case, so
     * either constructor ends with a usable app and watch.
     */
    public WAppMainRotsFragment(BralalorApp app, WatchData watchData) {
        bralalorApp=app;
        this.watchData=watchData;
    }
    private BralalorApp bralalorApp;
    private WatchData watchData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider(this) scopes the view model to this fragment; the two load calls that
        // follow pass the resolved watch and app.
        viewModel = new ViewModelProvider(this).get(WAppRecommonV2ViewModel.class);
        viewModel.loadBanners(watchData, bralalorApp);
        viewModel.loadRecommendApps(watchData, bralalorApp);
        // The observers attach after the loads are requested; LiveData hands its latest value to a
        // newly attached observer, so a result that arrives first is not lost.
        observeViewModel();
    }

    private void observeViewModel() {
        viewModel.getBanners().observe(getViewLifecycleOwner(), new Observer<List<WAppBannerBean>>() {
            @Override
            public void onChanged(List<WAppBannerBean> banners) {
                // Collects one image URL per banner in list order, so image index i matches
                // banners.get(i); for example, three banners give three images and an indicator
                // count of 3.
                ArrayList<String> _images = new ArrayList<>();
                for (WAppBannerBean bean: banners
                ) {
                    _images.add(bean.getBannerUrl());
                }
                getBinding(WAppMainRotsFragment.this).tabSigns.setIndicatorCount(_images.size());
                // The click listener captures the list from this emission, so a clicked position
                // indexes the same list the images were built from.
                getBinding(WAppMainRotsFragment.this).banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        BaiDuStatCollect.onBaiDuStatHandlerById(WAppMainRotsFragment.this.getContext(), 162);
                        WAppBannerBean bannerBean = banners.get(position);
                        // Banner type "0" with a non-empty URL opens that URL in HelpWebActivity;
                        // any other type, or type "0" with an empty URL, opens the app detail for
                        // the banner's app_id. An exception from reading the banner, such as a
                        // null banner object or type, is caught and only printed.
                        try {
                            // 网页类型且有链接时打开网页，否则打开应用详情
                            if(bannerBean.getBanner().getBannerType().equals("0") && bannerBean.getBanner().getToUrl().isEmpty() == false){
                                Intent webIt = new Intent(getContext(), HelpWebActivity.class);
                                webIt.putExtra("help_url", bannerBean.getBanner().getToUrl());
                                startActivity(webIt);
                            }else {
                                WatchAppInstallUtils.openAppDetail(bralalorApp,
                                        getContext(), watchData, bannerBean.getApp_id());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Images are set before start(), and the banner was already styled in initBanner
                // during onCreateView, which runs before these observers attach.
                getBinding(WAppMainRotsFragment.this).banner.setImages(_images);
                getBinding(WAppMainRotsFragment.this).banner.start();
            }
        });
        viewModel.getSearchApps().observe(getViewLifecycleOwner(), new Observer<List<WAppInfoSnapShot>>() {
            @Override
            public void onChanged(List<WAppInfoSnapShot> wAppInfoSnapShots) {
                // A non-empty result hides the soft keyboard and shows the suggestion list; an
                // empty result hides the list.
                if(wAppInfoSnapShots.size()>0) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getBinding(WAppMainRotsFragment.this).etSearchWapp.getWindowToken(), 0);
                    getBinding(WAppMainRotsFragment.this).recyclerSearchSupport.setVisibility(View.VISIBLE);

                    getBinding(WAppMainRotsFragment.this).recyclerSearchSupport.setLayoutManager(new LinearLayoutManager(getContext()));
                    // Each emission builds a new adapter and click listener, and a tapped
                    // suggestion opens that app's detail page.
                    WAppSearchWordsV2Adapter adapter = new WAppSearchWordsV2Adapter(getContext(), wAppInfoSnapShots);
                    getBinding(WAppMainRotsFragment.this).recyclerSearchSupport.setAdapter(adapter);
                    adapter.setItemClickListener(new WAppSearchWordsV2Adapter.SearchWordClickListener() {

                        @Override
                        public void onItemClick(View v, int position, WAppInfoSnapShot info) {
                            WatchAppInstallUtils.openAppDetail(bralalorApp, getContext(), watchData, info.getApp_id());
                        }
                    });
                } else {
                    getBinding(WAppMainRotsFragment.this).recyclerSearchSupport.setVisibility(View.GONE);
                }
            }
        });
        viewModel.getSystemList().observe(getViewLifecycleOwner(), new Observer<List<WAppInfoSnapShot>>() {
            @Override
            public void onChanged(List<WAppInfoSnapShot> wAppInfoSnapShots) {
                // The adapter is created further down in this method, after the observer is
                // registered; it is still ready in time, because LiveData delivers only after the
                // view lifecycle reaches STARTED, which follows onActivityCreated.
                getTopClassifyAdapter(WAppMainRotsFragment.this).setItems(wAppInfoSnapShots);
            }
        });
        viewModel.getOtherList().observe(getViewLifecycleOwner(), new Observer<List<WAppInfoSnapShot>>() {
            @Override
            public void onChanged(List<WAppInfoSnapShot> wAppInfoSnapShots) {
                // The other list feeds the bottom adapter, under the same ordering as the top one.
                getBottomClassifyAdapter(WAppMainRotsFragment.this).setItems(wAppInfoSnapShots);
            }
        });

        //搜索组件处理
        binding.ivDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the TextWatcher below with empty text, which hides the
                // delete icon and the suggestion list as well.
                getBinding(WAppMainRotsFragment.this).etSearchWapp.setText("");
                getBinding(WAppMainRotsFragment.this).recyclerSearchSupport.setVisibility(View.GONE);
            }
        });
        binding.etSearchWapp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text opens
                // WAppSearchV2Activity, passing the text as "wapp_search_word"; returning false
                // leaves the action unconsumed, so default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if(!"".equals(v.getText().toString())){
                        Intent it = new Intent(getContext(), WAppSearchV2Activity.class);
                        it.putExtra("wapp_search_word",v.getText().toString());
                        requireContext().startActivity(it);
                    }
                }
                return false;
            }
        });
        binding.etSearchWapp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d("textChangeListner:beforeTextChanged:"+s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d("textChangeListner:onTextChanged:"+s.toString());
                // Every change to non-empty text shows the delete icon and starts a search with
                // that text and "0", so typing "ab" issues one search for "a" and one for "ab";
                // empty text hides the icon and the suggestions.
                if(!s.toString().equals(""))
                {
                    getBinding(WAppMainRotsFragment.this).ivDeleteImage.setVisibility(View.VISIBLE);
                    getViewModel(WAppMainRotsFragment.this).searchApps(watchData, bralalorApp,s.toString(), "0");
                }
                else
                {
                    getBinding(WAppMainRotsFragment.this).ivDeleteImage.setVisibility(View.GONE);

                    getBinding(WAppMainRotsFragment.this).recyclerSearchSupport.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("textChangeListner:afterTextChanged:"+s.toString());

            }
        });

        //搜索框点击统计
        binding.etSearchWapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports stat event 161 on each tap of the search box.
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppMainRotsFragment.this.getContext(), 161);
            }
        });

        //first recycleview
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // The top list shows the system-list apps in a vertical LinearLayoutManager.
        getBinding(WAppMainRotsFragment.this).recycleAppSystem.setLayoutManager(manager);
        topClassifyAdapter = new WAppClassifyV2Adapter(getContext());
        getBinding(WAppMainRotsFragment.this).recycleAppSystem.setAdapter(topClassifyAdapter);
        // A row click opens the app's detail page for its app_id.
        topClassifyAdapter.setItemClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, WAppInfoSnapShot info) {
                WatchAppInstallUtils.openAppDetail(bralalorApp, getContext(), watchData, info.getApp_id());
            }
        });

        // The state click reports stat 164 with source "1" and appinfo built as name plus "," plus
        // version, such as "Clock,1.2", before handing the app to onInstallClick.
        topClassifyAdapter.setItemStateClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, WAppInfoSnapShot info) {
                HashMap<String, String> map = new HashMap();
                map.put("source","1");
                map.put("appinfo",info.getName()+","+info.getVersion());
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppMainRotsFragment.this.getContext(), 164, map);
                WatchAppInstallUtils.onInstallClick(bralalorApp, getContext(),
                        watchData, info);
            }
        });

        //second recycleview
        LinearLayoutManager manager_other = new LinearLayoutManager(getContext());
        // The bottom list shows the other-list apps and is set up the same way as the top one.
        getBinding(WAppMainRotsFragment.this).recycleAppOther.setLayoutManager(manager_other);
        bottomClassifyAdapter = new WAppClassifyV2Adapter(getContext());
        getBinding(WAppMainRotsFragment.this).recycleAppOther.setAdapter(bottomClassifyAdapter);
        bottomClassifyAdapter.setItemClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, WAppInfoSnapShot info) {
                WatchAppInstallUtils.openAppDetail(bralalorApp, getContext(), watchData, info.getApp_id());
            }
        });

        // This listener differs from the top list's state listener only in source "2", so the
        // reported data tells the two lists apart.
        bottomClassifyAdapter.setItemStateClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, WAppInfoSnapShot info) {

                HashMap<String, String> map = new HashMap();
                map.put("source","2");
                map.put("appinfo",info.getName()+","+info.getVersion());
                BaiDuStatCollect.onBaiDuStatHandlerById(WAppMainRotsFragment.this.getContext(), 164, map);
                WatchAppInstallUtils.onInstallClick(bralalorApp, getContext(),
                        watchData, info);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bralalorApp == null) {    // made again by the system (the phone turned): the app and its focus watch, as the store gives them
            bralalorApp = (BralalorApp) requireActivity().getApplication();
            watchData = bralalorApp.getCurUser().getFocusWatch();
        }
        // Registering in onCreate and unregistering in onDestroy keeps the subscription for the
        // fragment's whole life, across recreation of its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_w_app_main_rots, container, false);
        // The banner is configured before any banner data can arrive, so setImages and start in
        // the observer act on a set-up banner.
        initBanner();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置为ThreadMode.MAIN，表示可以在该方法内更新UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean msg) {
        // Only content type 1 redraws both lists in place with their current items; any other type
        // is only logged.
        LogUtil.e("WAppRecommFragment:"+msg.getmContType());
        if(msg.getmContType()==1){
            topClassifyAdapter.notifyDataSetChanged();
            bottomClassifyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets style 0, Glide image loading, a depth-page transition and autoplay every 5000 ms, that
     * is 5 seconds.
     */
    void initBanner()
    {
        //设置banner样式
        binding.banner.setBannerStyle(0);
        //设置图片加载器
        binding.banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        binding.banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        binding.banner.isAutoPlay(true);
        //设置轮播时间
        binding.banner.setDelayTime(5000);
        binding.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the indicator to the selected page; the indicator count comes from the
                // image count, so positions line up with the dots.
                getBinding(WAppMainRotsFragment.this).tabSigns.selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
