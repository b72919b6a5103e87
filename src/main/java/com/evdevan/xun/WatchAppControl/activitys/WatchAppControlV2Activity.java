/*
 * Lists the apps installed on a watch and lets an admin open an app's detail screen or uninstall
 * it. Each onResume first checks the cloud app-store authorisation for the focused watch. Only an
 * authorised watch, or an admin who accepts the authorisation dialog, leads to loadInstalledApps.
 * That request refills the shared apps list shown by the adapter and posts what 2, so
 * AdapterHandler dismisses the loading dialog and redraws. An uninstall sets the bean's status and
 * submits it with what 3, which redraws that row; a connect event reporting an app-list change
 * reloads the whole list.
 */
package com.evdevan.xun.WatchAppControl.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.OnItemActionListener;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.WatchAppUtils;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.WatchAppControl.adapters.WatchAppControlV2Adapter;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

public class WatchAppControlV2Activity extends NormalAppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter in initView, so it is cleared and refilled in
     * place and never reassigned.
     */
    private ArrayList apps = new ArrayList();

    private WatchAppControlV2Adapter adapter;
    private WatchData watchData;
    private BralalorApp bralalorApp;
    private AdapterHandler handler;
    private NetService netService;
    /**
     * Created in initView; showLoading and dismissLoading skip the call while it is null or
     * already in the wanted state.
     */
    private HistoryTraceDialog loadingDialog;

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * view操作事件监听
     */
    private void setupListeners() {

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter.setListener(new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                WatchAppBean appBean = (WatchAppBean) apps.get(position);
                // Only the app id and watch eid are passed; the detail screen reloads the app list
                // itself to find the bean.
                Intent intent = new Intent(WatchAppControlV2Activity.this, WatchAppControlDetailV2Activity.class);
                intent.putExtra("app_id", appBean.app_id);
                intent.putExtra("watchEid", watchData.getEid());
                startActivity(intent);
            }

            @Override
            public void onUninstallClick(int position) {

                // 仅管理员可以操作
                if (!bralalorApp.isMeAdmin(watchData)) {
                    ToastUtil2.showToast(WatchAppControlV2Activity.this, getString(R.string.need_admin_auth));
                    return;
                }

                // Ignores a position outside the list, e.g. position 5 when a reload left five
                // apps at indices 0 to 4.
                if (position >= apps.size() || position < 0) {
                    return;
                }

                // 弹框选择确定/取消
                WatchAppBean appBean = (WatchAppBean) apps.get(position);
                showUninstallDialog(appBean, position);
            }
        });
    }

    private void initData() {
        bralalorApp = getMyApp();
        String eid = getIntent().getStringExtra("watchEid");
        // The list uses the watch from the watchEid extra, while onResume checks authorisation for
        // the focused watch.
        watchData = bralalorApp.getCurUser().queryWatchDataByEid(eid);
        netService = bralalorApp.getNetService();
        // Created on the main thread in onCreate, so the what 2 and what 3 messages are handled
        // there.
        handler = new AdapterHandler(this);
    }

    private void registerEventBus() {
        // The observer is tied to this activity's lifecycle, so it stops receiving events when the
        // activity is destroyed without an explicit unregister.
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, (ConnectEvent connectEvent) -> {
            onConnectEvent(connectEvent);
        });
    }

    /**
     * 刷新应用程序安装列表
     */
    private void onConnectEvent(ConnectEvent event) {

        // 手表应用列表变化时刷新
        if ("com.bralalor.client.action.install.applist.change".equals(event.getEventName())) {
            // Every other connect event name is ignored.
            loadInstalledApps();
        }
    }

    /**
     * 弹框确认卸载
     */
    private void showUninstallDialog(WatchAppBean app, int position) {

        MiCustomDialog.OnClickListener clickListener = new MiCustomDialog.OnClickListener() {
            @Override
            public void onLeftClick() {
                // 取消
            }

            @Override
            public void onRightClick() {
                // 更新应用状态并提交卸载
                app.status = 3;
                // The status was changed on the bean held in apps, so the what 3 redraw of this
                // row shows it. The handler's what 3 branch expects msg.obj to hold the Integer
                // row index.
                WatchAppUtils.setAppState(
                        WatchAppControlV2Activity.this, watchData, netService, bralalorApp.getToken()
                        , app, 1, position, handler
                        , 3 // 完成后刷新对应条目
                );
            }
            @Override
            public void onItemClick(Object obj) {
            }
        };

        String message = getString(R.string.watch_app_uninstall_title, app.name);
        String content = getString(R.string.app_uninstall_desc);
        // Touching outside does not cancel, so the user has to pick one of the two buttons.
        BottomSelectorDialog dialog = new MiCustomDialog.Builder(this)
                .setTitle(message)
                .setTvContent(content)
                .setRightText(getText(R.string.confirm).toString())
                .setLeftText(getText(R.string.cancel).toString())
                .setTouchOutsideCancel(false)
                .setClickListener(clickListener)
                .create();
        dialog.show();
    }

    private void loadInstalledApps() {

        // Requests stop once the activity is going away, since the auth callback and dialog clicks
        // can arrive after that.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        showLoading();
        AppStoreUtils storeUtils = AppStoreUtils.getInstance(WatchAppControlV2Activity.this);
        storeUtils.getInstalledAppList(watchData.getEid(), netService, bralalorApp.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String result) {
                // The list is cleared and refilled inside the callback, and only the adapter
                // redraw goes through the handler as what 2.
                apps.clear();
                JSONArray array = (JSONArray) JSONValue.parse(result);
                apps.addAll(WatchAppBean.toWatchAppList(array));
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFail(String result) {
                // Dismisses the loading dialog on the main thread and keeps the current list.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 显示 loading 对话框
     */
    private void showLoading() {
        // Skipped while the dialog is already showing, so overlapping reloads do not show it
        // twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.ximalaya_story_sync_data));
            loadingDialog.show();
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.rcv_app_control);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WatchAppControlV2Adapter(bralalorApp, this, apps);
        recyclerView.setAdapter(adapter);
        // The loading dialog exists from here on; a load started before this point would skip
        // showLoading.
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_app_control_v2);
        // Order matters below: initData sets bralalorApp and handler before initView builds the
        // adapter, and setupListeners needs that adapter.
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.xiaomi_bg_grey));
        // initData
        initData();
        // initView
        initView();
        // setupListeners
        setupListeners();
        // registerEventBus
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Authorisation is checked again on every resume, so returning from the detail screen
        // reloads the list when the watch is authorised.
        super.onResume();

        // 拉取已安装的应用列表, 并处理应用商店权限
        PersonalAuth.getAuthResultFromCloud(bralalorApp.getCurUser().getFocusWatch().getEid(), "appstore", bralalorApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int auth, String eid) {

                // The result can arrive after the user has left; in that case nothing is loaded or
                // shown.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                // The decision reads the stored authorisation state through isAppStoreAuthorised,
                // not the auth value passed to this callback.
                if (PersonalAuth.isAppStoreAuthorised(bralalorApp, bralalorApp.getCurUser().getFocusWatch().getEid())) {
                    loadInstalledApps();
                } else {
                    // 管理员可设置应用商店授权，家庭成员只可以查看
                    if (bralalorApp.isMeAdmin(bralalorApp.getCurUser().getFocusWatch())) {
                        PersonalAuth.showAppStoreAuthorisedDialog(WatchAppControlV2Activity.this, bralalorApp, bralalorApp.getCurUser().getEid(), bralalorApp.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Only which == 1 loads the list; any other answer closes the
                                // screen.
                                if (which == 1) {
                                    loadInstalledApps();
                                } else {
                                    if (isDestroyed() || isFinishing()) {
                                        return;
                                    }
                                    finish();
                                }
                            }
                        });
                    } else {
                        // Non-admins get only a notice, and the list is not loaded.
                        PersonalAuth.showAppStoreAuthorisedNotAdminDialog(WatchAppControlV2Activity.this, bralalorApp);
                    }
                }
            }
        });
    }

    /**
     * what 2 ends a list load, whether it succeeded or failed; what 3 redraws the single row whose
     * index is in msg.obj. Adapter updates are skipped once the weak reference to the activity has
     * been cleared.
     */
    class AdapterHandler extends Handler {
        final WeakReference activityRef;

        public AdapterHandler(WatchAppControlV2Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    dismissLoading();
                    if (activityRef.get() != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // Unboxing requires obj to be a non-null Integer.
                    int position = (int) msg.obj;
                    if (activityRef.get() != null) {
                        adapter.notifyItemChanged(position);
                    }
                    break;
            }
        }
    }
}
