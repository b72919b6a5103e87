/*
 * Shows the focused watch's apps in three sections (update available, to install, installed), all
 * filled from one request, and each section has its own card, count label and list. onCreateView
 * binds the views. initData then captures the application, the focus watch and three empty lists.
 * Next the status request starts, the three adapters are built over those lists and click
 * listeners are attached. When a reply arrives, showMineList appends each array to its list, sets
 * the card visibility and counts, and toggles the empty-state text. An event bus subscription
 * redraws all three lists when a content message of type 1 arrives.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.WatchAppInstallUtils;
import com.welderex.wear.Subscribe;
import com.welderex.wear.EventBus;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.adapters.WatchAppClassifyAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppMineList;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WAppMineFragment extends Fragment {
    private final static String logTag = "WAppMineFragment";

    /**
     * Each status has a card, a count label and a list. Suffix 0 belongs to updating, 1 to
     * installing and 2 to installed, matching the three calls in showMineList.
     */
    @BindView(R.id.card_layout_updating)
    CardView mUpdatingCard;
    @BindView(R.id.tv_show_num_0)
    TextView mTvShowNum_0;
    @BindView(R.id.recycle_view_updating)
    RecyclerView mUpdatingRecyclerView;
    @BindView(R.id.card_layout_installing)
    CardView mInstallingCard;
    @BindView(R.id.tv_show_num_1)
    TextView mTvShowNum_1;
    @BindView(R.id.recycle_view_installing)
    RecyclerView mInstallingRecyclerView;
    @BindView(R.id.card_layout_installed)
    CardView mInstalledCard;
    @BindView(R.id.tv_show_num_2)
    TextView mTvShowNum_2;
    @BindView(R.id.recycle_view_installed)
    RecyclerView mInstalledRecyclerView;
    @BindView(R.id.tv_no_info)
    TextView mNoInfoTv;

    /**
     * Each adapter is built over the list of the same name, and that adapter's click listeners
     * index the same list by position, so each pair must stay matched.
     */
    private WatchAppClassifyAdapter updatingAdapter;
    private WatchAppClassifyAdapter installingAdapter;
    private WatchAppClassifyAdapter installedAdapter;
    private List<WAppInfoSnapShot> updatingList;
    private List<WAppInfoSnapShot> installingList;
    private List<WAppInfoSnapShot> installedList;

    /**
     * Read in initData, which runs on every onCreateView. The status request and every click
     * handler use this watch, so a change of focus watch is only picked up when the view is
     * created again.
     */
    private WatchData focusWatch;
    private Context context;
    private BralalorApp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy; keep the two calls in onCreate and onDestroy
        // together.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch_app_mine, container, false);
        ButterKnife.bind(this, view);
        // initData must come first. requestMineList reads app and focusWatch, and the adapters
        // below are built over the lists that initData creates.
        initData();
        // The reply is handled in the callback through showMineList, which uses the adapters
        // created by the next two calls.
        requestMineList();
        initRecyclerViews();
        bindAdapters();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean mMsg) {
        // Only content type 1 triggers a redraw. The three adapters are notified without any
        // change to their lists, so rows redraw from their current data.
        LogUtil.e("WAppAmwayFragment:" + mMsg.getmContType());
        if (mMsg.getmContType() == 1) {
            installedAdapter.notifyDataSetChanged();
            installingAdapter.notifyDataSetChanged();
            updatingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData() {
        context = getActivity();
        // Assumes the fragment is attached and its application is an BralalorApp; otherwise the
        // cast fails.
        app = (BralalorApp) WAppMineFragment.this.getActivity().getApplication();
        focusWatch = app.getCurUser().getFocusWatch();

        updatingList = new ArrayList<>();
        installingList = new ArrayList<>();
        installedList = new ArrayList<>();
    }

    private void initRecyclerViews() {
        // Each RecyclerView gets its own vertical LinearLayoutManager, because one layout manager
        // can be attached to only one RecyclerView. Rank display is turned off on all three
        // adapters.
        LinearLayoutManager mManager0 = new LinearLayoutManager(context);
        mInstallingRecyclerView.setLayoutManager(mManager0);
        installingAdapter = new WatchAppClassifyAdapter(context, installingList);
        installingAdapter.setRankVisible(false);
        mInstallingRecyclerView.setAdapter(installingAdapter);


        LinearLayoutManager mManager1 = new LinearLayoutManager(context);
        mInstalledRecyclerView.setLayoutManager(mManager1);
        installedAdapter = new WatchAppClassifyAdapter(context, installedList);
        installedAdapter.setRankVisible(false);
        mInstalledRecyclerView.setAdapter(installedAdapter);


        LinearLayoutManager mManager2 = new LinearLayoutManager(context);
        mUpdatingRecyclerView.setLayoutManager(mManager2);
        updatingAdapter = new WatchAppClassifyAdapter(context, updatingList);
        updatingAdapter.setRankVisible(false);
        mUpdatingRecyclerView.setAdapter(updatingAdapter);
    }

    private void bindAdapters() {
        setAdapterListeners(updatingAdapter, updatingList);
        setAdapterListeners(installingAdapter, installingList);
        setAdapterListeners(installedAdapter, installedList);
    }

    /**
     * The list is raw so that one method serves all three sections, and each item is cast to
     * WAppInfoSnapShot. A row tap opens the app's detail page by app id. A tap on the item's state
     * control passes the whole snapshot to WatchAppInstallUtils.onInstallClick. Long presses do
     * nothing.
     */
    private void setAdapterListeners(WatchAppClassifyAdapter adapter0, List list0) {
        adapter0.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                WAppInfoSnapShot snap = (WAppInfoSnapShot) list0.get(position);
                WatchAppInstallUtils.openAppDetail(app, context, focusWatch, snap.getApp_id());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        adapter0.setItemStateClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                WAppInfoSnapShot snap = (WAppInfoSnapShot) list0.get(position);
                WatchAppInstallUtils.onInstallClick(app, context, focusWatch, snap);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void requestMineList() {
        // A dev_server_flag above 0 makes the first argument true, and the session key and token
        // come from the application. A failed call is ignored. A reply whose RC is not 1, or whose
        // PL is null, changes nothing, so the cards keep their layout state.
        WatchAppInstallUtils.requestDeviceStatus(app.getIntValue("dev_server_flag", 0) > 0, focusWatch, app.getNetService().getSessionKey(), app.getToken()
                , new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        LogUtil.e(logTag + " has mine list");
                        WAppMineList mine = (WAppMineList) response.body();
                        if (mine != null && mine.getRC() == 1) {
                            if (mine.getPL() != null)
                                showMineList(mine);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
    }

    private void showMineList(WAppMineList mine) {
        // Each call fills one section. Example: update 0, to-install 2 and installed 5 hides the
        // updating card, shows the installing card with "2" and the installed card with "5", and
        // hides the no-info text because at least one array is non-empty. All three arrays are
        // read with .length, so each must be non-null.
        showSnapShots(mine.getPL().getInstalllist(), installedList, mInstalledCard, mTvShowNum_2, installedAdapter);
        showSnapShots(mine.getPL().getToinstalllist(), installingList, mInstallingCard, mTvShowNum_1, installingAdapter);
        showSnapShots(mine.getPL().getUpdatelist(), updatingList, mUpdatingCard, mTvShowNum_0, updatingAdapter);

        if (mine.getPL().getUpdatelist().length > 0 || mine.getPL().getToinstalllist().length > 0 || mine.getPL().getInstalllist().length > 0) {
            mNoInfoTv.setVisibility(View.GONE);
        } else {
            mNoInfoTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Items are appended to whatever dataList already holds, and then the adapter is notified. The
     * count label shows the array length, not the list size. An empty array only hides the card
     * and leaves the list and label as they were.
     */
    private void showSnapShots(WAppInfoSnapShot[] list, List dataList, CardView view, TextView textView, WatchAppClassifyAdapter adapter) {
        if (list.length > 0) {
            view.setVisibility(View.VISIBLE);
            for (WAppInfoSnapShot item : list) {
                dataList.add(item);
            }
            adapter.notifyDataSetChanged();
            textView.setText(String.valueOf(list.length));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
