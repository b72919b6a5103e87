/*
 * Shows the apps in one category, named by the argument given to newInstance, for the current
 * user's focused watch. onCreate reads the category, captures the context, app and watch, creates
 * the item list and registers on the event bus. onCreateView builds the list and its empty-state
 * text, makes a single getClassifyApps request, and wires the row click to open details and the
 * state click to start an install. A response replaces the whole list and switches between the
 * list and the empty text. Bus events of content type 1 redraw the rows.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ActivityUtils;
import com.welderex.wear.EventBus;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.Subscribe;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.adapters.WatchAppClassifyAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppClassifyList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WAppCategoryFragment extends Fragment {
    /**
     * Bundle key that carries the category from newInstance to onCreate.
     */
    private static final String ARG_PARAM1 = "category_type";

    private String category;

    private RecyclerView recyclerView;

    private List items;

    private WatchData watchData;

    private BralalorApp app;

    private Context context;

    private WatchAppClassifyAdapter adapter;

    private TextView emptyView;

    public WAppCategoryFragment() {}


    /**
     * The category is kept in the fragment arguments, where onCreate reads it back.
     */
    public static WAppCategoryFragment newInstance(String category) {
        WAppCategoryFragment fragment = new WAppCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(ARG_PARAM1);
        }
        // Kept for building the adapter and for install clicks.
        context = getContext();
        // When the activity is already destroyed, setup stops here: app, watchData and items stay
        // unset and the fragment is not registered on the bus.
        if(ActivityUtils.isActivityDestroyed(getActivity())) return;
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().getFocusWatch();
        items = new ArrayList();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // initView runs before initData so the adapter, list and empty view exist before the
        // response handler uses them.
        initView(rootView);
        initData();
        setListeners();
        return rootView;
    }

    private void initData() {
        // Without a net service no request is made, and both the list and the empty text keep
        // their layout visibility.
        if (app.getNetService() != null) {
            // Evaluates to true only when "dev_server_flag" is positive.
            WatchAppInstallUtils.getClassifyApps(!(app.getIntValue("dev_server_flag",0)<=0),
                    watchData, app.getNetService().getApiService(), app.getToken(), category, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            WAppClassifyList bean = (WAppClassifyList) response.body();
                            if (bean == null) return;
                            if (bean.getPL() != null) {
                                // Each response replaces the list instead of appending, so the
                                // category's full contents come in one request.
                                items.clear();
                                items.addAll(Arrays.asList(bean.getPL()));
                                adapter.notifyDataSetChanged();
                                // An empty result hides the list and shows the no-data text; any
                                // result with entries reverses this.
                                if (items.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
    }
    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_category);
        emptyView = (TextView) view.findViewById(R.id.no_data_tv);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        adapter = new WatchAppClassifyAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        adapter.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries here are already snapshots, so no detail lookup is needed to get the app
                // id.
                WAppInfoSnapShot snapShot = (WAppInfoSnapShot) items.get(position);
                WatchAppInstallUtils.openAppDetail(app, getContext(), watchData, snapShot.getApp_id());

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        adapter.setItemStateClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                WAppInfoSnapShot snapShot = (WAppInfoSnapShot) items.get(position);
                // The snapshot from the list goes straight to the install action, with no extra
                // network call.
                WatchAppInstallUtils.onInstallClick(app, context, watchData, snapShot);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean event){

        LogUtil.e("WAppcateGoryFragment:"+event.getmContType());


        // Only content type 1 redraws the rows; other types are just logged.
        if(event.getmContType() == 1){
            adapter.notifyDataSetChanged();
        }
    };

}
