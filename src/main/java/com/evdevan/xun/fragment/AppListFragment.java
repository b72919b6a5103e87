/*
 * Shows one tab of app-store apps, chosen by the integer type from the arguments, and lets admins
 * start installs or change the download mode. onCreateView reads the app, the focus watch and the
 * network service and binds the adapter to appList. onActivityCreated then loads the list and
 * attaches listeners, so it depends on those fields already being set. loadAppList fetches the
 * list asynchronously, refills appList on the UI thread, sorts it when type > 0 and merges
 * installed states from the activity. Button taps open install or download dialogs. Confirming
 * goes through setAppState, which changes a bean's status before the request and restores it if
 * the request fails.
 */
package com.evdevan.xun.fragment;

import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AppDetailNewActivity;
import com.evdevan.xun.activitys.AppStoreActivity;
import com.evdevan.xun.adapter.WatchAppListAdapter;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

public class AppListFragment extends Fragment {

    private RecyclerView recyclerView;
    private int type;
    private AppStoreActivity activity;
    private BralalorApp app;
    private NetService netService;
    private WatchAppListAdapter adapter;
    private WatchData watchData;
    /**
     * The adapter holds this same list, so it is only ever changed in place (clear, addAll, sort).
     * Replacing the reference would leave the adapter showing the old list.
     */
    private ArrayList<WatchAppBean> appList = new ArrayList();

    private boolean visible = false;
    /**
     * Cleared by the first loadAppList, so each later visibility change triggers a reload.
     */
    private boolean firstLoad = true;

