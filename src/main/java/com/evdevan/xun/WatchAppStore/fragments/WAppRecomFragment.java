/*
 * Runs the watch app store's recommendation page: a rotating banner, a horizontally scrolling
 * category strip, three three-slot sections (recommended, latest updates, weekly hot) and two ad
 * cards. initData sends two asynchronous store requests. The banner callback fills the banner
 * images, and the app-list callback picks four classify snapshots by key and calls bindSnapshots
 * to fill or hide each slot. Clicks are mapped back to a snapshot and index, then handleItemClick
 * either opens the detail screen or starts an install. Call order matters: onCreateView binds
 * views and builds the slot holders before onActivityCreated loads data and attaches listeners,
 * and an EventBus event with content type 1 rebinds from the cached snapshots.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welderex.wear.Subscribe;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.WatchAppManager;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.pribebex.watchface.utils.ScreenUtils;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.activitys.WAppCategoryRankActivity;
import com.evdevan.xun.WatchAppStore.activitys.WAppClassifyActivity;
import com.evdevan.xun.WatchAppStore.adapters.ViewHoldWAppAdItem;
import com.evdevan.xun.WatchAppStore.adapters.ViewHoldWAppDetailItem;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppBannerBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppBannerList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppListSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WClassifySnapshot;
import com.evdevan.xun.WatchAppStore.utils.GlideImageLoader;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself so one switch handles the section "more" links and the
 * category icons. Per-item clicks go through the two listener fields further down.
 */
public class WAppRecomFragment extends Fragment implements View.OnClickListener {

    /**
     * ButterKnife fills these fields in onCreateView. They stay null before that call, so every
     * method touching them must run after it.
     */
    @BindView(R.id.card_recommend_category)
    CardView mCardRecommendCategory;
    @BindView(R.id.card_recommend_update_lastest)
    CardView mCardRecommendUpdateLastest;
    @BindView(R.id.card_recommend_ad_0)
    CardView mCardRecommendAd0;
    @BindView(R.id.card_recommend_hot_week)
    CardView mCardRecommendHotWeek;
    /**
     * The three "more" links; onClick turns each id into a classify_type extra for the list
     * screen.
     */
    @BindView(R.id.tv_person_more)
    TextView mHasMoreForRecomm;

    @BindView(R.id.tv_update_lastest_more)
    TextView mHasMoreForLastest;

    @BindView(R.id.tv_hot_week_more)
    TextView mHasMoreForWeekHot;


    /**
     * Category icons. Note that onClick's keys do not follow these ids one-to-one:
     * iv_category_widom sends "puzzle", iv_category_firend sends "social" and iv_category_study
     * sends "learn".
     */
    @BindView(R.id.iv_category_study)
    ImageView mCategoryIv0;
    @BindView(R.id.iv_category_widom)
    ImageView mCategoryIv1;
    @BindView(R.id.iv_category_firend)
    ImageView mCategoryIv2;

    @BindView(R.id.iv_category_music)
    ImageView mCategoryIv3;
    @BindView(R.id.iv_category_system)
    ImageView mCategoryIv4;
    @BindView(R.id.iv_category_free)
    ImageView mCategoryIv5;
    /**
     * Styled in initBanner, given images by the base-info callback, and auto-played only between
     * onStart and onStop.
     */
    @BindView(R.id.banner)
    Banner banner;

    /**
     * These four views drive the indicator line: the scroll listener reads their widths to place
     * mMainLine under the visible part of the category strip.
     */
    @BindView(R.id.scroll_category_layout)
    HorizontalScrollView mScrollView;
    @BindView(R.id.category_layout)
    ConstraintLayout mCategoryLayout;
    @BindView(R.id.parent_layout)
    RelativeLayout mParentLayout;
    @BindView(R.id.main_line)
    View mMainLine;
    @BindView(R.id.card_recommend_ad_1)
    CardView mCardRecommendAd1;

