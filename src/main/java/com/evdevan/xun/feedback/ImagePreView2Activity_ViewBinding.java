/*
 * Connects ImagePreView2Activity's layout to its fields and click handlers, and undoes the link in
 * unbind. The constructor looks up the title text and the pager by id, stores them in the target's
 * fields, and attaches debounced listeners to the back icon, the OK text and the bottom bar, which
 * call onActionBack, onActionSelectOK and onActionClipPic. The three clickable views are kept so
 * unbind can detach their listeners, and unbind may run only once.
 */
package com.evdevan.xun.feedback;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.views.MyViewPager;

public class ImagePreView2Activity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the bindings as already cleared.
     */
    private ImagePreView2Activity target;

    private View backView;
    private View selectOkView;
    private View clipPicView;

    @UiThread
    public ImagePreView2Activity_ViewBinding(final ImagePreView2Activity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout or the view has another type, naming the
        // field in the message.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.vpImage = Utils.findRequiredViewAsType(source, com.bralalor.client.R.id.vp_image, "field 'vpImage'", MyViewPager.class);
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.iv_back, "method 'onActionBack'");
        backView = view;
        // The debouncing listener filters rapid repeat taps, so a quick double tap runs the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionBack();
            }
        });
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.tv_select_ok, "method 'onActionSelectOK'");
        selectOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionSelectOK();
            }
        });
        // The whole bottom layout acts as the crop button.
        view = Utils.findRequiredView(source, com.bralalor.client.R.id.layout_bottom, "method 'onActionClipPic'");
        clipPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActionClipPic();
            }
        });
    }

    @Override
    public void unbind() {
        ImagePreView2Activity target = this.target;
        // A second unbind call fails here instead of dereferencing already-cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields and listeners drops the references between the activity and the
        // views in both directions.
        target.mTvTitle = null;
        target.vpImage = null;

        backView.setOnClickListener(null);
        backView = null;
        selectOkView.setOnClickListener(null);
        selectOkView = null;
        clipPicView.setOnClickListener(null);
        clipPicView = null;
    }
}
