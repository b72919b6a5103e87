/*
 * Connects the fragment's annotated view fields to views found under the inflated root, and routes
 * clicks on iv_title_menu to onClickMenu. Binding happens once in the constructor, and unbind
 * undoes it.
 */
package com.evdevan.xun.webcenter.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.views.MyWebView;

public class MultiFunFragment_ViewBinding implements Unbinder {
    private MultiFunFragment target;

    private View menuView;

    @UiThread
    public MultiFunFragment_ViewBinding(final MultiFunFragment target, View source) {
        this.target = target;

        View view;
        target.webcontent = Utils.findRequiredViewAsType(source, R.id.webcontent, "field 'webcontent'", MyWebView.class);
        target.pg_progress = Utils.findRequiredViewAsType(source, R.id.pg_progressf, "field 'pg_progress'", ProgressBar.class);
        target.mSwipeRefreshView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshView'", SwipeRefreshLayout.class);
        target.iv_red = Utils.findRequiredViewAsType(source, R.id.iv_red_point, "field 'iv_red'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_menu, "method 'onClickMenu'");
        menuView = view;
        // The debouncing listener drops rapid repeat clicks, so the menu page is not opened twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickMenu();
            }
        });
    }

    @Override
    public void unbind() {
        MultiFunFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webcontent = null;
        target.pg_progress = null;
        target.mSwipeRefreshView = null;
        target.iv_red = null;

        this.menuView.setOnClickListener(null);
        this.menuView = null;
    }
}
