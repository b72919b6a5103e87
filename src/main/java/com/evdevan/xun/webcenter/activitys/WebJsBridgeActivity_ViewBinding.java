/*
 * Wires the activity's layout to its fields and click methods: the constructor looks up the web
 * view, progress bar and title, then attaches debounced listeners that forward title-back and menu
 * clicks. unbind undoes this once by clearing the fields and the listeners, and a second call
 * throws.
 */
package com.evdevan.xun.webcenter.activitys;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.bralalor.client.R;

public class WebJsBridgeActivity_ViewBinding implements Unbinder {
    private WebJsBridgeActivity target;

    private View titleBackView;
    private View titleMenuView;


    @UiThread
    public WebJsBridgeActivity_ViewBinding(WebJsBridgeActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.webcontent, "field 'mBridgeWebView'", BridgeWebView.class);
        target.pg_progress = Utils.findRequiredViewAsType(source, R.id.pg_progres_store, "field 'pg_progress'", ProgressBar.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);

        titleBackView = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickTitleBack'");
        titleBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTitleBack();
            }
        });

        titleMenuView = Utils.findRequiredView(source, R.id.iv_title_menu, "method 'onActionMainMenu'");
        titleMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onActionMainMenu();
            }
        });

    }

    @Override
    public void unbind() {
        WebJsBridgeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a repeated unbind hit the null check above.
        this.target = null;

        target.mBridgeWebView = null;
        target.pg_progress = null;
        target.tv_title = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        titleBackView.setOnClickListener(null);
        titleBackView = null;

        titleMenuView.setOnClickListener(null);
        titleMenuView = null;

    }
}
