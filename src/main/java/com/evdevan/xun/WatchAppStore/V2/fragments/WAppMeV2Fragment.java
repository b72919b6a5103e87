/*
 * Shows the focus watch's apps in three cards: installed, waiting to install, and with updates.
 * onCreate makes sure the app and watch are set and registers for events, and onCreateView
 * inflates the binding. onActivityCreated then asks a fragment-scoped view model to load the list
 * for that watch and observes it. Each list that arrives rebuilds all three cards through
 * buildAdapter. A content message of type 1 redraws the current adapters without fetching again.
 */
package com.evdevan.xun.WatchAppStore.V2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.EventBus;
import com.welderex.wear.Subscribe;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.V2.ViewModel.WAppMeV2ViewModel;
import com.evdevan.xun.WatchAppStore.V2.adapters.WAppClassifyV2Adapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppMineList;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.FragmentWAppMeV2Binding;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

public class WAppMeV2Fragment extends Fragment {

    private FragmentWAppMeV2Binding binding;
    private BralalorApp bralalorApp;
    private WatchData watchData;
    private WAppMeV2ViewModel viewModel;
    /**
     * Stay null until the first list arrives, and are replaced by new adapters on every later
     * list.
     */
    private WAppClassifyV2Adapter installedAdapter, toInstallAdapter, updateAdapter;

    public WAppMeV2Fragment() {
    }

    /**
     * Only this constructor sets the app and watch; when the system recreates the fragment through
     * the empty constructor, onCreate fills them instead.
     */
    public WAppMeV2Fragment( BralalorApp bralalorApp, WatchData watchData) {
        this.bralalorApp = bralalorApp;
        this.watchData = watchData;
    }

    // Fills one card with the given apps, or hides the card when there are none.
    private WAppClassifyV2Adapter buildAdapter(WAppInfoSnapShot[] infolist, CardView contain, RecyclerView recyclerView, TextView cardTitle){
        WAppClassifyV2Adapter adapter = new WAppClassifyV2Adapter(getContext());
        // An empty array hides the whole card; the array itself must not be null, since its length
        // is read here.
        if (infolist.length > 0){
            ArrayList<WAppInfoSnapShot> infos = new ArrayList<>();
            contain.setVisibility(View.VISIBLE);
            Collections.addAll(infos, infolist);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            adapter.setItems(infos);
            adapter.setItemClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, WAppInfoSnapShot item) {
                    // A row tap opens the detail page by app id only.
                    WatchAppInstallUtils.openAppDetail(bralalorApp, getContext(), watchData, item.getApp_id());
                }
            });
            adapter.setItemStateClickListener(new WAppClassifyV2Adapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, WAppInfoSnapShot item) {
                    // The state button passes the whole snapshot, so the install handling sees the
                    // row's current data.
                    WatchAppInstallUtils.onInstallClick(bralalorApp, getContext(), watchData, item);
                }
            });
            // The title shows only the count, so three apps give "3"; a hidden card keeps whatever
            // text it had before.
            cardTitle.setText(String.valueOf(infolist.length));
        }else {
            contain.setVisibility(View.GONE);
        }
        return adapter;
    }

    private void observeViewModel() {
        viewModel.getMineList().observe(getViewLifecycleOwner(), new Observer<WAppMineList>() {
            @Override
            public void onChanged(WAppMineList wAppMineList) {
                // getPL() is read without a null check for each list, and the binding must already
                // exist, which holds because the observer is tied to the view lifecycle.
                installedAdapter = buildAdapter(wAppMineList.getPL().getInstalllist(), binding.installedCard,binding.installedRecyclerView,binding.installedCount);
                toInstallAdapter = buildAdapter(wAppMineList.getPL().getToinstalllist(), binding.toInstallCard,binding.toInstallRecyclerView,binding.toInstallCount);
                updateAdapter = buildAdapter(wAppMineList.getPL().getUpdatelist(), binding.updateCard,binding.updateRecyclerView,binding.updateCount);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the view model lives only as long as the fragment does.
        viewModel = new ViewModelProvider(this).get(WAppMeV2ViewModel.class);
        // The load starts before the observer is attached.
        viewModel.loadMineList(watchData,bralalorApp);
        observeViewModel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bralalorApp == null) {    // made again by the system (the phone turned): the app and its focus watch, as the store gives them
            bralalorApp = (BralalorApp) requireActivity().getApplication();
            watchData = bralalorApp.getCurUser().getFocusWatch();
        }
        // Registered here and released only in onDestroy, so events can still arrive while the
        // view does not exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_w_app_me_v2, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean wAppContMsgBean) {
        LogUtil.e("WAppRecommFragment:"+wAppContMsgBean.getmContType());
        // Only type 1 causes a redraw; every other type is just logged.
        if (wAppContMsgBean.getmContType() == 1) {
            // Each adapter is checked because none exists until the first list has arrived.
            if(null != installedAdapter) {
                // This reuses the same items and list, so rows rebind but nothing is loaded again.
                installedAdapter.notifyDataSetChanged();
            }
            if(null != toInstallAdapter) {
                toInstallAdapter.notifyDataSetChanged();
            }
            if(null != updateAdapter) {
                updateAdapter.notifyDataSetChanged();
            }
        }
    }

}
