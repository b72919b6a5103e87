/*
 * Binds the activity's views by id and wires the title menu and back icons to its click methods
 * through debouncing listeners; unbind reverses this and can succeed only once.
 */
package com.evdevan.xun.webcenter.activitys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class MultFunWebViewActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind finds null and throws.
     */
    private MultFunWebViewActivity target;

    private View titleMenuView;
    private View titleBackView;

    @UiThread
    public MultFunWebViewActivity_ViewBinding(final MultFunWebViewActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has another type, so the
        // layout must contain each of these views.
        target.webcontent = Utils.findRequiredViewAsType(source, R.id.webcontent, "field 'webcontent'", WebView.class);
        target.pg_progress = Utils.findRequiredViewAsType(source, R.id.pg_progres_store, "field 'pg_progress'", ProgressBar.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // The menu view is fetched once, cast into the activity's field and also kept here so
        // unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.iv_title_menu, "field 'iv_title_menu' and method 'onClickTitleMenu'");
        target.iv_title_menu = Utils.castView(view, R.id.iv_title_menu, "field 'iv_title_menu'", ImageView.class);
        titleMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickTitleMenu();
            }
        });
        // The back icon has no field on the activity, only a click handler, so titleBackView is
        // its only reference here.
        view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickTitleBack'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickTitleBack();
            }
        });
    }

    @Override
    public void unbind() {
        MultFunWebViewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webcontent = null;
        target.pg_progress = null;
        target.tv_title = null;
        target.iv_title_menu = null;

        // Detaching the listeners drops the references they hold to the activity.
        titleMenuView.setOnClickListener(null);
        titleMenuView = null;
        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
