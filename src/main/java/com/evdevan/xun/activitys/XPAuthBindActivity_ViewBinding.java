/*
 * Connects XPAuthBindActivity's view fields and click handlers to views found under a given root
 * view, and undoes this in unbind. The constructor looks up the three text views by id. It puts
 * click listeners on the action text and the back icon that call onActionBindAction and
 * onActionBack. unbind clears the fields and removes both listeners.
 */
package com.evdevan.xun.activitys;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class XPAuthBindActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind call throw.
     */
    private XPAuthBindActivity target;

    private View bindActionView;
    private View backView;

    @UiThread
    public XPAuthBindActivity_ViewBinding(final XPAuthBindActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if a view is missing or has the wrong type; the message names
        // the field or method.
        target.mTvBindState = Utils.findRequiredViewAsType(source, R.id.tv_bind_state, "field 'mTvBindState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_bind_action, "field 'mTvBindAction' and method 'onActionBindAction'");
        target.mTvBindAction = Utils.castView(view, R.id.tv_bind_action, "field 'mTvBindAction'", TextView.class);
        // Kept so that unbind can detach the listener later.
        bindActionView = view;
        // The debouncing listener drops quick repeat taps, so a double tap does not open two
        // dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onActionBindAction();
            }
        });
        target.mTvBindDebugInfo = Utils.findRequiredViewAsType(source, R.id.tv_bind_debug_info, "field 'mTvBindDebugInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onActionBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onActionBack();
            }
        });
    }

    @Override
    public void unbind() {
        XPAuthBindActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvBindState = null;
        target.mTvBindAction = null;
        target.mTvBindDebugInfo = null;

        bindActionView.setOnClickListener(null);
        bindActionView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
