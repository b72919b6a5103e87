/*
 * Provides a shared base for gallery fragments. onCreateView inflates one grid layout and runs the
 * subclass hooks in a fixed order: adapter, then data, then views. It then wires the swipe layout
 * so that pull-down and pull-up gestures call the abstract refreshData and loadMoreData, and
 * pull-state changes update the header and footer labels. Subclasses share the package-private
 * fields directly, and other code reaches the adapter and listener through the getter and setter.
 */
package com.evdevan.xun.gallary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welderex.wear.FragmentListener;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.gallary.adapter.BaseGridAdapter;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;

public  abstract class BaseGalleryFragment extends Fragment {
    /**
     * Whatever initAdapter stores here is what getAdapter returns; it is null before onCreateView
     * runs or if the hook leaves it unset.
     */
    BaseGridAdapter adapter;
    BralalorApp app;
    /**
     * Stays null until setCallback is called, so subclass code that uses it must allow for that.
     */
    FragmentListener callback;
    /**
     * Assigned only in initSwipeRefresh, which runs last, so it is still null inside initAdapter,
     * initData and initViews.
     */
    SHSwipeRefreshLayout swipeRefreshLayout;

    abstract void initAdapter();
    abstract void initData();

    private void initSwipeRefresh(View viewA){
        swipeRefreshLayout = viewA.findViewById(R.id.swipeRefreshLayout);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.refresh_view, null);
        // The listener below captures this footer title, so load-more state text goes to the
        // footer directly, while header text goes through setRefreshViewText.
        TextView textView = inflate.findViewById(R.id.title);
        swipeRefreshLayout.setFooterView(inflate);
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.OnRefreshCallback() {

            @Override // com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout.OnRefreshCallback
            public void onRefresh() {
                BaseGalleryFragment.this.refreshData();
            }

            @Override // com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout.OnRefreshCallback
            public void onLoading() {
                BaseGalleryFragment.this.loadMoreData();
            }

            // Pull-down header text: 1 = pulling, 2 = release to refresh, 3 = refreshing
            @Override // com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout.OnRefreshCallback
            public void onRefreshPullStateChange(float f, int i) {
                // State values other than 1, 2 and 3 leave the current text unchanged.
                if (i == 1) {
                    BaseGalleryFragment.this.swipeRefreshLayout.setRefreshViewText("下拉刷新");
                } else if (i == 2) {
                    BaseGalleryFragment.this.swipeRefreshLayout.setRefreshViewText("松开刷新");
                } else if (i == 3) {
                    BaseGalleryFragment.this.swipeRefreshLayout.setRefreshViewText("正在刷新");
                }
            }

            // Pull-up footer text: 1 = pulling, 2 = release to load, 3 = loading
            @Override // com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout.OnRefreshCallback
            public void onLoadmorePullStateChange(float f, int i) {
                if (i == 1) {
                    textView.setText(BaseGalleryFragment.this.getString(R.string.pull_up_load_more));
                } else if (i == 2) {
                    textView.setText(BaseGalleryFragment.this.getString(R.string.release_loading));
                } else if (i == 3) {
                    textView.setText(BaseGalleryFragment.this.getString(R.string.loading_next));
                }
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.local_gallery_fragment_ly, viewGroup, false);
        // Set before the subclass hooks run so they can use app. The cast needs the activity's
        // application to be an BralalorApp.
        this.app = (BralalorApp) getActivity().getApplication();
        // app is already set when these hooks run. initViews gets the inflated root, but the swipe
        // layout is wired only afterwards.
        initAdapter();
        initData();
        initViews(inflate);
        initSwipeRefresh(inflate);
        return inflate;
    }

    abstract void initViews(View viewA);
    /**
     * Runs when a pull-down refresh fires. loadMoreData runs on a pull-up load.
     */
    abstract void refreshData();
    abstract void loadMoreData();

    public BaseGridAdapter getAdapter() {
        return this.adapter;
    }

    public void setCallback(FragmentListener fragmentListener) {
        this.callback = fragmentListener;
    }
}
