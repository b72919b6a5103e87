/*
 * Shows a scrolling, paged list of app entries for the current user's focused watch, fetched
 * through WatchAppInstallUtils.getAppList. onCreateView sets up shared state (app, watchData,
 * items), requests page 1, then builds the RecyclerView and its adapter and attaches click and
 * load-more listeners. Each load-more raises page and requests that page, and each response
 * appends its WAppAmwayComment entries to items. Tapping a row opens the app's detail, and tapping
 * its state control fetches the full detail before starting an install. Bus events of content type
 * 1 redraw the rows.
 */
package com.evdevan.xun.WatchAppStore.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.EventBus;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.LoadMoreListener;
import com.welderex.wear.Subscribe;
import com.welderex.wear.WatchAppInstallUtils;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.adapters.WatchAppAmwayAdapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppAmwayComment;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppAmwayList;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppContMsgBean;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppDetailBean;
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

public class WAppAmwayFragment extends Fragment {
    private RecyclerView recyclerView;

    private WatchAppAmwayAdapter adapter;

    /**
     * Entries from every page loaded so far, in arrival order; click handlers read them by adapter
     * position.
     */
    private List items;

    private BralalorApp app;

    private WatchData watchData;

    /**
     * Page count last reported by the server; it starts at 1, so load-more does nothing until a
     * response reports more than one page.
     */
    private int pages = 1;

    /**
     * Highest page requested so far; onLoadMore raises it before requesting, and onFailure may
     * lower it again.
     */
    private int page = 1;

    /**
     * Does nothing when there is no net service. On a request failure the list stays as it was
     * and the page counter steps back, so that page is requested again on the next load-more.
     */
    private void loadPage(int page) {
        // True only when the stored int "dev_server_flag" is positive; the flag is read again on
        // every call.
        boolean isDev = false;
        if (app.getIntValue("dev_server_flag", 0) > 0) {
            isDev = true;
        }
        if (app.getNetService() == null) return;
        WatchAppInstallUtils.getAppList(isDev, watchData, app.getNetService().getApiService(), page, app.getToken(), new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Rolls back only if no later page has been requested since; if page 2 fails after
                // load-more has already moved the field to 3, the field stays at 3.
                if (WAppAmwayFragment.this.page == page) {
                    WAppAmwayFragment.this.page = page - 1;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                WAppAmwayList bean = (WAppAmwayList) response.body();
                if (bean == null) return;
                if (bean.getPL() != null) {
                    // The page count is refreshed before the check below, so the check uses the
                    // newest total.
                    pages = bean.getPages();
                    LogUtil.e("XXXXX:" + bean.getPL().length);
                    // Drops pages past the reported total: with page at 3 and the server now
                    // reporting 2 pages, nothing is appended.
                    if (WAppAmwayFragment.this.page > WAppAmwayFragment.this.pages) {
                        return;
                    } else {
                        // Appended after the existing entries with no check for ones already
                        // present.
                        items.addAll(Arrays.asList(bean.getPL()));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initData() {
        items = new ArrayList();
        // Needs an attached activity; this runs from onCreateView.
        app = (BralalorApp) getActivity().getApplication();
        watchData = app.getCurUser().getFocusWatch();

    }
    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new WatchAppAmwayAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        adapter.setItemAppLayoutClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // Assumes adapter positions match the order of items.
                WAppAmwayComment bean = (WAppAmwayComment) items.get(position);
                WatchAppInstallUtils.openAppDetail(app, getContext(), watchData, bean.getApp_id());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        adapter.setItemAppStateClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // Same rule as in loadPage: only a positive "dev_server_flag" sets the flag.
                boolean devFlg = app.getIntValue("dev_server_flag", 0) > 0 ? true : false;
               WAppAmwayComment bean = (WAppAmwayComment) items.get(position);
               // The list entry only supplies an app id, so the full detail is fetched and
               // converted to a snapshot before the install action runs.
               WatchAppInstallUtils.getAppDetail(devFlg, watchData, app.getNetService().getApiService(),
                        app.getToken(), bean.getApp_id(), new Callback() {
                            // A failed detail lookup is dropped without starting an install.
                            @Override
                            public void onFailure(Call call, Throwable t) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                WAppDetailBean bean = (WAppDetailBean) response.body();
                                if (bean == null) return;
                                WAppInfoSnapShot snapshot = WatchAppInstallUtils.toInfoSnapShot(bean);
                                WatchAppInstallUtils.onInstallClick(app, getContext(), watchData, snapshot);
                            }
                        });
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        adapter.setmLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page only while pages remain: with pages at 3 and page at 1,
                // one call loads page 2, a second loads page 3, and any later call does nothing.
                if (page < pages) {
                    page += 1;
                    loadPage(page);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_watch_app_amway, container, false);
        // initData must come first because loadPage reads app, watchData and items.
        initData();
        loadPage(page);
        initView(rootView);
        setListeners();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WAppContMsgBean event){

        LogUtil.e("WAppAmwayFragment:"+event.getmContType());


        // Only content type 1 redraws the rows; other types are just logged.
        if(event.getmContType() == 1){
            adapter.notifyDataSetChanged();
        }
    };
}
