/*
 * Shows one watch app's detail screen: an on/off switch, an uninstall button and a list of at most
 * five time intervals, each with its own switch. Every user action first changes the `app` bean in
 * place, then `syncWatchApp` sends the whole bean through `AppStoreUtils`. The callback built by
 * `setAppListener` then updates the matching row or view on success, or undoes the bean change on
 * failure. The rows in `listdatas` are maps built from the bean's interval objects, and they hold
 * those same instances under `PrefKeys.T`. The screen also rebuilds itself when a "connect" bus
 * event brings a changed bean.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.IntentKeys;
import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.adapter.DeviceSettingAdapter;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.views.AllScreenLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AppManageDetailActivity extends NormalActivity implements View.OnClickListener{

    private RecyclerView intervalRecycler;
    private DeviceSettingAdapter adapter;
    /**
     * Adapter rows, one `HashMap` per interval in `app.time_interval_list` at the same index. A
     * row's keys are O (time range text), P (repeat days text), R (switch drawable id), Q (on/off
     * label) and T (the interval object itself).
     */
    private ArrayList listdatas;
    private LinearLayoutManager layoutManager;

    private ImageButton backBtn;
    private ImageButton menuBtn;
    private ImageView onoffBtn;
    private ImageView addRemindBtn;
    private TextView courseNameTextView;
    private TextView onoffTitleTextView;
    private TextView onoffInfoTextView;
    private RelativeLayout timeIntervalLayout;

    private ImageView emptyIcon;
    private TextView emptyTitle;

    private NetService netService;
    private WatchData focusWatch;

    /**
     * The bean is mutated in place before each sync. It is sent back as the activity result when
     * leaving.
     */
    private WatchAppBean app;
    /**
     * Read from the `ALWAYS_ALLOW` extra. It only decides whether turning a hidden app on asks for
     * confirmation first.
     */
    private boolean isMgr = false;
    /**
     * Position of the row whose edit screen is open, kept because `onActivityResult` receives no
     * position.
     */
    private int mSelIndex = 0;
    /**
     * Status saved before the uninstall sync sets it to 3, so `onFail` can put it back.
     */
    private int mStatusBeforeUninstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // `initView` must run first because `initData` wires the recycler and `refreshView` fills
        // the views. `initListener` needs the adapter created in `initData`.
        setContentView(R.layout.activity_app_manage_detail);
        initView();
        initData();
        initListener();
        registerConnectEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the sync callback. `curFlag` here is the target flag chosen by the caller: 0
     * uninstall, 1 app switch, 2 delete interval, 3 add interval, 4 replace or toggle interval.
     * `targetIndex` is the interval position, or -1 when unused.
     */
    private AppStoreUtils.OperationCallback setAppListener(WatchAppBean paramBean, int curFlag, int targetIndex) {
        return new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String message) {
                // On success the bean already holds the new state, so only the views catch up.
                // Rows are inserted, refreshed or removed here and nowhere else.
                if(curFlag == 1) {
                    //仅修改开关状态
                    updateSwitchView(paramBean, onoffBtn);
                }else if(curFlag == 0) {
                    //app卸载
                    Intent data = new Intent();
                    data.putExtra(IntentKeys.WATCH_APP_BEAN, paramBean);
                    // Result code 1 for an admin of the focused watch, 0 otherwise; the same rule
                    // applies on back and title-back.
                    if(myApp.isMeAdmin(focusWatch)) {
                        setResult(1, data);
                    } else {
                        setResult(0, data);
                    }
                    finish();
                }else if(curFlag == 2) {
                    //删除黑名单
                    removeIntervalItem(targetIndex);
                }else if(curFlag == 3) {
                    //添加黑名单
                    WatchAppBean.Custom_time_interval tmpIntervalItem = (WatchAppBean.Custom_time_interval) paramBean.time_interval_list.get(targetIndex);
                    insertIntervalItem(tmpIntervalItem, targetIndex);
                    // An insert can turn an empty list non-empty, so the empty placeholder is
                    // re-evaluated.
                    updateEmptyState(listdatas.size());
                }else if(curFlag == 4) {
                    //更新黑名单
                    WatchAppBean.Custom_time_interval tmpIntervalItem = (WatchAppBean.Custom_time_interval) paramBean.time_interval_list.get(targetIndex);
                    refreshIntervalItem(tmpIntervalItem, targetIndex);
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil2.showToast(AppManageDetailActivity.this, message);
                // Every flag is rolled back here so the bean matches the views again. For flag 4
                // an entry replaced by an edit is restored from its row, otherwise onoff of the
                // entry at targetIndex is inverted again, and its row redrawn.
                if(curFlag == 0) {
                    // Undoes the `status = 3` set in `showUninstallDialog`.
                    paramBean.status = mStatusBeforeUninstall;
                }else if(curFlag == 1) {
                    // Only 0 and 1 are ever written by the click paths, so flipping restores the
                    // earlier value.
                    paramBean.hidden = paramBean.hidden == 0 ? 1 : 0;
                }else if(curFlag == 2) {
                    // The deleted interval is recovered from its row, which still exists because
                    // rows are removed only on success.
                    paramBean.time_interval_list.add(targetIndex, (WatchAppBean.Custom_time_interval) ((HashMap<String, Object>) listdatas.get(targetIndex)).get(PrefKeys.T));
                }else if(curFlag == 3) {
                    // Drops the interval that `applyIntervalChange` inserted for an add, at the
                    // same index.
                    paramBean.time_interval_list.remove(targetIndex);
                }else if(curFlag == 4) {
                    //修改选中状态
                    WatchAppBean.Custom_time_interval tmpIntervalItem = (WatchAppBean.Custom_time_interval) paramBean.time_interval_list.get(targetIndex);
                    WatchAppBean.Custom_time_interval oldIntervalItem = (WatchAppBean.Custom_time_interval) ((HashMap<String, Object>) listdatas.get(targetIndex)).get(PrefKeys.T);
                    String onoff = tmpIntervalItem.onoff;
                    if(tmpIntervalItem != oldIntervalItem){
                        paramBean.time_interval_list.set(targetIndex, oldIntervalItem);
                        tmpIntervalItem = oldIntervalItem;
                    }else if(onoff.equals("0")){
                        tmpIntervalItem.onoff = "1";
                    }else{
                        tmpIntervalItem.onoff = "0";
                    }
                    refreshIntervalItem(tmpIntervalItem, targetIndex);
                }
            }
        };
    }

    private void initListener() {
        onoffBtn.setOnClickListener(this);
        addRemindBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Long press asks for confirmation before deleting an interval. The first listener/text
        // pair is the cancel button and does nothing.
        adapter.setOnItemLongClickLitener(new DeviceSettingAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                DialogUtil.CustomNormalDialog(AppManageDetailActivity.this, getText(R.string.app_manage_detail_delete_title).toString(), getText(R.string.app_manage_detail_delete_info).toString(), new DialogClickListener2() {
                    @Override
                    public void onClick(View view) {

                    }
                }, getText(R.string.cancel).toString(), new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        // Only the bean loses the entry here; the row stays until the sync
                        // succeeds, which is what lets `onFail` restore it.
                        app.time_interval_list.remove(position);
                        syncWatchApp(app, 1, 2, position);
                    }
                }, getText(R.string.confirm).toString()).show();
            }
        });

        //点击更新blacklist
        adapter.setOnItemClickLitener(new DeviceSettingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Saved for `onActivityResult`, which applies the edit at this index with request
                // code 1.
                mSelIndex = position;
                Intent data = new Intent(AppManageDetailActivity.this,SelectTimeActivity.class);

                HashMap<String, Object> tmpItem = (HashMap<String, Object>) listdatas.get(position);
                WatchAppBean.Custom_time_interval tmpIntervalItem = (WatchAppBean.Custom_time_interval)tmpItem.get(PrefKeys.T);
                data.putExtra(PrefKeys.T, tmpIntervalItem);
                startActivityForResult(data, 1);
            }
        });

        adapter.setOnItemOnoffLitener(new DeviceSettingAdapter.ItemOnoffListener() {
            @Override
            public void onItemOnoff(View view, int position) {
                // The row's T object is the same instance as the bean's list entry, so toggling
                // `onoff` here changes the bean directly. `onFail` relies on that identity to tell
                // a toggle from an edit.
                HashMap<String, Object> tmpItem = (HashMap<String, Object>) listdatas.get(position);
                WatchAppBean.Custom_time_interval tmpIntervalItem = (WatchAppBean.Custom_time_interval)tmpItem.get(PrefKeys.T);
                String onoff = tmpIntervalItem.onoff;
                if(onoff.equals("0")){
                    tmpIntervalItem.onoff = "1";
                }else{
                    tmpIntervalItem.onoff = "0";
                }
                // Request code 1 takes the replace path, so this sync uses target flag 4.
                applyIntervalChange(app, tmpIntervalItem, 1, position);
            }
        });
    }

    /**
     * Request code 2 inserts at the index and syncs with flag 3. Any other code replaces the entry
     * at the index and syncs with flag 4. The parameters shadow the `app` and `mSelIndex` fields.
     */
    private void applyIntervalChange(WatchAppBean app, WatchAppBean.Custom_time_interval intervalItem, int requestCode, int mSelIndex) {

        if(requestCode == 2){
            app.time_interval_list.add(mSelIndex, intervalItem);
            syncWatchApp(app, 1, 3, mSelIndex);
        }else{
            // Remove then add at one index is a replacement; for a toggle it puts back the same
            // object.
            app.time_interval_list.remove(mSelIndex);
            app.time_interval_list.add(mSelIndex,intervalItem);
            syncWatchApp(app, 1, 4, mSelIndex);
        }
    }

    private int getTimeIntervalCount() {
        return app.time_interval_list.size();
    }

    /**
     * Every caller passes 1 as `curFlag` to `setWatchAppState`. `targetFlag` only picks which
     * callback branch handles the answer. The request uses the focused watch's eid and family id
     * and the app token.
     */
    private void syncWatchApp(final WatchAppBean paramBean, final int curFlag, final int targetFlag, final int targetIndex) {
        AppStoreUtils.getInstance(AppManageDetailActivity.this).setWatchAppState(paramBean, curFlag, focusWatch.getEid(), focusWatch.getFamilyId(), netService, myApp.getToken(), setAppListener(paramBean, targetFlag, targetIndex));
    }

    private void updateSwitchView(WatchAppBean tmpApp, ImageView btn) {
        // For this one app id the switch is hidden and nothing else is updated.
        if("ado.install.evdevan.com.xiaoxuninstallapk".equals(tmpApp.app_id)){
            btn.setVisibility(View.INVISIBLE);
        }else{
            btn.setVisibility(View.VISIBLE);
            int appHidden = tmpApp.hidden;
            if(appHidden == 0){//开
                btn.setBackgroundResource(R.drawable.switch_on);

                String app_onoff = tmpApp.time_interval_onoff;
                // The interval section shows only while the app is on and `time_interval_onoff` is
                // set to something other than "0". For example, `hidden` 0 with
                // `time_interval_onoff` "1" shows it, while `hidden` 1 hides it whatever the flag.
                if(app_onoff!=null && !"".equals(app_onoff) && !"0".equals(tmpApp.time_interval_onoff)){
                    timeIntervalLayout.setVisibility(View.VISIBLE);
                }else{
                    timeIntervalLayout.setVisibility(View.GONE);
                }
            }else if(appHidden == 1){//关
                btn.setBackgroundResource(R.drawable.switch_off);
                timeIntervalLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `SelectTimeActivity` answers with 2 for a new interval (request 2) and 1 for an edited
        // one (request 1). Any other result, such as a cancel, changes nothing.
        if (resultCode == 1 || resultCode == 2) {
            WatchAppBean.Custom_time_interval intervalItem = (WatchAppBean.Custom_time_interval) data.getSerializableExtra(PrefKeys.T);
            if (2 == requestCode) {
                if (2 == resultCode) {
                    // Adding an interval also turns interval mode on for the app, so
                    // `updateSwitchView` will show the section.
                    app.time_interval_onoff = "1";
                    // Passing `listdatas.size()` appends. For example, with three rows the new
                    // interval goes to index 3, and on success the row is inserted at 3.
                    applyIntervalChange(app, intervalItem, requestCode, listdatas.size());
                }
            } else if (1 == requestCode) {
                if (1 == resultCode) {
                    applyIntervalChange(app, intervalItem, requestCode, mSelIndex);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hands the possibly changed bean back to the caller, using the same admin-dependent
        // result code as the uninstall path.
        Intent data = new Intent();
        data.putExtra(IntentKeys.WATCH_APP_BEAN, app);
        if(myApp.isMeAdmin(focusWatch)) {
            setResult(1, data);
        } else {
            setResult(0, data);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_title_back:
                Intent data = new Intent();
                data.putExtra(IntentKeys.WATCH_APP_BEAN, app);
                if(myApp.isMeAdmin(focusWatch)) {
                    setResult(1, data);
                } else {
                    setResult(0, data);
                }
                finish();
                finish();
                break;
            case R.id.iv_title_menu:
                //卸载功能
                showUninstallDialog(app);
                break;
            case R.id.iv_btn_onoff:
                // Turning a hidden app on asks for confirmation first when `isMgr` is set. Turning
                // it off, or on without `isMgr`, flips `hidden` and syncs at once with target flag
                // 1.
                if(app.hidden == 1){
                    if(isMgr){
                        showEnableDialog(app);
                    }else{
                        app.hidden = 0;
                        syncWatchApp(app, 1, 1, -1);
                    }
                }else if(app.hidden == 0){
                    app.hidden = 1;
                    syncWatchApp(app, 1, 1, -1);
                }
                break;
            case R.id.iv_add_interval:
                // At most five intervals. The prompt is formatted with that same 5.
                if(getTimeIntervalCount() < 5) {
                    Intent intent = new Intent(this, SelectTimeActivity.class);
                    startActivityForResult(intent, 2);
                }else{
                    String stringFormat = getString(R.string.silencetime_max_count_prompt, 5);
                    ToastUtil2.showToast(AppManageDetailActivity.this, stringFormat);
                }
                break;
        }
    }

    private void showEnableDialog(final WatchAppBean appBean) {
        // Arguments go title, message, then the cancel listener and its text, then the confirm
        // listener and its text.
        DialogUtil.CustomNormalDialog(this, getString(R.string.prompt), getString(R.string.dialog_prompt, appBean.name), new DialogClickListener2() {
            @Override
            public void onClick(View v) {
            }
        }, getString(R.string.cancel), new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                appBean.hidden = 0;
                syncWatchApp(appBean, 1, 1, -1);
            }
        }, getString(R.string.confirm)).show();
    }

    private void showUninstallDialog(final WatchAppBean appBean) {
        DialogUtil.CustomNormalDialog(this, getString(R.string.watch_app_uninstall_title, appBean.name), getString(R.string.app_uninstall_desc), new DialogClickListener2() {
            @Override
            public void onClick(View v) {

            }
        }, getText(R.string.cancel).toString(), new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                // Saved before the change so a failed uninstall sync can restore the exact earlier
                // status.
                mStatusBeforeUninstall = appBean.status;
                appBean.status = 3;
                // Target flag 0: on success the activity returns the bean and finishes; on failure
                // the status is restored.
                syncWatchApp(appBean, 1, 0, -1);
            }
        }, getText(R.string.confirm).toString()).show();
    }

    private void initData() {
        listdatas = new ArrayList<HashMap<String, Object>>();

        // The bean comes from the launching intent. The watch and the net service come from the
        // application object and are used by every sync.
        app = (WatchAppBean) getIntent().getSerializableExtra(IntentKeys.WATCH_APP_BEAN);
        isMgr = getIntent().getBooleanExtra(IntentKeys.ALWAYS_ALLOW, false);
        focusWatch = myApp.getCurUser().getFocusWatch();
        netService = myApp.getNetService();

        // `listdatas` is created before the adapter so that both share the one list instance that
        // later calls change.
        layoutManager = new AllScreenLinearLayoutManager(this);

        intervalRecycler.setLayoutManager(layoutManager);
        adapter = new DeviceSettingAdapter(this, listdatas);
        intervalRecycler.setAdapter(adapter);

        refreshView();
    }


    private void refreshView() {
        //更新UI
        //更新黑名单列表和提示语
        rebuildIntervalItems(app, listdatas);
        updateEmptyState(listdatas.size());

        courseNameTextView.setText(app.name);
        onoffTitleTextView.setText(app.name);
        String app_allow_info = getString(R.string.app_manage_interval_allow_info,app.name);
        onoffInfoTextView.setText(app_allow_info);
        // Only apps of type 1 show the uninstall menu button.
        if(1 == app.type){
            menuBtn.setVisibility(View.VISIBLE);
        }else{
            menuBtn.setVisibility(View.GONE);
        }

        updateSwitchView(app,onoffBtn);
    }

    private void registerConnectEvent() {
        // The observer is bound to this activity's lifecycle, so events arrive only while it is
        // active.
        LiveEventBus
                .get("connect", ConnectEvent.class)
                .observe(this, event -> onConnectEvent(event));
    }

    /**
     * 应用信息变化时刷新界面
     * @param event
     */
    private void onConnectEvent(ConnectEvent event) {
        if ("com.bralalor.client.action.applist.item.change".equals(event.getEventName())) {
            // The bean from the event replaces the current one outright, and every row and view is
            // rebuilt from it.
            app = (WatchAppBean) event.getEventMap().get(IntentKeys.WATCH_APP_BEAN);
            refreshView();
        }
    }

    private void rebuildIntervalItems(WatchAppBean appbean, ArrayList listdatas){
        // The rows are recreated in bean order, so row index and list index match again after any
        // drift.
        listdatas.clear();
        for (Iterator it = appbean.time_interval_list.iterator(); it.hasNext(); ) {
            WatchAppBean.Custom_time_interval intervalItem = (WatchAppBean.Custom_time_interval) it.next();
            insertIntervalItem(intervalItem, listdatas.size());
        }
    }

    private void insertIntervalItem(WatchAppBean.Custom_time_interval intervalItem, int pos){
        HashMap<String, Object> map = new HashMap<String, Object>();
        fillIntervalItem(map,intervalItem);
        // `pos` may equal the list size, which appends. `notifyDataSetChanged` redraws every row,
        // not just the new one.
        listdatas.add(pos,map);
        adapter.notifyDataSetChanged();
    }

    private void removeIntervalItem(int mSelIndex) {
        // An index past the end skips the removal, but the empty state is still refreshed.
        if(listdatas.size()>mSelIndex) {
            listdatas.remove(mSelIndex);
            adapter.notifyDataSetChanged();
        }
        updateEmptyState(listdatas.size());
    }

    private void refreshIntervalItem(WatchAppBean.Custom_time_interval intervalItem, int mSelIndex) {
        // The existing map is refilled rather than replaced, so keys not rewritten keep their old
        // values.
        HashMap<String, Object> tmpItem = (HashMap<String, Object>) listdatas.get(mSelIndex);
        fillIntervalItem(tmpItem,intervalItem);
        adapter.notifyDataSetChanged();
    }

    private void fillIntervalItem(HashMap<String, Object> item, WatchAppBean.Custom_time_interval intervalItem) {

        String timeRange = "";
        // The hours and minutes are parsed as integers to test whether the start lies after the
        // end. For example, 22:30 to 07:00 gives 22 > 7. The displayed text joins the raw strings,
        // as in "22:30  -  07:00".
        if (Integer.parseInt(intervalItem.starthour) > Integer.parseInt(intervalItem.endhour) || (Integer.parseInt(intervalItem.starthour) == Integer.parseInt(intervalItem.endhour) && Integer.parseInt(intervalItem.startmin) > Integer.parseInt(intervalItem.endmin))) {
            timeRange = intervalItem.starthour + ":" + intervalItem.startmin + "  -  " + intervalItem.endhour + ":" + intervalItem.endmin;
        } else {
            timeRange = intervalItem.starthour + ":" + intervalItem.startmin + "  -  " + intervalItem.endhour + ":" + intervalItem.endmin;
        }
        item.put(PrefKeys.O,timeRange);

        String repeatStr = "";
        String days_str = intervalItem.days;
        // `days` is a seven-character flag string. "1111100" and "1111111" each map to one fixed
        // phrase; any other value lists a day label for every '1'. Any other value must have at
        // least seven characters, or `charAt` throws.
        if(days_str.equals("1111100")){
            repeatStr = getResources().getString(R.string.device_alarm_reset_2);
        }else if(days_str.equals("1111111")){
            repeatStr = getResources().getString(R.string.device_alarm_reset_3);
        }else{
            StringBuilder repeatStrBuilder = new StringBuilder();

            // Indexes 0 to 5 map to labels `week_1` to `week_6`, and index 6 maps to `week_0`. For
            // example, "1010001" yields the labels for `week_1`, `week_3` and `week_0`, each
            // followed by a space.
            if (days_str.charAt(0) == '1') {
                repeatStrBuilder.append(getText(R.string.week_1) + " ");
            }
            if (days_str.charAt(1) == '1') {
                repeatStrBuilder.append(getText(R.string.week_2) + " ");
            }
            if (days_str.charAt(2) == '1') {
                repeatStrBuilder.append(getText(R.string.week_3) + " ");
            }
            if (days_str.charAt(3) == '1') {
                repeatStrBuilder.append(getText(R.string.week_4) + " ");
            }
            if (days_str.charAt(4) == '1') {
                repeatStrBuilder.append(getText(R.string.week_5) + " ");
            }
            if (days_str.charAt(5) == '1') {
                repeatStrBuilder.append(getText(R.string.week_6) + " ");
            }
            if (days_str.charAt(6) == '1') {
                repeatStrBuilder.append(getText(R.string.week_0) + " ");
            }
            repeatStr = repeatStrBuilder.toString();
        }
        item.put(PrefKeys.P,repeatStr);

        // An `onoff` other than "1" or "0" writes neither the drawable nor the label.
        if(intervalItem.onoff.equals("1")) {
            item.put(PrefKeys.R, R.drawable.switch_on);
            item.put(PrefKeys.Q, getText(R.string.open));
        }else if(intervalItem.onoff.equals("0")){
            item.put(PrefKeys.R, R.drawable.switch_off);
            item.put(PrefKeys.Q, getText(R.string.close));
        }
        // Stores the interval instance itself. The toggle and rollback code compare and mutate it
        // through this key.
        item.put(PrefKeys.T, intervalItem);
    }

    private void updateEmptyState(int size) {
        // With no rows, the recycler is hidden and the empty icon and title are shown instead; any
        // row reverses this.
        if(size>0) {
            intervalRecycler.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
            emptyTitle.setVisibility(View.GONE);
        } else {
            intervalRecycler.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The menu button is given the delete icon here because it serves as the uninstall action.
        backBtn = (ImageButton) findViewById(R.id.iv_title_back);
        menuBtn = (ImageButton) findViewById(R.id.iv_title_menu);
        menuBtn.setBackgroundResource(R.drawable.app_manage_delete);
        courseNameTextView  = (TextView) findViewById(R.id.tv_title);
        onoffTitleTextView  = (TextView) findViewById(R.id.tv_onoff_title);
        onoffInfoTextView   = (TextView) findViewById(R.id.tv_onoff_info);
        onoffBtn            = (ImageView) findViewById(R.id.iv_btn_onoff);

        timeIntervalLayout  = (RelativeLayout) findViewById(R.id.layout_time_insterval);

        intervalRecycler = (RecyclerView) findViewById(R.id.interval_time_recyclerview);

        emptyIcon = (ImageView) findViewById(R.id.iv_not_use_icon);
        emptyTitle = (TextView) findViewById(R.id.iv_not_use_title);
        addRemindBtn = findViewById(R.id.iv_add_interval);

    }
}
