/*
 * Binds a MonitorTimeItemView's title label, two subtitle labels and on/off image to views found
 * by id inside a source view, and clears those four fields again on unbind. The constructor must
 * run before unbind, and unbind can succeed only once.
 */
package com.evdevan.xun.health.monitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class MonitorTimeItemView_ViewBinding implements Unbinder {
    private MonitorTimeItemView target;

    @UiThread
    public MonitorTimeItemView_ViewBinding(MonitorTimeItemView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given class, and names
        // the field in the message.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_title, "field 'mTvTitle'", TextView.class);
        target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_show_subtitle, "field 'mTvSubTitle'", TextView.class);
        target.mTvSubTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_show_subtitle1, "field 'mTvSubTitle1'", TextView.class);
        target.mIvOnOff = Utils.findRequiredViewAsType(source, R.id.iv_show_onoff, "field 'mIvOnOff'", ImageView.class);
    }

    @Override
    public void unbind() {
        MonitorTimeItemView target = this.target;
        // A null target means unbind already ran, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvSubTitle = null;
        target.mTvSubTitle1 = null;
        target.mIvOnOff = null;
    }
}
