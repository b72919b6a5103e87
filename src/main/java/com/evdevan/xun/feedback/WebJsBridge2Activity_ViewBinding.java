/*
 * Wires WebJsBridge2Activity's WebView, progress bar and title text into its fields. It also
 * routes the title back icon and the menu icon to onClickTitleBack and onActionMainMenu through
 * debounced listeners. unbind clears those fields and listeners, and throws if it is called a
 * second time.
 */
package com.evdevan.xun.feedback;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class WebJsBridge2Activity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private WebJsBridge2Activity target;

    private View titleBackView;
    private View titleMenuView;

    @UiThread
    public WebJsBridge2Activity_ViewBinding(final WebJsBridge2Activity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message.
        target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.webcontent, "field 'mBridgeWebView'", WebView.class);
        target.pg_progress = Utils.findRequiredViewAsType(source, R.id.pg_progres_store, "field 'pg_progress'", ProgressBar.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickTitleBack'");
        titleBackView = view;
        // The debouncing listener filters rapid repeat taps, so one quick double tap calls the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTitleBack();
            }
        });
        // The menu icon closes the screen through onActionMainMenu.
        view = Utils.findRequiredView(source, R.id.iv_title_menu, "method 'onActionMainMenu'");
        titleMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionMainMenu();
            }
        });
    }

    @Override
    public void unbind() {
        WebJsBridge2Activity target = this.target;
        // Guards against a second unbind, since the stored views are already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and listeners releases the links between the activity and its views
        // in both directions.
        target.mBridgeWebView = null;
        target.pg_progress = null;
        target.tv_title = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
        titleMenuView.setOnClickListener(null);
        titleMenuView = null;
    }
}