    /**
     * Ad background images; actionClickListener treats a tap on them like a tap on the matching ad
     * item root.
     */
    @BindView(R.id.layout_ad_bg_0)
    ImageView mWappAdBG0;

    @BindView(R.id.layout_ad_bg_1)
    ImageView mWappAdBG1;

    /**
     * Slot holders built in initView. The digit in each name is the array index read from the
     * matching snapshot, both when binding and when handling clicks.
     */
    ViewHoldWAppDetailItem personItem0;
    ViewHoldWAppDetailItem personItem1;
    ViewHoldWAppDetailItem personItem2;

    ViewHoldWAppDetailItem updateItem0;
    ViewHoldWAppDetailItem updateItem1;
    ViewHoldWAppDetailItem updateItem2;
    ViewHoldWAppDetailItem hotWeekItem0;
    ViewHoldWAppDetailItem hotWeekItem1;
    ViewHoldWAppDetailItem hotWeekItem2;
    /**
     * The two ad slots read indexes 0 and 1 of adSnapshot.
     */
    ViewHoldWAppAdItem adItem0;
    ViewHoldWAppAdItem adItem1;

    /**
     * The current user's focused watch, captured once in initData and passed to every store
     * request, detail screen and install call.
     */
    WatchData watchData;
    BralalorApp app;
    //list from bean list(bannerBean)
    List bannerList;

    //list from banner link
    ArrayList bannerUrls;
    /**
     * Captured in initData. bindSnapshots casts it to Activity for its destroyed check, and the
     * Glide and WatchAppManager calls also use it.
     */
    Context context;
    /**
     * These stay null until the app-list response arrives. bindSnapshots and handleItemClick skip
     * null ones, so clicks before the data loads do nothing.
     */
    WClassifySnapshot recommendSnapshot;
    WClassifySnapshot updateSnapshot;
    WClassifySnapshot weekHotSnapshot;
    WClassifySnapshot adSnapshot;

