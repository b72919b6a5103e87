/*
 * Edits a watch's quiet-time settings: a master switch, holiday, parent-message and school
 * switches, and a list of timed slots. onCreate gets the app and the focus watch, creates
 * FocustimeViewModel, wires views and observers in initViews, then asks the view model to refresh.
 * Observers redraw switch images and rebuild the slot rows whenever the view model's LiveData
 * changes. Slot edits go to FocusTimeSettingActivity and come back through onActivityResult, which
 * writes them into the view model's list. Saving calls sendSettings, and the message observer then
 * closes the loading dialog and the screen.
 */
package com.evdevan.xun.focustime;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ItemClickListener2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.securityarea.activity.SecurityZoneActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.List;

public class FocusTimeMainActivity extends NormalAppCompatActivity {

    /**
     * Application object; supplies the current user for admin checks, per-watch stored values and
     * device config. Set in onCreate before initViews uses it.
     */
    private BralalorApp app;
    /**
     * Watch being edited, taken from the current user's focus watch; used in every admin check and
     * for the eid under which the master state is stored.
     */
    private WatchData watchData;
    /**
     * Holds the switch states and slot list as LiveData; click handlers read getValue() for the
     * current state, while observers redraw the views.
     */
    private FocustimeViewModel viewModel;
    /**
     * Holds one FocusTimeItemView per slot, in the order of the view model's list.
     */
    private LinearLayout handmoveContentLayout;
    /**
     * Overlays shown while the master switch is off and hidden while it is on, via
     * setDisableLayoutsVisible.
     */
    private ConstraintLayout disableLayout1;
    private ConstraintLayout disableLayout2;
    private ConstraintLayout disableLayout3;
    private ConstraintLayout disableLayout4;
    private ConstraintLayout disableLayout2_old;
    /**
     * Starts disabled and is enabled by each path that changes a setting.
     */
    private Button saveButton;
    /**
     * Created at the end of initViews; shown when saving and dismissed by the message observer.
     */
    private LoadingDialog loadingDialog;

