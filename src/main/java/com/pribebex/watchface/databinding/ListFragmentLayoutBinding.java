package com.pribebex.watchface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;
import com.pribebex.watchface.R;

/**
 * View binding of layout/list_fragment_layout.xml.
 */
public final class ListFragmentLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SHSwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final RecyclerView recycleView;

    private ListFragmentLayoutBinding(@NonNull FrameLayout rootView, @NonNull SHSwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recycleView) {
        this.rootView = rootView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recycleView = recycleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListFragmentLayoutBinding bind(@NonNull View rootView) {
        SHSwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.swipe_refresh_layout));
        }
        RecyclerView recycleView = rootView.findViewById(R.id.recycle_view);
        if (recycleView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recycle_view));
        }
        return new ListFragmentLayoutBinding((FrameLayout) rootView, swipeRefreshLayout, recycleView);
    }
}