    /**
     * 初始化数据
     */
    void initData() {
        // getContext and getActivity are only valid while the fragment is attached, which holds
        // from onActivityCreated, where this runs.
        context = getContext();
        bannerList = new ArrayList();
        bannerUrls = new ArrayList();
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().getFocusWatch();
        // Any stored value above 0 selects the development-server flag for both requests. The
        // default 0 means false.
        int isDev = app.getIntValue("dev_server_flag", 0);
        // The response body is cast to WAppBannerList, so the raw Callback must only ever receive
        // that type from requestBaseInfo.
        WatchAppInstallUtils.requestBaseInfo(isDev > 0, watchData, app.getNetService().getAppStoreService(), app.getToken(), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                WAppBannerList appInfoList = (WAppBannerList) response.body();
                // A null body or a null PL array leaves the banner as it was, with no images.
                if (appInfoList != null && appInfoList.getPL() != null) {
                    bannerList.clear();
                    // The banner's click position indexes bannerList, so bannerUrls is built from
                    // bannerList in the same order for position n's image to belong to bean n.
                    bannerList.addAll(Arrays.asList(appInfoList.getPL()));

                    for (WAppBannerBean item : (List<WAppBannerBean>) bannerList) {
                        bannerUrls.add(item.getBannerUrl());
                    }
                    // The images are set before start() so the banner renders them as soon as it
                    // starts.
                    banner.setImages(bannerUrls);
                    banner.start();
                }
            }

            // A failed banner request is ignored; the banner keeps whatever it had.
            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });

        // One response carries every section; the sections are separated afterwards by classify
        // key.
        WatchAppInstallUtils.requestAppListV2(isDev > 0, watchData, app.getNetService().getAppStoreService(), app.getToken(), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                WAppListSnapShot wAppListSnapShot = (WAppListSnapShot) response.body();
                // A null body returns before the snapshot fields are touched, so any earlier
                // snapshots and their bound slots stay as they were.
                if (wAppListSnapShot == null)
                    return;
                // The keys "recommend", "update" and "weekHot" match the classify_type extras the
                // "more" links send, so a section and its full list share one key.
                recommendSnapshot = WatchAppInstallUtils.findClassifySnapshot(wAppListSnapShot, "recommend");
                updateSnapshot = WatchAppInstallUtils.findClassifySnapshot(wAppListSnapShot, "update");
                weekHotSnapshot = WatchAppInstallUtils.findClassifySnapshot(wAppListSnapShot, "weekHot");
                adSnapshot = WatchAppInstallUtils.findClassifySnapshot(wAppListSnapShot, "ad");
                // Binding happens here in the response callback, so the slots stay in their layout
                // state until the list arrives.
                bindSnapshots();
            }

            // A failed list request is ignored; the snapshots keep their previous values, which
            // are null on first load.
            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }


    /**
     * Wraps each included slot layout in a holder. This must run before bindClickListeners and
     * bindSnapshots, which both dereference every holder without null checks.
     */
    void initView(View view) {
        personItem0 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_preson_0));
        personItem1 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_preson_1));
        personItem2 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_preson_2));

        updateItem0 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_update_lastest_0));
        updateItem1 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_update_lastest_1));
        updateItem2 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_update_lastest_2));

        hotWeekItem0 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_hot_week_0));
        hotWeekItem1 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_hot_week_1));
        hotWeekItem2 = new ViewHoldWAppDetailItem(view.findViewById(R.id.layout_hot_week_2));

        adItem0 = new ViewHoldWAppAdItem(view.findViewById(R.id.layout_ad_0));
        adItem1 = new ViewHoldWAppAdItem(view.findViewById(R.id.layout_ad_1));
    }

    /**
     * Runs after onCreateView, so the bound views and holders already exist here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData sets app, which applyStoreListStyle reads two lines later, so initData must
        // come first.
        initData();
        // Listeners are attached before the asynchronous data arrives; clicks in between reach
        // handleItemClick with null snapshots and are ignored.
        bindClickListeners();
        applyStoreListStyle();
        //监听水平滚动，移动分类指示线
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtil.i("scroll:" + scrollX + ":" + scrollY + "  old:" + oldScrollX + ":" + oldScrollY);
                // The line moves in proportion to how far the strip has scrolled out of its total
                // scrollable range.
                int categroy = mCategoryLayout.getWidth();
                int scroll = mScrollView.getWidth();
                int line = mMainLine.getWidth();
                LogUtil.i("fix width:" + categroy + ":" + scroll + ":" + mParentLayout.getWidth() + ":" + line);
                // f is the farthest the line can move: the parent width minus the line width.
                float f = mParentLayout.getWidth() - mMainLine.getWidth();
                float step = (float)(scrollX * 1.0 / (categroy - scroll));
                mMainLine.setTranslationX(f * step);
            }
        });

    }

    /**
     * The "more" links open WAppClassifyActivity and the category icons open
     * WAppCategoryRankActivity, each carrying its key in the classify_type extra. Any other id
     * falls through to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_person_more:
                Intent intent = new Intent(getContext(), WAppClassifyActivity.class);
                intent.putExtra("classify_type", "recommend");
                startActivity(intent);
                break;
            case R.id.tv_update_lastest_more:
                Intent intent1 = new Intent(getContext(), WAppClassifyActivity.class);
                intent1.putExtra("classify_type", "update");
                startActivity(intent1);
                break;
            case R.id.tv_hot_week_more:
                Intent intent2 = new Intent(getContext(), WAppClassifyActivity.class);
                intent2.putExtra("classify_type", "weekHot");
                startActivity(intent2);
                break;
            // Category keys sent from here are free, music, social, learn, system and puzzle.
            case R.id.iv_category_free:
                Intent intent3 = new Intent(getContext(), WAppCategoryRankActivity.class);
                intent3.putExtra("classify_type", "free");
                startActivity(intent3);
                break;
            case R.id.iv_category_music:
                Intent intent4 = new Intent(getContext(), WAppCategoryRankActivity.class);
                intent4.putExtra("classify_type", "music");
                startActivity(intent4);
                break;
            case R.id.iv_category_firend:
                Intent intent5 = new Intent(getContext(), WAppCategoryRankActivity.class);
                intent5.putExtra("classify_type", "social");
                startActivity(intent5);
                break;
            case R.id.iv_category_study:
                Intent intent6 = new Intent(getContext(), WAppCategoryRankActivity.class);
                intent6.putExtra("classify_type", "learn");
                startActivity(intent6);
                break;
            case R.id.iv_category_system:
                Intent intent7 = new Intent(getContext(), WAppCategoryRankActivity.class);
                intent7.putExtra("classify_type", "system");
                startActivity(intent7);
                break;
            case R.id.iv_category_widom:
                Intent intent8 = new Intent(getContext(), WAppCategoryRankActivity.class);
                intent8.putExtra("classify_type", "puzzle");
                startActivity(intent8);
                break;
            default:
                break;
        }
    }

    //安装按钮回调
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Attached to every slot's install view; the operation code 1 passed on means install
        // rather than open detail.
        @Override
        public void onClick(View v) {
            // Compares the tapped view with each install view in turn; the first match decides the
            // snapshot and index, and an unmatched view does nothing.
            if (personItem0.getInstall().equals(v)) {
                handleItemClick(recommendSnapshot, 0, 1);
            } else if (personItem1.getInstall().equals(v)) {
                handleItemClick(recommendSnapshot, 1, 1);
            } else if (personItem2.getInstall().equals(v)) {
                handleItemClick(recommendSnapshot, 2, 1);
            } else if (updateItem0.getInstall().equals(v)) {
                handleItemClick(updateSnapshot, 0, 1);
            } else if (updateItem1.getInstall().equals(v)) {
                handleItemClick(updateSnapshot, 1, 1);
            } else if (updateItem2.getInstall().equals(v)) {
                handleItemClick(updateSnapshot, 2, 1);
            } else if (hotWeekItem0.getInstall().equals(v)) {
                handleItemClick(weekHotSnapshot, 0, 1);
            } else if (hotWeekItem1.getInstall().equals(v)) {
                handleItemClick(weekHotSnapshot, 1, 1);
            } else if (hotWeekItem2.getInstall().equals(v)) {
                handleItemClick(weekHotSnapshot, 2, 1);
            } else if (adItem0.getInstall().equals(v)) {
                handleItemClick(adSnapshot, 0, 1);
            } else if (adItem1.getInstall().equals(v)) {
                handleItemClick(adSnapshot, 1, 1);
            }
        }
    };

    //区块条目回调
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        // Attached to every slot's root view and to both ad backgrounds; operation code 0 opens
        // the app detail screen.
        @Override
        public void onClick(View v) {
            if (personItem0.getRoot().equals(v)) {
                handleItemClick(recommendSnapshot, 0, 0);
            } else if (personItem1.getRoot().equals(v)) {
                handleItemClick(recommendSnapshot, 1, 0);
            } else if (personItem2.getRoot().equals(v)) {
                handleItemClick(recommendSnapshot, 2, 0);
            } else if (updateItem0.getRoot().equals(v)) {
                handleItemClick(updateSnapshot, 0, 0);
            } else if (updateItem1.getRoot().equals(v)) {
                handleItemClick(updateSnapshot, 1, 0);
            } else if (updateItem2.getRoot().equals(v)) {
                handleItemClick(updateSnapshot, 2, 0);
            } else if (hotWeekItem0.getRoot().equals(v)) {
                handleItemClick(weekHotSnapshot, 0, 0);
            } else if (hotWeekItem1.getRoot().equals(v)) {
                handleItemClick(weekHotSnapshot, 1, 0);
            } else if (hotWeekItem2.getRoot().equals(v)) {
                handleItemClick(weekHotSnapshot, 2, 0);
            } else if (adItem0.getRoot().equals(v) || mWappAdBG0.equals(v)) {
                handleItemClick(adSnapshot, 0, 0);
            } else if (adItem1.getRoot().equals(v) || mWappAdBG1.equals(v)) {
                handleItemClick(adSnapshot, 1, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive across the whole
        // fragment lifetime, including while its view is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_watch_app_recom, container, false);
        // Binding comes first: initView and initBanner both use the bound fields.
        ButterKnife.bind(this, view);
        initView(view);
        initBanner();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, as the view updates in bindSnapshots require. Only content
     * type 1 triggers a rebind; other types are just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean event) {
        LogUtil.e("WAppRecommFragment:" + event.getmContType());
        // Rebinding re-reads each app's status from WatchAppManager, which refreshes the slots'
        // install state without a new network request.
        if (event.getmContType() == 1) {
            bindSnapshots();
        }
    }

    @Override
    public void onStart() {
        // Auto-play runs only while the fragment is started and stops in onStop, so the banner
        // does not keep rotating off screen.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    //打开详情界面
    void openAppDetail(WAppInfoSnapShot item) {
        // Only the app id is passed on; WatchAppInstallUtils opens the detail screen for the
        // current watch.
        WatchAppInstallUtils.openAppDetail(app, getContext(), watchData, item.getApp_id());
    }

    //绑定数据
    public void bindSnapshots() {
        // Returns early once the host activity is destroyed, since callbacks can arrive after the
        // screen has closed.
        if (ActivityUtils.isActivityDestroyed((Activity) context)) return;
        // For each section, slot i is shown and bound only when the list has more than i entries;
        // otherwise it is GONE. Example: a two-item list shows slots 0 and 1 and hides slot 2.
        if (recommendSnapshot != null) {
            if (recommendSnapshot.getList().length >= 1) {
                personItem0.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = recommendSnapshot.getList()[0];
                // Status comes from WatchAppManager by app id at bind time, so the slot reflects
                // the current install state rather than anything in the snapshot.
                WatchAppInstallUtils.bindDetailItem(context, personItem0, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");
            } else {
                personItem0.getRoot().setVisibility(View.GONE);
            }

            if (recommendSnapshot.getList().length >= 2) {
                personItem1.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = recommendSnapshot.getList()[1];
                WatchAppInstallUtils.bindDetailItem(context, personItem1, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");

            } else {
                personItem1.getRoot().setVisibility(View.GONE);
            }
            if (recommendSnapshot.getList().length >= 3) {
                personItem2.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = recommendSnapshot.getList()[2];
                WatchAppInstallUtils.bindDetailItem(context, personItem2, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");

            } else {
                personItem2.getRoot().setVisibility(View.GONE);
            }
        }


        //update
        if (updateSnapshot != null) {
            if (updateSnapshot.getList().length >= 1) {
                updateItem0.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = updateSnapshot.getList()[0];
                WatchAppInstallUtils.bindDetailItem(context, updateItem0, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");
            } else {
                updateItem0.getRoot().setVisibility(View.GONE);
            }

            if (updateSnapshot.getList().length >= 2) {
                updateItem1.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = updateSnapshot.getList()[1];
                WatchAppInstallUtils.bindDetailItem(context, updateItem1, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");

            } else {
                updateItem1.getRoot().setVisibility(View.GONE);
            }
            if (updateSnapshot.getList().length >= 3) {
                updateItem2.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = updateSnapshot.getList()[2];
                WatchAppInstallUtils.bindDetailItem(context, updateItem2, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");

            } else {
                updateItem2.getRoot().setVisibility(View.GONE);
            }
        }

        //hot week
        if (weekHotSnapshot != null) {
            if (weekHotSnapshot.getList().length >= 1) {
                hotWeekItem0.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = weekHotSnapshot.getList()[0];
                WatchAppInstallUtils.bindDetailItem(context, hotWeekItem0, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");
            } else {
                hotWeekItem0.getRoot().setVisibility(View.GONE);
            }

            if (weekHotSnapshot.getList().length >= 2) {
                hotWeekItem1.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = weekHotSnapshot.getList()[1];
                WatchAppInstallUtils.bindDetailItem(context, hotWeekItem1, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");

            } else {
                hotWeekItem1.getRoot().setVisibility(View.GONE);
            }
            if (weekHotSnapshot.getList().length >= 3) {
                hotWeekItem2.getRoot().setVisibility(View.VISIBLE);
                WAppInfoSnapShot item = weekHotSnapshot.getList()[2];
                WatchAppInstallUtils.bindDetailItem(context, hotWeekItem2, item.getName(), item.getDescription(),
                        item.getSize(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");

            } else {
                hotWeekItem2.getRoot().setVisibility(View.GONE);
            }
        }


        // Ad slots differ from the detail slots: a missing ad hides the whole card, but a present
        // ad never sets the card VISIBLE, so any hiding done by applyStoreListStyle still holds.
        if (adSnapshot != null) {
            //item 0
            if (adSnapshot.getList().length >= 1) {
                WAppInfoSnapShot item = adSnapshot.getList()[0];
                // bindAdItem receives the comment score where the detail slots receive the size.
                WatchAppInstallUtils.bindAdItem(context, adItem0, item.getName(), item.getDescription(),
                        item.getComment_score(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");
                // The picture is loaded twice: once straight into the background image, and once
                // as a bitmap whose dimensions set the card height.
                Glide.with(context).load(item.getPic_url()).into(mWappAdBG0);
                Glide.with(context).asBitmap().load(item.getPic_url()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCardRecommendAd0.getLayoutParams();
                        // p scales the bitmap to the card width, taken as the screen width minus
                        // dp2px(context, 32). Example: with a 1080 px screen and 96 px for the 32
                        // dp, the width is 984; a 492 × 200 bitmap gives p = 2 and a card height
                        // of 400.
                        float p = (float) (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 32)) / resource.getWidth();
                        // Only the height is changed; the width stays as the layout sets it.
                        params.height = (int) (resource.getHeight() * p);
                        mCardRecommendAd0.setLayoutParams(params);
                    }
                });

            } else {
                mCardRecommendAd0.setVisibility(View.GONE);
            }
            if (adSnapshot.getList().length >= 2) {
                WAppInfoSnapShot item = adSnapshot.getList()[1];
                WatchAppInstallUtils.bindAdItem(context, adItem1, item.getName(), item.getDescription(),
                        item.getComment_score(), WatchAppManager.getInstance(context).getAppStatus(item.getApp_id()),
                        item.getIcon(), item.getApp_id(),item.getVersion_code(),"0");
                Glide.with(context).load(item.getPic_url()).into(mWappAdBG1);

                Glide.with(context).asBitmap().load(item.getPic_url()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Same sizing as ad card 0, applied to the second card with its own
                        // picture.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCardRecommendAd1.getLayoutParams();
                        float p = (float) (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 32)) / resource.getWidth();
                        params.height = (int) (resource.getHeight() * p);
                        mCardRecommendAd1.setLayoutParams(params);
                    }
                });
            } else {
                // With fewer than two ads the second card is hidden, even if the layout style
                // showed it.
                mCardRecommendAd1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called from onCreateView, so the style and loader are set before the base-info callback
     * supplies images and calls start().
     */
    void initBanner() {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // Auto-play is set to true here, but actual playback is still started and stopped by
        // onStart and onStop.
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
    }

    /**
     * 根据列表配置样式显示
     */
    void applyStoreListStyle() {
        // Style 2 keeps only the category card, style 3 hides all five cards, and any other value
        // shows all five. The banner and the recommended slots are not touched by any branch.
        int listStyle = app.getCurWatchConfigData().getStore_list_style();
        if (listStyle == 2) {
            mCardRecommendCategory.setVisibility(View.VISIBLE);
            mCardRecommendUpdateLastest.setVisibility(View.GONE);
            mCardRecommendAd0.setVisibility(View.GONE);
            mCardRecommendAd1.setVisibility(View.GONE);
            mCardRecommendHotWeek.setVisibility(View.GONE);
        } else if (listStyle == 3) {
            mCardRecommendCategory.setVisibility(View.GONE);
            mCardRecommendUpdateLastest.setVisibility(View.GONE);
            mCardRecommendAd0.setVisibility(View.GONE);
            mCardRecommendAd1.setVisibility(View.GONE);
            mCardRecommendHotWeek.setVisibility(View.GONE);
        } else {
            mCardRecommendCategory.setVisibility(View.VISIBLE);
            mCardRecommendUpdateLastest.setVisibility(View.VISIBLE);
            mCardRecommendAd0.setVisibility(View.VISIBLE);
            mCardRecommendAd1.setVisibility(View.VISIBLE);
            mCardRecommendHotWeek.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after initView, because it reads every holder's root and install views.
     */
    void bindClickListeners() {
        mCategoryIv0.setOnClickListener(this);
        mCategoryIv1.setOnClickListener(this);
        mCategoryIv2.setOnClickListener(this);
        mCategoryIv3.setOnClickListener(this);
        mCategoryIv4.setOnClickListener(this);
        mCategoryIv5.setOnClickListener(this);
        mHasMoreForRecomm.setOnClickListener(this);
        mHasMoreForLastest.setOnClickListener(this);
        mHasMoreForWeekHot.setOnClickListener(this);
        // Root views go to actionClickListener (open detail) and install views go to
        // itemClickListener (install), so the two listeners only ever see their own kind of view.
        personItem0.getRoot().setOnClickListener(actionClickListener);
        personItem1.getRoot().setOnClickListener(actionClickListener);
        personItem2.getRoot().setOnClickListener(actionClickListener);
        personItem0.getInstall().setOnClickListener(itemClickListener);
        personItem1.getInstall().setOnClickListener(itemClickListener);
        personItem2.getInstall().setOnClickListener(itemClickListener);
        updateItem0.getRoot().setOnClickListener(actionClickListener);
        updateItem1.getRoot().setOnClickListener(actionClickListener);
        updateItem2.getRoot().setOnClickListener(actionClickListener);
        updateItem0.getInstall().setOnClickListener(itemClickListener);
        updateItem1.getInstall().setOnClickListener(itemClickListener);
        updateItem2.getInstall().setOnClickListener(itemClickListener);
        hotWeekItem0.getRoot().setOnClickListener(actionClickListener);
        hotWeekItem1.getRoot().setOnClickListener(actionClickListener);
        hotWeekItem2.getRoot().setOnClickListener(actionClickListener);
        hotWeekItem0.getInstall().setOnClickListener(itemClickListener);
        hotWeekItem1.getInstall().setOnClickListener(itemClickListener);
        hotWeekItem2.getInstall().setOnClickListener(itemClickListener);

        adItem0.getRoot().setOnClickListener(actionClickListener);
        adItem1.getRoot().setOnClickListener(actionClickListener);
        adItem0.getInstall().setOnClickListener(itemClickListener);
        adItem1.getInstall().setOnClickListener(itemClickListener);
        mWappAdBG0.setOnClickListener(actionClickListener);
        mWappAdBG1.setOnClickListener(actionClickListener);
        // The banner position indexes bannerList directly, which relies on bannerList and
        // bannerUrls being built in the same order.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //这里需要跳转到详情
                WAppBannerBean item = (WAppBannerBean) bannerList.get(position);
                WatchAppInstallUtils.openAppDetail(app, getContext(), watchData, item.getApp_id());
            }
        });
    }

    /**
     * Operation 0 opens the detail screen and any other value starts an install. A null snapshot,
     * which means the list has not arrived, makes the click a no-op.
     */
    void handleItemClick(WClassifySnapshot wClassifySnapshot, int index, int oparate) {
        if (wClassifySnapshot != null) {
            // The index comes from a fixed slot number, and slots beyond the list length are GONE,
            // so only visible slots normally reach this read.
            WAppInfoSnapShot item = wClassifySnapshot.getList()[index];
            if (oparate == 0) {
                openAppDetail(item);
            } else {
                WatchAppInstallUtils.onInstallClick(app, context, watchData, item);
            }
        }
    }

}
