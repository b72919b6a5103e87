/*
 * Connects SchoolRefuseV3Activity's view fields and click handlers for ButterKnife. The
 * constructor looks up each view by id in sourceView and assigns it to the activity's field. For
 * clickable views, it attaches a DebouncingOnClickListener that calls the matching handler method
 * and keeps a reference to that view. unbind reverses this: it nulls the activity's fields,
 * removes each stored listener and drops the target, so a second call throws.
 */
package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bralalor.client.R;

public class SchoolRefuseV3Activity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private SchoolRefuseV3Activity target;
    /**
     * These fields hold the clickable views only so that unbind can remove their listeners.
     */
    private View viewClassOnOff;
    private View viewContactOnOff;
    private View viewHolidayOnOff;
    private View viewScheduleOnOff;
    private View viewGotoSchedule;
    private View viewAddNewTime;
    private View viewBack;
    private View viewSave;

    @UiThread
    public SchoolRefuseV3Activity_ViewBinding(final SchoolRefuseV3Activity activity, View sourceView) {
        this.target = activity;
        // findRequiredView throws with this description when the id is absent, naming the field
        // and method that needed the view.
        View view = Utils.findRequiredView(sourceView, R.id.tv_refuse_class_nooff, "field 'mIvClassOnOff' and method 'onRefuseClassOnOff'");
        // castView checks that the found view is an ImageView and reports the field name if it is
        // not.
        activity.mIvClassOnOff = Utils.castView(view, R.id.tv_refuse_class_nooff, "field 'mIvClassOnOff'", ImageView.class);
        this.viewClassOnOff = view;
        // The debouncing listener drops a click that arrives before clicks are re-enabled on the
        // main thread, so a double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onRefuseClassOnOff();
            }
        });
        // Views without click handlers are found and cast in one call and are not kept for unbind.
        activity.mHandMoveListLayout = Utils.findRequiredViewAsType(sourceView, R.id.layout_handmove_content, "field 'mHandMoveListLayout'", LinearLayout.class);
        activity.mIsScheduleOpenView = Utils.findRequiredViewAsType(sourceView, R.id.cardview_layout_2, "field 'mIsScheduleOpenView'", CardView.class);
        activity.mRefuseHoliay = Utils.findRequiredViewAsType(sourceView, R.id.tv_refuse_holiday_title, "field 'mRefuseHoliay'", TextView.class);
        activity.mRefuseContact = Utils.findRequiredViewAsType(sourceView, R.id.tv_refuse_contact_title, "field 'mRefuseContact'", TextView.class);
        activity.mRefuseScheduleTitle = Utils.findRequiredViewAsType(sourceView, R.id.tv_refuse_schedule_title, "field 'mRefuseScheduleTitle'", TextView.class);
        activity.mRefuseEditSchedule = Utils.findRequiredViewAsType(sourceView, R.id.tv_refuse_edit_schedule_title, "field 'mRefuseEditSchedule'", TextView.class);
        // Same pattern as the master switch: find the view, cast it, keep it for unbind and attach
        // its handler.
        View view2 = Utils.findRequiredView(sourceView, R.id.tv_refuse_contact_onoff, "field 'mRefuseContactOnoff' and method 'onRefuseContactOnOff'");
        activity.mRefuseContactOnoff = Utils.castView(view2, R.id.tv_refuse_contact_onoff, "field 'mRefuseContactOnoff'", ImageView.class);
        this.viewContactOnOff = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onRefuseContactOnOff();
            }
        });
        View view3 = Utils.findRequiredView(sourceView, R.id.tv_refuse_holiday_onoff, "field 'mRefuseHolidayOnoff' and method 'onRefuseHolidayOnOff'");
        activity.mRefuseHolidayOnoff = Utils.castView(view3, R.id.tv_refuse_holiday_onoff, "field 'mRefuseHolidayOnoff'", ImageView.class);
        this.viewHolidayOnOff = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onRefuseHolidayOnOff();
            }
        });
        View view4 = Utils.findRequiredView(sourceView, R.id.iv_refuse_schedule_onoff, "field 'mRefuseScheduleOnoff' and method 'onRefuseScheduleOnOff'");
        activity.mRefuseScheduleOnoff = Utils.castView(view4, R.id.iv_refuse_schedule_onoff, "field 'mRefuseScheduleOnoff'", ImageView.class);
        this.viewScheduleOnOff = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onRefuseScheduleOnOff();
            }
        });
        // This view has no field on the activity; only its click listener is bound.
        View view5 = Utils.findRequiredView(sourceView, R.id.view_goto_schedule, "method 'gotoSchedule'");
        this.viewGotoSchedule = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.gotoSchedule();
            }
        });
        // A tap on the add-time row goes to onAddHandMoveTime, which starts the slot editor with
        // request code 2.
        View view6 = Utils.findRequiredView(sourceView, R.id.layout_add_new_time, "method 'onAddHandMoveTime'");
        this.viewAddNewTime = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onAddHandMoveTime();
            }
        });
        View view7 = Utils.findRequiredView(sourceView, R.id.iv_title_back, "method 'onBackClick'");
        this.viewBack = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onBackClick();
            }
        });
        // A tap on the save button goes to onSaveClick, which either closes the screen or saves.
        View view8 = Utils.findRequiredView(sourceView, R.id.tv_save_info, "method 'onSaveClick'");
        this.viewSave = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onSaveClick();
            }
        });
    }

    @Override
    public void unbind() {
        SchoolRefuseV3Activity activity = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // The activity's view fields are reset, so it keeps no reference to the bound views
            // afterward.
            activity.mIvClassOnOff = null;
            activity.mHandMoveListLayout = null;
            activity.mIsScheduleOpenView = null;
            activity.mRefuseHoliay = null;
            activity.mRefuseContact = null;
            activity.mRefuseScheduleTitle = null;
            activity.mRefuseEditSchedule = null;
            activity.mRefuseContactOnoff = null;
            activity.mRefuseHolidayOnoff = null;
            activity.mRefuseScheduleOnoff = null;
            // Each listener captures the activity, so removing it also drops the view's path back
            // to the activity.
            this.viewClassOnOff.setOnClickListener(null);
            this.viewClassOnOff = null;
            this.viewContactOnOff.setOnClickListener(null);
            this.viewContactOnOff = null;
            this.viewHolidayOnOff.setOnClickListener(null);
            this.viewHolidayOnOff = null;
            this.viewScheduleOnOff.setOnClickListener(null);
            this.viewScheduleOnOff = null;
            this.viewGotoSchedule.setOnClickListener(null);
            this.viewGotoSchedule = null;
            this.viewAddNewTime.setOnClickListener(null);
            this.viewAddNewTime = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewSave.setOnClickListener(null);
            this.viewSave = null;
        }
    }
}