    /**
     * Builds a row for one slot and appends it after the existing children, so calling it in a
     * loop keeps list order. Both of its click handlers act only for an admin of the watch and
     * only while the master switch is on.
     */
    private void addTimeItemView(FocusTimeBean focusTimeBean) {
        FocusTimeItemView newItemView = new FocusTimeItemView(this);
        newItemView.setFocusTimeBean(focusTimeBean);
        // A tap toggles the row through toggleOnOff and enables saving, without calling
        // viewModel.setTimes.
        newItemView.setmOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Non-admins get a toast and nothing changes.
                if(!app.getCurUser().isMeAdminByWatch(watchData)){
                    ToastUtil2.show(getApplicationContext(), getString(R.string.need_admin_auth));
                    return;
                }
                if(app.getCurUser().isMeAdminByWatch(watchData)) {
                    // The null check keeps a master state that has not loaded yet from counting as
                    // on.
                    if(viewModel.getOnOff().getValue() != null && viewModel.getOnOff().getValue()) {
                        newItemView.toggleOnOff();
                        saveButton.setEnabled(true);
                    }
                }
            }
        });

        newItemView.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if(!app.getCurUser().isMeAdminByWatch(watchData)){
                    ToastUtil2.show(getApplicationContext(), getString(R.string.need_admin_auth));
                    return;
                }
                if(app.getCurUser().isMeAdminByWatch(watchData)) {
                    if(viewModel.getOnOff().getValue() != null && viewModel.getOnOff().getValue()) {
                        //go to setting.
                        Intent intent = new Intent(FocusTimeMainActivity.this, FocusTimeSettingActivity.class);
                        // Mode 1 plus the row's bean opens the editor on an existing slot; request
                        // code 2 routes its reply to the modify/delete branch of onActivityResult.
                        intent.putExtra("mode", 1);
                        intent.putExtra("edit_item", newItemView.getFocusTimeBean());
                        startActivityForResult(intent,2);
                    }
                }
            }

            // Long press is ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Makes sure the container is shown once it has a row.
        handmoveContentLayout.setVisibility(View.VISIBLE);
        handmoveContentLayout.addView(newItemView, handmoveContentLayout.getChildCount());
    }

    /**
     * Wires listeners and observers, decides which auto-mode card to show, and creates the loading
     * dialog last. It needs app, watchData and viewModel already set by onCreate.
     */
    private void initViews() {
        saveButton = findViewById(R.id.btn_save);
        // Nothing is saved until a change enables this.
        saveButton.setEnabled(false);

        ImageView back_image_button = (ImageView) findViewById(R.id.iv_title_back);
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title_textView = (TextView) findViewById(R.id.tv_title);
        title_textView.setText(R.string.setting_watch_silence);

        ImageView focustime_switch = (ImageView) findViewById(R.id.switch_focustime);
        focustime_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!app.getCurUser().isMeAdminByWatch(watchData)){
                    ToastUtil2.show(getApplicationContext(), getString(R.string.need_admin_auth));
                    return;
                }
                // The master switch is not gated on its own state, so it can be turned back on; it
                // flips the current value.
                boolean cur_onoff = viewModel.getOnOff().getValue();
                viewModel.setOnOff(!cur_onoff);
                saveButton.setEnabled(true);
            }
        });

       ImageView fest_switch = (ImageView) findViewById(R.id.switch_fest);
        fest_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!app.getCurUser().isMeAdminByWatch(watchData)){
                    ToastUtil2.show(getApplicationContext(), getString(R.string.need_admin_auth));
                    return;
                }

                if(app.getCurUser().isMeAdminByWatch(watchData)) {
                    // Holiday can be changed only while the master switch is on.
                    if(viewModel.getOnOff().getValue() != null && viewModel.getOnOff().getValue()) {
                        boolean cur_onoff = viewModel.getHolidayOnOff().getValue();
                        viewModel.setHolidayOnOff(!cur_onoff);
                        saveButton.setEnabled(true);
                    }
                }
            }
        });

        ImageView parentmsg_switch = (ImageView) findViewById(R.id.switch_parent_msg);
        parentmsg_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!app.getCurUser().isMeAdminByWatch(watchData)){
                    ToastUtil2.show(getApplicationContext(), getString(R.string.need_admin_auth));
                    return;
                }

                if(app.getCurUser().isMeAdminByWatch(watchData)) {
                    if(viewModel.getOnOff().getValue() != null && viewModel.getOnOff().getValue()) {
                        // Parent-message calls follow the same rule: admin only, master switch on.
                        boolean cur_onoff = viewModel.getCallOnOff().getValue();
                        viewModel.setCallOnOff(!cur_onoff);
                        saveButton.setEnabled(true);
                    }
                }
            }
        });

        // These lookups must happen before the observers below, which read them on first delivery.
        handmoveContentLayout = findViewById(R.id.layout_handmove_content);
        disableLayout1 = findViewById(R.id.ly_disable1);
        disableLayout2 = findViewById(R.id.ly_disable2);
        disableLayout3 = findViewById(R.id.ly_disable3);
        disableLayout4 = findViewById(R.id.ly_disable4);
        disableLayout2_old = findViewById(R.id.ly_disable2_old);

        RelativeLayout btn_add = (RelativeLayout) findViewById(R.id.layout_add_new_time);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!app.getCurUser().isMeAdminByWatch(watchData)){
                    ToastUtil2.show(getApplicationContext(), getString(R.string.need_admin_auth));
                    return;
                }

                if(app.getCurUser().isMeAdminByWatch(watchData)) {
                    // Adding a slot needs admin rights and the master switch on.
                    if(viewModel.getOnOff().getValue() != null && viewModel.getOnOff().getValue()) {
                        //go to setting.
                        Intent intent = new Intent(FocusTimeMainActivity.this, FocusTimeSettingActivity.class);
                        // Mode 0 with no bean opens an empty editor; request code 1 routes its
                        // reply to the add branch. Saving is enabled at launch, even if the editor
                        // is then cancelled.
                        intent.putExtra("mode", 0);
                        startActivityForResult(intent, 1);
                        saveButton.setEnabled(true);
                    }
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips show() when the dialog is already up, e.g. on a repeated tap.
                if(!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Sends using the eid of the current focus watch, read again from the user.
                viewModel.sendSettings(app, app.getCurUser().getFocusWatch().getEid());
            }
        });

        //for old
        CardView manualFocusTimeCard = (CardView) findViewById(R.id.card_auto_focustime_old);
        // The old-style card opens the intro only while the master switch is on; it has no admin
        // check.
        manualFocusTimeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(viewModel.getOnOff().getValue() != null && viewModel.getOnOff().getValue()) {
                    Intent intent = new Intent(FocusTimeMainActivity.this, FocusTimeSmartIntroActivity.class);
                    startActivity(intent);
                }
            }
        });

        // LiveData delivers the current value as soon as an observer is added, so switch images
        // and overlays match the loaded state.
        viewModel.getOnOff().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean onoff) {
                if(onoff!= null){
                    Drawable d = getDrawable(onoff ? R.drawable.switch_toggle_on : R.drawable.switch_toggle_off);
                    focustime_switch.setBackground(d);
                    // Master on hides the overlays; off shows them.
                    setDisableLayoutsVisible(onoff);
                }
            }
        });

        viewModel.getHolidayOnOff().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean onoff) {
                if(onoff!= null){
                    LogUtil.v("holiday switch value changed.");
                    Drawable d = getDrawable(onoff ? R.drawable.switch_toggle_on : R.drawable.switch_toggle_off);
                    fest_switch.setBackground(d);
                }
            }
        });

        viewModel.getCallOnOff().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean onoff) {
                if(onoff!= null){
                    LogUtil.v("parent msg switch value changed.");
                    Drawable d = getDrawable(onoff ? R.drawable.switch_toggle_on : R.drawable.switch_toggle_off);
                    parentmsg_switch.setBackground(d);
                }
            }
        });

        // Any change to the list rebuilds every row. The add button hides once five rows exist: 4
        // rows keeps it visible, 5 hides it.
        viewModel.getTimes().observe(this, new Observer<List<FocusTimeBean>>() {
            @Override
            public void onChanged(@Nullable List<FocusTimeBean> FocusTimebeans) {
                updateListView();
                if(handmoveContentLayout.getChildCount() >=5){
                    btn_add.setVisibility(View.GONE);
                }else{
                    btn_add.setVisibility(View.VISIBLE);
                }
            }
        });

        // Treated as the end of a save. 1000 ms after any message, it closes the dialog, shows the
        // message, stores the master state, and finishes the screen.
        viewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String message) {
                LogUtil.e("FocusTimeMain:"+message);
                // Created on the main thread, so the delayed run also executes there and may touch
                // views.
                final Handler timedelay_handle = new Handler();
                timedelay_handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        ToastUtil2.show(getApplicationContext(), message);
                        if(viewModel.getOnOff().getValue() != null){//保存 静音模式开关
                            // Stored as "1" or "0" under "onoff_status" followed by the watch eid.
                            app.setValue("onoff_status"+watchData.getEid(),viewModel.getOnOff().getValue()?"1":"0");
                        }
                        finish();
                    }
                },1000);
            }
        });

        //auto focus time content
        setAutoFocusTimeContent((TextView)findViewById(R.id.tv_auto_focustime_content));
            // School switch: admin only, changeable only while the master switch is on.
            ImageView auto_focustime_switch = (ImageView) findViewById(R.id.switch_auto_focustime);
            auto_focustime_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!app.getCurUser().isMeAdminByWatch(watchData)){
                        ToastUtil2.show(getApplicationContext(), getString(R.string.need_admin_auth));
                        return;
                    }
                    if(app.getCurUser().isMeAdminByWatch(watchData)) {
                        if(viewModel.getOnOff().getValue() != null && viewModel.getOnOff().getValue()) {
                            boolean cur_onoff = viewModel.getSchoolOnOff().getValue();
                            viewModel.setSchoolOnOff(!cur_onoff);
                            saveButton.setEnabled(true);
                        }
                    }
                }
            });
            // Redraws the school switch image for each non-null value.
            viewModel.getSchoolOnOff().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean onoff) {
                    if (onoff != null) {
                        Drawable d = getDrawable(onoff ? R.drawable.switch_toggle_on : R.drawable.switch_toggle_off);
                        auto_focustime_switch.setBackground(d);
                    }
                }
            });

        CardView autoFocusTimeCard = (CardView) findViewById(R.id.card_auto_focustime);
        // A silence_type of 3 shows the auto card and hides the old manual card; any other value
        // does the reverse.
        if(app.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSilence_type() == 3){
            autoFocusTimeCard.setVisibility(View.VISIBLE);
            manualFocusTimeCard.setVisibility(View.GONE);
        }else{
            autoFocusTimeCard.setVisibility(View.GONE);
            manualFocusTimeCard.setVisibility(View.VISIBLE);
        }

        //Dialog
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, getString(R.string.loading_save_info),null);
        // Lets the user cancel the dialog while a save is pending.
        loadingDialog.setCancelableFlag(true);
    }

    /**
     * Makes the focustime_auto_content_fstring text inside focustime_auto_content clickable,
     * coloured and not underlined. The second string must occur in the first: otherwise indexOf
     * gives -1 and setSpan throws.
     */
    private void setAutoFocusTimeContent(TextView content_text) {
        String total_content = getString(R.string.focustime_auto_content);
        String clickableColorSpanStr = getString(R.string.focustime_auto_content_fstring);
        int start = total_content.indexOf(clickableColorSpanStr);

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(total_content);
        ClickableSpan child_watch_MyClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Non-admin taps are ignored without a message.
                if (!app.getCurUser().isMeAdminByWatch(watchData))
                    return;
                //console for 安全区域
                Intent intent = new Intent(FocusTimeMainActivity.this, SecurityZoneActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // 是否显示下划线
                ds.setColor(getResources().getColor(R.color.record_zone_6)); //字体颜色
            }
        };
        LogUtil.e("xlk start = " + start + " | size = " + total_content.length());
        // The span covers exactly the matched substring, from start to start plus its length.
        spannableBuilder.setSpan(child_watch_MyClick, start, start + clickableColorSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        content_text.setMovementMethod(LinkMovementMethod.getInstance());
        content_text.setText(spannableBuilder);
    }

    /**
     * Here true means the master switch is on, so true hides all five overlays and false shows
     * them.
     */
    private void setDisableLayoutsVisible(boolean visible) {
        if(visible){
            disableLayout1.setVisibility(View.GONE);
            disableLayout2.setVisibility(View.GONE);
            disableLayout3.setVisibility(View.GONE);
            disableLayout4.setVisibility(View.GONE);
            disableLayout2_old.setVisibility(View.GONE);
        }else{
            disableLayout1.setVisibility(View.VISIBLE);
            disableLayout2.setVisibility(View.VISIBLE);
            disableLayout3.setVisibility(View.VISIBLE);
            disableLayout4.setVisibility(View.VISIBLE);
            disableLayout2_old.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the container by removing child 0 as many times as it had children, then adds one row
     * per bean. A null list leaves the container empty.
     */
    private void updateListView() {
        int child_count = handmoveContentLayout.getChildCount();
        for(int i = 0; i < child_count; i++){
            handmoveContentLayout.removeViewAt(0);
        }
        LogUtil.e("updateListView getChildCount = "+handmoveContentLayout.getChildCount());
        List<FocusTimeBean> times = viewModel.getTimes().getValue();
        if(times != null){
            for(int i = 0; i < times.size(); i++){
                FocusTimeBean item = times.get(i);
                addTimeItemView(item);
            }
        }
    }

    /**
     * The editor's replies: result 10 means confirmed and 11 means delete; the request code tells
     * add (1) from modify (2).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1){//add
            if(resultCode == 10){//ok
                // The new bean is appended and setTimes fires the list observer, which rebuilds
                // the rows. Saving was already enabled when the editor opened.
                FocusTimeBean newItem = (FocusTimeBean) data.getSerializableExtra("edit_result");
                List<FocusTimeBean> times_ = viewModel.getTimes().getValue();
                times_.add(newItem);
                viewModel.setTimes(times_);
            }
        }else if(requestCode ==2){//mod
            if(resultCode == 10){//ok
                FocusTimeBean modItem = (FocusTimeBean) data.getSerializableExtra("edit_result");
                List<FocusTimeBean> times_ = viewModel.getTimes().getValue();
                FocusTimeBean realModItem = null;
                // Finds the first bean with the same timeStampId and copies the edited fields into
                // it, so the list keeps the same object.
                for(FocusTimeBean fTbean : times_){
                    if(fTbean.timeStampId.equals(modItem.timeStampId)){
                        realModItem = fTbean;
                        realModItem.setName(modItem.getName());
                        realModItem.setType(modItem.getType());
                        realModItem.advanceopt = modItem.advanceopt;
                        realModItem.callInOnOff = modItem.callInOnOff;
                        realModItem.days = modItem.days;
                        realModItem.endhour = modItem.endhour;
                        realModItem.endmin = modItem.endmin;
                        realModItem.onoff = modItem.onoff;
                        realModItem.starthour = modItem.starthour;
                        realModItem.startmin = modItem.startmin;
                        break;
                    }
                }
                // Only the matching row gets the updated bean. setTimes is not called, so the list
                // observer does not rebuild the rows.
                if (realModItem != null) {
                    for (int idx = 0; idx < handmoveContentLayout.getChildCount(); idx++){
                        FocusTimeItemView tempView = (FocusTimeItemView) handmoveContentLayout.getChildAt(idx);
                        if(realModItem.timeStampId.equals(tempView.getFocusTimeBean().timeStampId)){
                            tempView.setFocusTimeBean(realModItem);
                            break;
                        }
                    }
                }
                saveButton.setEnabled(true);
            }else if(resultCode == 11){//del
                // Deletes the first bean whose timeStampId matches the returned one.
                FocusTimeBean delItem = (FocusTimeBean) data.getSerializableExtra("del_result");
                List<FocusTimeBean> times_ = viewModel.getTimes().getValue();
                for(FocusTimeBean fTbean : times_){
                    if(fTbean.timeStampId.equals(delItem.timeStampId)){
                        // The break right after remove ends the loop over the list it just
                        // changed, avoiding a ConcurrentModificationException.
                        times_.remove(fTbean);
                        break;
                    }
                }
                // Fires the list observer, which rebuilds the rows and may show the add button
                // again.
                viewModel.setTimes(times_);
                saveButton.setEnabled(true);
            }
        }
    }

    /**
     * Order matters: app and watchData must exist before initViews, and refresh runs after the
     * observers are registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_time_main);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        app = (BralalorApp) getApplication();
        watchData = app.getCurUser().getFocusWatch();
        // ViewModelProvider returns the same view model for this activity across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(FocustimeViewModel.class);
        initViews();
        // Loads the settings; the observers set up in initViews then update the views.
        viewModel.refresh(app, app.getCurUser().getFocusWatch().getEid());
    }
}