    private void setupListeners() {
        this.adapter.setOnButtonClickLitener(new WatchAppListAdapter.WatchAppButtonClickListener() {
            @Override
            public void onButtonClick(int position) {
                WatchAppBean bean = (WatchAppBean) AppListFragment.this.appList.get(position);
                // Only statuses -1, 4, 1 and 2 react; any other status ignores the tap.
                if (bean.status == -1 || bean.status == 4 || bean.status == 1 || bean.status == 2) {
                    // An admin gets a dialog and returns from the switch. A non-admin falls
                    // through to the toast.
                    if (AppListFragment.this.app.isMeAdmin(AppListFragment.this.watchData)) {
                        switch (bean.status) {
                            case -1:
                            case 4:
                                AppListFragment.this.showInstallDialog(bean,position , false);
                                return;
                            case 1:
                            case 2:
                                AppListFragment.this.showDownloadDialog(bean,position);
                                return;
                            default:
                                return;
                        }
                    }
                    Toast.makeText(AppListFragment.this.activity, AppListFragment.this.getString(R.string.need_admin_auth), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.adapter.setOnItemClickLitener(new WatchAppListAdapter.WatchAppItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The detail screen is started for a result on the activity, not the fragment, so
                // the activity receives the result. The position is passed along with the bean
                // fields.
                Intent intent = new Intent(AppListFragment.this.activity, AppDetailNewActivity.class);
                intent.putExtra("app_id", ((WatchAppBean) AppListFragment.this.appList.get(position)).app_id);
                intent.putExtra("status", ((WatchAppBean) AppListFragment.this.appList.get(position)).status);
                intent.putExtra("icon", ((WatchAppBean) AppListFragment.this.appList.get(position)).icon);
                intent.putExtra("name", ((WatchAppBean) AppListFragment.this.appList.get(position)).name);
                intent.putExtra("version", ((WatchAppBean) AppListFragment.this.appList.get(position)).version);
                intent.putExtra("install_num", ((WatchAppBean) AppListFragment.this.appList.get(position)).install_num);
                intent.putExtra("position", position);
                AppListFragment.this.activity.startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Reads as 0 in onCreateView when the argument is absent.
     */
    public static AppListFragment newInstance(int type) {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * modify is passed to setAppState as its third argument, which sends it as 1 or 0.
     */
    private void showInstallDialog(WatchAppBean bean, final int position, final boolean modify) {
        String title = getString(R.string.watch_app_install_title);
        String text;
        // The size is integer-divided by 1024 before formatting, so 2048 gives 2 and anything
        // below 1024 gives 0. The formatter is called twice and its first two elements are joined.
        String dengfei = ToolUtils.formatFlowStatiticsDataInfo2(activity, bean.size/1024)[0] + ToolUtils.formatFlowStatiticsDataInfo2(activity, bean.size/1024)[1];
        if (app.getCurWatchConfigData().getSwitch_app_store_download_without_charging()){
            text = getString(R.string.watch_app_install_desc2, new Object[]{bean.name,dengfei});
        }else {
            text = getString(R.string.watch_app_install_desc, new Object[]{bean.name, dengfei});
        }


        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.watch_app_download_in_mobile));
        list.add(getString(R.string.watch_app_download_in_wifi));
        final WatchAppBean finalBean = bean;
        // A one-element array lets the anonymous listener change the choice. It starts from the
        // bean's current wifi value.
        final int[] chosenWifi = {bean.wifi};
        // Item positions are one higher than bean.wifi: a tap records position - 1, kept on
        // confirm, and wifi + 1 is preselected. The two conversions must change together.
        CustomSelectDialogUtil.CustomItemSelectDialogWithTitle(activity, title, text, list, new CustomSelectDialogUtil.AdapterItemClickListener() {
            @Override
            public void onClick(View view, int pisition) {
                chosenWifi[0] = pisition - 1;
            }
        }, bean.wifi+1, new CustomSelectDialogUtil.CustomDialogListener() {
            // Cancelling discards the choice and leaves the bean unchanged.
            @Override
            public void onClick(View view, String info) {

            }
        }, getText(R.string.cancel).toString(), new CustomSelectDialogUtil.CustomDialogListener() {
            @Override
            public void onClick(View view, String info) {
                // The bean's wifi value changes only on confirm.
                finalBean.wifi = chosenWifi[0];
                setAppState(finalBean, position, modify);
            }
        }, getText(R.string.confirm).toString(), true).show();
    }

    /**
     * The title and text depend on whether bean.wifi is 1 and on the charging config switch. The
     * first button reopens the install dialog with modify true; the second does nothing.
     */
    private void showDownloadDialog(final WatchAppBean bean, final int position) {
        String title = getString(R.string.watch_app_download_in_mobile);
        String text = null;
        if (app.getCurWatchConfigData().getSwitch_app_store_download_without_charging()) {
            text = getString(R.string.watch_app_download_in_mobile_desc2, bean.name);
        }else{
            text = getString(R.string.watch_app_download_in_mobile_desc, bean.name);
        }

        if (bean.wifi == 1) {
            title = getString(R.string.watch_app_download_in_wifi);
            if (app.getCurWatchConfigData().getSwitch_app_store_download_without_charging()){
                 text = getString(R.string.watch_app_download_in_wifi_desc2, bean.name);
            }else{
                 text = getString(R.string.watch_app_download_in_wifi_desc, bean.name);
            }
        }
        DialogUtil.CustomNormalDialog(activity, title, text, new DialogClickListener2() {
            @Override
            public void onClick(View view) {
                showInstallDialog(bean, position, true);
            }
        }, getText(R.string.watch_app_download_type_modify).toString(), new DialogClickListener2() {
            @Override
            public void onClick(View info) {


            }
        }, getText(R.string.donothing_text).toString()).show();
    }

    private void setAppState(final WatchAppBean bean, final int position, boolean wifi) {
        // The old status and time_interval_onoff are saved so that onFail can restore them.
        final int oldStatus = bean.status;
        final String oldOnoff = bean.time_interval_onoff;
        // Status 2 or 4 becomes 2. Any other status becomes 1 and also turns time_interval_onoff
        // to "1", e.g. -1 becomes 1. The adapter is not notified here, so the change appears only
        // after a callback.
        if (bean.status == 2 || bean.status == 4) {
            bean.status = 2;
        } else {
            bean.status = 1;
            bean.time_interval_onoff = "1";
        }
        AppStoreUtils.getInstance(this.activity).setWatchAppState(bean, wifi ? 1 : 0, this.watchData.getEid(), this.watchData.getFamilyId(), this.netService, this.app.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onFail(final String errorJson) {
                // Restores the saved values on the UI thread, redraws the list and shows the error
                // text.
                AppListFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bean.status = oldStatus;
                        bean.time_interval_onoff = oldOnoff;
                        AppListFragment.this.adapter.notifyDataSetChanged();
                        ToastUtil2.showToast(AppListFragment.this.activity, errorJson);
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                // Does nothing once the fragment is detached. Otherwise it asks the activity to
                // refresh its other tabs, passing this tab's type, then redraws this list.
                if (AppListFragment.this.isAdded()) {
                    AppListFragment.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppListFragment.this.activity.refreshOtherFragments(AppListFragment.this.type);
                            AppListFragment.this.adapter.notifyItemChanged(position);
                            AppListFragment.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }


    /**
     * Returns the first matching index, or -1 when no app has that id.
     */
    public int indexOfApp(String appId) {
        int index = -1;
        for (int i = 0; i < this.appList.size(); i++) {
            if (appId.equals(((WatchAppBean) this.appList.get(i)).app_id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A missing app also reports -1, the same value that selects the install dialog.
     */
    public int statusOfApp(String appId) {
        for (WatchAppBean app : this.appList) {
            if (appId.equals(app.app_id)) {
                return app.status;
            }
        }
        return -1;
    }

    /**
     * Unlike the button listener, this path has no admin check, and status 2 does nothing.
     */
    public void onAppClicked(int index) {
        WatchAppBean watchAppBean = this.appList.get(index);
        switch (watchAppBean.status) {
            case -1:
            case 4:
                showInstallDialog(watchAppBean, index,false);
                return;
            case 1:
                showDownloadDialog(watchAppBean, index);
                return;
            case 2:
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadAppList();
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_app_list);
        this.type = getArguments().getInt("type", 0);
        // The cast requires the host to be an AppStoreActivity; any other host throws
        // ClassCastException.
        this.activity = (AppStoreActivity) getActivity();
        this.app = (BralalorApp) this.activity.getApplication();
        this.watchData = this.app.getCurUser().getFocusWatch();
        this.netService = this.app.getNetService();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new WatchAppListAdapter(this.activity, this.appList);
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    public void loadAppList() {
        AppStoreUtils.getInstance(this.activity).getAppStoreList(this.type, this.watchData, this.netService.aesKey, this.app.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onFail(final String result) {
                AppListFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the result "fail" shows a toast; other failures are silent, and
                            // any exception while showing it is swallowed.
                            if ("fail".equals(result)) {
                                Toast.makeText(AppListFragment.this.activity, AppListFragment.this.getString(R.string.set_error8), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                if (AppListFragment.this.isAdded()) {
                    // The JSON is parsed on the callback thread. Only the list update runs on the
                    // UI thread.
                    final ArrayList<WatchAppBean> list = WatchAppBean.toWatchAppList((JSONArray) JSONValue.parse(result));
                    AppListFragment.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppListFragment.this.appList.clear();
                            AppListFragment.this.appList.addAll(list);
                            if (AppListFragment.this.type > 0) {
                                // Most installed apps first
                                Collections.sort(AppListFragment.this.appList, new Comparator<WatchAppBean>() {
                                    @Override
                                    public int compare(WatchAppBean watchAppBeanA, WatchAppBean watchAppBeanB) {
                                        // Sorts by install_num in descending order, e.g. 50
                                        // against 10 returns -1, so 50 comes first.
                                        // Collections.sort is stable, so ties keep their order
                                        // from the server.
                                        if (watchAppBeanA.install_num > watchAppBeanB.install_num) {
                                            return -1;
                                        }
                                        if (watchAppBeanA.install_num < watchAppBeanB.install_num) {
                                            return 1;
                                        }
                                        return 0;
                                    }
                                });
                            }
                            // Installed states are merged only when the activity reports at least
                            // one installed app.
                            if (AppListFragment.this.activity.getInstalledAppList2().size() > 0) {
                                WatchAppBean.updateWatchAppList(AppListFragment.this.appList, AppListFragment.this.activity.getInstalledAppList2());
                            }
                            AppListFragment.this.adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        // Cleared as soon as the request is issued, before its callback runs.
        firstLoad = false;
    }

    public void refreshAppList(ArrayList<WatchAppBean> allList) {
        // A non-empty list is merged into the current beans in place. An empty one triggers a full
        // reload.
        if (allList.size() > 0) {
            WatchAppBean.updateWatchAppList(this.appList, allList);
            this.adapter.notifyDataSetChanged();
        } else {
            loadAppList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads whenever the tab becomes visible, except before the first load has run.
        if (isVisibleToUser) {
            this.visible = true;
            new StringBuilder().append("fragment 显示了").append(this.type);
            if (!firstLoad) {
                loadAppList();
            }
            return;
        }
        this.visible = false;
        new StringBuilder().append("fragment 隐藏了").append(this.type);
    }

    public void handleAppSelected(String appId) {
        int index = indexOfApp(appId);
        // A tab with type > 0 hands ids it doesn't contain to the activity. Tab 0 ignores an id
        // it doesn't contain.
        if (this.type != 0 && index == -1) {
            this.activity.filterAllApps(appId);
        } else if (index != -1) {
            // A found id acts like a tap through onAppClicked, with the same status rules and no
            // admin check.
            onAppClicked(index);
        }
    }
}
