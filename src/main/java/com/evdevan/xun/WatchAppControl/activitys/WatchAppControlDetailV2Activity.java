/*
 * Shows one watch app's icon, name and switches, and lets an admin change its enabled state and
 * permission switch on screen before sending both to the watch in a single save. onCreate binds
 * the views, reads the app id and watch eid from the intent, then asks WatchAppUtils for the
 * installed-app list, whose reply arrives on DetailHandler as what 1. That reply picks the bean by
 * id and paints the screen. When the bean is found, it also starts the permission request, whose
 * what 2 reply fills the permission list. The two switch clicks only change fields of the shared
 * appBean and repaint. Only the save button sends them, passing what 3, which the handler answers
 * by finishing the page.
 */
package com.evdevan.xun.WatchAppControl.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralalor.client.R;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.WatchAppUtils;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.adapters.WAppPerssionAdapter;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

public class WatchAppControlDetailV2Activity extends NormalAppCompatActivity {

    @BindView(R.id.iv_app_icon)
    ImageView mIvAppIcon;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(com.bralalor.client.R.id.tv_switch_onoff)
    TextView mTvHiddleOnOff;        // 启用应用开关
    @BindView(com.bralalor.client.R.id.iv_switch_setting)
    ImageView mPessionOnOff;        // 允许应用权限开关
    @BindView(com.bralalor.client.R.id.recycler_view)
    RecyclerView mRecycleView;

    private TextView tvSystemAppTitle;
    private Group groupShowPession;

    /**
     * Taken from the app_id extra; used both to pick the bean out of the installed list and to
     * request that app's permissions.
     */
    private String appId;
    private WatchData watchData;
    private BralalorApp bralalorApp;
    /**
     * Null until the what 1 reply finds this app; refreshUi and every click except back return
     * early while it is null, and the switches change this object in place.
     */
    private WatchAppBean appBean;
    /**
     * Holds the list delivered by the what 2 reply, which is then handed to setupPermissionList.
     */
    private ArrayList installedApps;
    private DetailHandler handler;

    /**
     * Set only by setupPermissionList, so an enabled app shows its permission group from
     * updateSwitchState only after a non-empty permission list has arrived.
     */
    private boolean hasPermissions = false;
    private final List permissionList = new ArrayList();

    /**
     * 获取参数（如appId - 应用id、手表 eid）、初始化
     */
    private void initData() {
        // getStringExtra returns null when an extra is missing, and these values are used without
        // a check.
        this.appId = getIntent().getStringExtra("app_id");
        String eid = getIntent().getStringExtra("watchEid");
        this.bralalorApp = getMyApp();
        this.watchData = bralalorApp.getCurUser().queryWatchDataByEid(eid);
        // Must exist before onCreate sends the list request, because every reply is posted to it;
        // a Handler built this way runs on the thread that creates it, here the main thread.
        handler = new DetailHandler(this);
    }

