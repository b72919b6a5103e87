/*
 * Binds a growth-settings screen's views into fields of its activity and sends clicks from seven
 * views to the activity's onClickHandler, then undoes both in unbind. The constructor looks up
 * each view by resource id inside the source view and casts it to the type the field is declared
 * with. It also keeps each clickable view in its own field, so unbind can detach the listeners
 * later. The activity's view fields are usable only between construction and unbind, which may run
 * once.
 */
package com.evdevan.xun.GrowthRecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class GrowthSettingActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null here marks the bindings as already cleared.
     */
    private GrowthSettingActivity target;

    /**
     * Seven clickable views are kept here only so unbind can remove their listeners. The arrow and
     * the state button are also stored in activity fields, while the other five have no field on
     * the activity.
     */
    private View arrowIndexView;
    private View btnStateView;
    private View babyAgeView;
    private View titleBackView;
    private View babySexView;
    private View babyHeightView;
    private View babyWeightView;

    /**
     * Any id that is absent from source, or whose view has the wrong type, makes the lookup throw.
     * The quoted text names the field or method in that error, so a layout change that drops one
     * of these ids fails here rather than later with a null.
     */
    @UiThread
    public GrowthSettingActivity_ViewBinding(final GrowthSettingActivity target, View source) {
        this.target = target;

        View view;
        target.mIvHeadIcon = Utils.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'mIvHeadIcon'", ImageView.class);
        target.mTvWatchNickName = Utils.findRequiredViewAsType(source, R.id.tv_watch_nickname, "field 'mTvWatchNickName'", TextView.class);
        // The view is fetched untyped first and then cast, because the same instance must both
        // fill the field and receive the click listener.
        view = Utils.findRequiredView(source, R.id.iv_arrow_index, "field 'mIvArrowIndex' and method 'onClickHandler'");
        target.mIvArrowIndex = Utils.castView(view, R.id.iv_arrow_index, "field 'mIvArrowIndex'", ImageView.class);
        arrowIndexView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables
        // clicking, so a fast double tap reaches onClickHandler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every click binding passes the clicked view to one shared handler, which must
                // tell the sources apart by the view's id.
                target.onClickHandler(v);
            }
        });
        target.mTvThisTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_this_time_title, "field 'mTvThisTimeTitle'", TextView.class);
        target.mTvThisTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_this_time_value, "field 'mTvThisTimeValue'", TextView.class);
        target.mTvWatchAgeValue = Utils.findRequiredViewAsType(source, R.id.tv_watch_age_value, "field 'mTvWatchAgeValue'", TextView.class);
        target.mTvWatchThisSex = Utils.findRequiredViewAsType(source, R.id.tv_watch_sex_value, "field 'mTvWatchThisSex'", TextView.class);
        target.mTvWatchThisHeight = Utils.findRequiredViewAsType(source, R.id.tv_watch_this_height, "field 'mTvWatchThisHeight'", TextView.class);
        target.mTvWatchThisWeight = Utils.findRequiredViewAsType(source, R.id.tv_watch_this_weight, "field 'mTvWatchThisWeight'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_btn_state, "field 'mTvBtnState' and method 'onClickHandler'");
        target.mTvBtnState = Utils.castView(view, R.id.tv_btn_state, "field 'mTvBtnState'", AppCompatButton.class);
        btnStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
        target.mGroupNormal = Utils.findRequiredViewAsType(source, R.id.group_normal, "field 'mGroupNormal'", Group.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mGroupWatchInfo = Utils.findRequiredViewAsType(source, R.id.group_watch_info, "field 'mGroupWatchInfo'", Group.class);
        target.mLastWeightInfo = Utils.findRequiredViewAsType(source, R.id.tv_weight_info, "field 'mLastWeightInfo'", TextView.class);
        target.mLastHeightInfo = Utils.findRequiredViewAsType(source, R.id.tv_height_info, "field 'mLastHeightInfo'", TextView.class);
        target.mLastBmiInfo = Utils.findRequiredViewAsType(source, R.id.tv_bmi_info, "field 'mLastBmiInfo'", TextView.class);
        target.mIvIndex_0 = Utils.findRequiredViewAsType(source, R.id.iv_index_0, "field 'mIvIndex_0'", ImageView.class);
        target.mIvIndex_1 = Utils.findRequiredViewAsType(source, R.id.iv_index_1, "field 'mIvIndex_1'", ImageView.class);
        target.mIvIndex_2 = Utils.findRequiredViewAsType(source, R.id.iv_index_2, "field 'mIvIndex_2'", ImageView.class);
        target.mIvIndex_3 = Utils.findRequiredViewAsType(source, R.id.iv_index_3, "field 'mIvIndex_3'", ImageView.class);
        target.mTvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_time_title, "field 'mTvLastTime'", TextView.class);
        // The back button gets only a listener: no activity field holds this view.
        view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClickHandler'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
        // The age, sex, height and weight cards are bound the same way, each forwarding to the
        // same handler.
        view = Utils.findRequiredView(source, R.id.cardview_layout_baby_age, "method 'onClickHandler'");
        babyAgeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cardview_layout_baby_sex, "method 'onClickHandler'");
        babySexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cardview_layout_baby_height, "method 'onClickHandler'");
        babyHeightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cardview_layout_baby_weight, "method 'onClickHandler'");
        babyWeightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
    }

    /**
     * Clears the activity's references first and the listeners second, leaving both the activity
     * and this object without view references.
     */
    @Override
    public void unbind() {
        GrowthSettingActivity target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the method is not re-entered on the same
        // bindings.
        this.target = null;

        target.mIvHeadIcon = null;
        target.mTvWatchNickName = null;
        target.mIvArrowIndex = null;
        target.mTvThisTimeTitle = null;
        target.mTvThisTimeValue = null;
        target.mTvWatchAgeValue = null;
        target.mTvWatchThisSex = null;
        target.mTvWatchThisHeight = null;
        target.mTvWatchThisWeight = null;
        target.mTvBtnState = null;
        target.mGroupNormal = null;
        target.mTvTitle = null;
        target.mGroupWatchInfo = null;
        target.mLastWeightInfo = null;
        target.mLastHeightInfo = null;
        target.mLastBmiInfo = null;
        target.mIvIndex_0 = null;
        target.mIvIndex_1 = null;
        target.mIvIndex_2 = null;
        target.mIvIndex_3 = null;
        target.mTvLastTime = null;

        // Each anonymous listener captured the activity through the final constructor parameter.
        // Removing the listeners drops that link from the views to the activity, and nulling the
        // fields releases the views held here.
        arrowIndexView.setOnClickListener(null);
        arrowIndexView = null;
        btnStateView.setOnClickListener(null);
        btnStateView = null;
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        babyAgeView.setOnClickListener(null);
        babyAgeView = null;
        babySexView.setOnClickListener(null);
        babySexView = null;
        babyHeightView.setOnClickListener(null);
        babyHeightView = null;
        babyWeightView.setOnClickListener(null);
        babyWeightView = null;
    }
}