    /**
     * 刷新开关状态：1.启用应用；2.允许应用权限；
     */
    private void updateSwitchState(WatchAppBean appBean) {

        // 应用启用隐藏按钮开关状态
        switch (WatchAppUtils.getInstallFlag(appBean)) {
            // The permission group appears here only if the permission list already arrived;
            // otherwise setupPermissionList shows it later.
            case 0: // 应用启用中
                mTvHiddleOnOff.setBackgroundResource(com.bralalor.client.R.drawable.switch_toggle_on);
                if (this.hasPermissions) {
                    updatePermissionVisibility(this.appBean);
                    groupShowPession.setVisibility(View.VISIBLE);
                }
                break;
            case 1: // 应用禁用中
                mTvHiddleOnOff.setBackgroundResource(com.bralalor.client.R.drawable.switch_toggle_off);
                // Both the group and the permission switch are hidden, so switching back to flag 0
                // relies on updatePermissionVisibility to show the switch again.
                groupShowPession.setVisibility(View.GONE);
                mPessionOnOff.setVisibility(View.GONE);
                break;
            // Flag 2 hides the enable switch entirely and leaves the permission views as they
            // were.
            case 2:
                mTvHiddleOnOff.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // 权限开关状态
        switch (appBean.power_onoff) {
            case 0: // 权限关闭
                mPessionOnOff.setBackgroundResource(com.bralalor.client.R.drawable.switch_toggle_off);
                break;
            case 1: // 权限开启
                mPessionOnOff.setBackgroundResource(com.bralalor.client.R.drawable.switch_toggle_on);
                break;
            // Any value other than 0 or 1 keeps the previous drawable.
            default:
                break;
        }
    }

    /**
     * 绑定应用信息数据：如应用图标、名称
     */
    private void bindAppInfo(WatchAppBean appBean) {
        // 图 标
        WatchAppUtils.loadAppIcon(bralalorApp, this, appBean.icon, appBean.app_id, mIvAppIcon
                , AppStoreUtils.getTableFromSourceData(bralalorApp));
        // 名 称
        mTvAppName.setText(appBean.name);
    }

    /**
     * 更新应用权限显示
     */
    private void updatePermissionVisibility(WatchAppBean appBean) {

        if (this.appBean == null) {
            return;
        }

        // type 为 1 时显示权限开关
        if (appBean.type == 1) {
            mPessionOnOff.setVisibility(View.VISIBLE);
        } else {
            mPessionOnOff.setVisibility(View.GONE);
        }
    }

    /**
     * 更新权限列表
     */
    private void setupPermissionList(ArrayList appList) {
        // A null or empty list marks the app as having no permissions, so later enable clicks will
        // not show the group either.
        if (null == appList || appList.size() <= 0) {
            this.hasPermissions = false;
            groupShowPession.setVisibility(View.GONE);
            return;
        }

        this.hasPermissions = true;
        // The layout manager and adapter are rebuilt on each call, replacing any earlier list.
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        WAppPerssionAdapter adapter = new WAppPerssionAdapter(this, appList);
        mRecycleView.setAdapter(adapter);

        // appBean is set here, because the permission request is sent only after the what 1 reply
        // found the app.
        if (this.appBean.hidden == 0) {
            updatePermissionVisibility(this.appBean);
            groupShowPession.setVisibility(View.VISIBLE);
        } else {
            groupShowPession.setVisibility(View.GONE);
        }
    }

    /**
     * 更新 "系统应用"标题
     */
    private void updateSystemAppTitle(WatchAppBean appBean) {
        if (appBean.type == 1) {
            tvSystemAppTitle.setVisibility(View.GONE);
        } else {
            tvSystemAppTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新页面数据
     */
    private void refreshUi() {

        // If the app was not found, the views keep their layout defaults.
        if (this.appBean == null) {
            return;
        }

        // 刷新开关
        updateSwitchState(this.appBean);
        // 绑定应用标识、名称
        bindAppInfo(this.appBean);
        // "系统应用" title
        updateSystemAppTitle(this.appBean);
    }

    /**
     * 初始化 views
     */
    private void initView() {
        // These two views are looked up by hand rather than bound, so this must run after
        // setContentView and before any reply reaches updateSwitchState.
        tvSystemAppTitle = findViewById(com.bralalor.client.R.id.tv_system_app_title);
        groupShowPession = findViewById(com.bralalor.client.R.id.group_show_pession);
    }

    /**
     * Every branch except back first needs admin rights and a loaded bean. The two switches only
     * flip an int between 0 and 1 in memory and repaint, so leaving without saving discards them.
     */
    @OnClick({com.bralalor.client.R.id.tv_switch_onoff, com.bralalor.client.R.id.iv_switch_setting,
            com.bralalor.client.R.id.tv_app_save, com.bralalor.client.R.id.iv_back})
    public void onActionClick(View view) {

        switch (view.getId()) {
            case com.bralalor.client.R.id.tv_switch_onoff: // 应用启用开关

                if (!bralalorApp.isMeAdmin(watchData)) {
                    ToastUtil2.showToast(this, getString(com.bralalor.client.R.string.need_admin_auth));
                    return;
                }

                if (this.appBean == null) {
                    return;
                }

                // 使对应状态反转
                if (this.appBean.hidden == 0) {
                    this.appBean.hidden = 1;
                } else {
                    this.appBean.hidden = 0;
                }

                // 更新开关
                updateSwitchState(this.appBean);

                break;
            case com.bralalor.client.R.id.iv_switch_setting: // 权限开关

                if (!bralalorApp.isMeAdmin(watchData)) {
                    ToastUtil2.showToast(this, getString(com.bralalor.client.R.string.need_admin_auth));
                    return;
                }

                if (this.appBean == null) {
                    return;
                }

                // 使对应状态反转
                if (this.appBean.power_onoff == 0) {
                    this.appBean.power_onoff = 1;
                } else {
                    this.appBean.power_onoff = 0;
                }

                // 更新开关
                updateSwitchState(this.appBean);

                break;
            case com.bralalor.client.R.id.tv_app_save: // 保存编辑
                if (!bralalorApp.isMeAdmin(watchData)) {
                    ToastUtil2.showToast(this, getString(com.bralalor.client.R.string.need_admin_auth));
                    return;
                }

                if (this.appBean == null) {
                    return;
                }

                // Sends the bean with its current hidden and power_onoff values; the final 3 is
                // the message code the handler answers with finish.
                WatchAppUtils.setAppState(
                        this,
                        this.watchData, this.bralalorApp.getNetService(), this.bralalorApp.getToken(),
                        this.appBean, 1
                        , 0, handler
                        , 3 // 完成后关闭当前页面
                );

                break;
            case com.bralalor.client.R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralalor.client.R.layout.activity_watch_app_control_detail_v2);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(com.bralalor.client.R.color.xiaomi_bg_grey));
        // Binding must follow setContentView. initView and initData come next, and the handler
        // that initData creates must exist before the list request below, whose reply arrives as
        // what 1.
        ButterKnife.bind(this);
        // initView
        initView();
        // initData
        initData();
        // 拉取已安装应用列表
        WatchAppUtils.loadInstalledApps(this, watchData, this.bralalorApp.getNetService(), this.bralalorApp.getToken(), handler, 1);
    }

    /**
     * Handles the three async replies: what 1 carries the installed-app JSON, what 2 the
     * permission list, and what 3 the save completion.
     */
    class DetailHandler extends Handler {

        final WeakReference activityRef;

        public DetailHandler(WatchAppControlDetailV2Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3: // 完成
                    finish();
                    break;
                case 1: // 应用列表返回
                    // The cast and the JSONArray cast below expect the reply to carry a JSON array
                    // as a String.
                    String json = (String) msg.obj;
                    LogUtil.e("AppSotre info:" + json);
                    ArrayList<WatchAppBean> beans = WatchAppBean.toWatchAppList((JSONArray) JSONValue.parse(json));
                    // Null when the app is no longer installed. In that case refreshUi paints
                    // nothing and no permission request is sent.
                    appBean = WatchAppUtils.findAppById(beans, appId);
                    refreshUi();
                    // The permission request is chained here so that appBean is already set when
                    // the what 2 reply reads it; an app no longer on the watch asks none.
                    if (appBean != null) {
                        WatchAppUtils.requestAppPermissions(bralalorApp, watchData, appId, handler, 2);
                    }
                    break;
                case 2: // 权限列表返回
                    // A null or empty list here is handled by setupPermissionList, which hides the
                    // permission group.
                    installedApps = (ArrayList) msg.obj;
                    setupPermissionList(installedApps);
                    break;
            }
        }
    }
}
