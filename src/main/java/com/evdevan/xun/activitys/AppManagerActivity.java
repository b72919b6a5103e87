/*
 * Shows the apps installed on the focused watch as a list and lets an admin hide, show or
 * uninstall each one. onCreate builds the views, adapter and handler, then asks the cloud for
 * app-store authorisation. Once that is granted, loadInstalledApps fills watchApps, the
 * hidden-name list is filled, and a main-looper handler refreshes the adapter. Row button taps go
 * through the listener from bindListeners, which changes the WatchAppBean first, sends the new
 * state through setWatchAppState2 and reverts the change if the request fails. clickLocked and
 * statusBeforeUninstall are shared between the tap handlers, the confirm dialogs and the request
 * callbacks.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.OnItemActionListener;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.WatchAppUtils;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

public class AppManagerActivity extends NormalActivity {

    private ImageButton backButton, menuButton;
    private TextView titleView;
    private RecyclerView appListView;

    private AppListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Source table handed to icon loading for every row; filled once in initData.
     */
    private List appTable;
    private WatchData watchData;
    private NetService netService;
    /**
     * Created on the main looper in initData, so adapter updates posted from request callbacks run
     * on the main thread whatever thread the callback uses.
     */
    AppManagerHandler handler;

    /**
     * Set by bindListeners through setListener; each row button checks it for null before calling
     * it.
     */
    private OnItemActionListener listener;
    /**
     * Rows of the list, replaced whole by loadInstalledApps and read by index in the adapter and
     * the tap handlers, so a position always means an index into the current list.
     */
    private ArrayList<WatchAppBean> watchApps = new ArrayList<>();
    /**
     * Names whose unhiding needs a confirm dialog; empty until WatchAppUtils.fetchFileList fills
     * it after authorisation, and while empty every show request is sent directly.
     */
    private final List hiddenAppNames = new ArrayList();
    /**
     * Set when a hide or show tap starts and cleared on dialog cancel, on a null name, or when the
     * request returns; while set, further hide taps only show a toast.
     */
    private boolean clickLocked = false;
    /** Status an app had before its uninstall was sent, restored if the request fails; -1 otherwise. */
    private int statusBeforeUninstall = -1;

    /**
     * Wires the back button to finish and installs the row-action listener; both row actions first
     * require the current user to be admin of the focused watch.
     */
    private void bindListeners() {
        backButton.setOnClickListener(v -> finish());
        setListener(new OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // a row tap opens nothing on this screen; only its hide and uninstall buttons act
            }

            @Override
            public void onHideClick(final int position) {
                if (!myApp.isMeAdmin(watchData)) {
                    ToastUtil2.showToast(AppManagerActivity.this, getString(R.string.need_admin_auth));
                    return;
                }

                // A second hide tap while a dialog or request from the first is still pending is
                // turned away here.
                if (clickLocked) {
                    LogUtil.e("onHidderClick click frequence.");
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.click_too_frequency));
                } else {
                    clickLocked = true;
                    final WatchAppBean appBean = watchApps.get(position);
                    // A nameless app cannot be matched against hiddenAppNames, so the lock is
                    // released and nothing is sent.
                    if (appBean.name == null) {
                        clickLocked = false;
                        return;
                    }

                    // A hidden value of 1 means the app is hidden now, so this branch shows it
                    // again; the branch for 0 hides it.
                    if (appBean.hidden == 1) {
                        if (hiddenAppNames.size() > 0) {
                            // Apps in the hidden list need a confirmation before being shown again
                            boolean isMatch = false;
                            int count = 0;
                            // count reaches the list size only on the last pass, so the direct
                            // show request goes out only at the last name and only if no earlier
                            // name matched. Example: with names [a, b], app b opens the dialog,
                            // app a opens the dialog and then sends nothing at the last pass, and
                            // app c sends hidden 0 with no dialog.
                            for (int i = 0; i < hiddenAppNames.size(); i++) {
                                count++;
                                String hiddenName = (String) hiddenAppNames.get(i);
                                if (appBean.name.equals(hiddenName)) {
                                    isMatch = true;
                                    showHideConfirmDialog(appBean, 1, position);
                                }
                                else if (count == hiddenAppNames.size() && !isMatch) {
                                    // The bean is flipped before the request; setWatchAppState2
                                    // flips it back if the request fails.
                                    appBean.hidden = 0;
                                    setWatchAppState2(appBean, 1, position);
                                }
                            }
                        } else {
                            appBean.hidden = 0;
                            setWatchAppState2(appBean, 1, position);
                        }
                    } else if (appBean.hidden == 0) {
                        appBean.hidden = 1;
                        setWatchAppState2(appBean, 1, position);
                    }
                }
            }

            @Override
            public void onUninstallClick(final int position) {
                if (!myApp.isMeAdmin(watchData)) {
                    ToastUtil2.showToast(AppManagerActivity.this, getString(R.string.need_admin_auth));
                    return;
                }

                // Unlike hide, uninstall neither checks nor sets clickLocked; it goes straight to
                // the confirm dialog.
                final WatchAppBean appBean = watchApps.get(position);
                showUninstallConfirmDialog(appBean, position);
            }
        });
    }

    /**
     * The observer is tied to this activity's lifecycle, so it is removed with the activity.
     */
    private void observeConnectEvents() {
        LiveEventBus
                .get("connect", ConnectEvent.class)
                .observe(this, e -> onConnectEvent(e));
    }

    private void onConnectEvent(ConnectEvent e) {
        String eventName = e.getEventName();
        // Only this event name reloads the whole list; any other connect event is ignored here.
        if ("com.bralalor.client.action.install.applist.change".equals(eventName)) {
            loadInstalledApps();
        }
    }

    /**
     * The hidden argument is what gets sent, and the caller passes 1. Cancel only releases
     * clickLocked and leaves the bean hidden; confirm clears hidden and sends the request, whose
     * callback then releases the lock.
     */
    private void showHideConfirmDialog(final WatchAppBean appBean, final int hidden, final int position) {
        BottomSelectorDialog<Object> dialog = new MiCustomDialog.Builder(AppManagerActivity.this)
                .setTitle(getString(R.string.prompt))
                .setTvContent(getString(R.string.dialog_prompt, appBean.name))
                .setRightText(getText(R.string.confirm).toString())
                .setLeftText(getText(R.string.cancel).toString())
                .setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        clickLocked = false;
                    }

                    @Override
                    public void onRightClick() {
                        appBean.hidden = 0;
                        setWatchAppState2(appBean, hidden, position);
                    }

                    @Override
                    public void onItemClick(Object obj) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * Confirm saves the current status in statusBeforeUninstall and sets status 3 before sending,
     * so setWatchAppState2 can restore the old status if the request fails; cancel changes
     * nothing.
     */
    private void showUninstallConfirmDialog(final WatchAppBean appBean, final int position) {
        final String title = getString(R.string.watch_app_uninstall_title, appBean.name);
        final String desc = getString(R.string.app_uninstall_desc);
        BottomSelectorDialog<Object> dialog = new MiCustomDialog.Builder(this)
                .setTitle(title)
                .setTvContent(desc)
                .setRightText(getText(R.string.confirm).toString())
                .setLeftText(getText(R.string.cancel).toString())
                .setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        statusBeforeUninstall = appBean.status;
                        appBean.status = 3;
                        setWatchAppState2(appBean, 1, position);
                    }

                    @Override
                    public void onItemClick(Object obj) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * Fetches the installed list for the focused watch, parses it into watchApps and posts message
     * 2 so every row is rebound on the main thread. A failure does nothing, and the current list
     * stays on screen.
     */
    private void loadInstalledApps() {
        AppStoreUtils.getInstance(this).getInstalledAppList(watchData.getEid(), netService, myApp.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onFail(String error) {
            }

            @Override
            public void onSuccess(String content) {
                // The cast requires the top-level JSON value of the response to be an array.
                JSONArray retArr = (JSONArray) JSONValue.parse(content);
                watchApps = WatchAppBean.toWatchAppList(retArr);
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Both callbacks release clickLocked. Success refreshes only the row at position, and failure
     * shows the returned error text and undoes the bean's change.
     */
    private void setWatchAppState2(final WatchAppBean appBean, int hidden, final int position) {
        // The saved status is read and reset before the request, so it belongs to this call alone.
        // -1 marks a hide or show call, and that decides how onFail reverts. Example: an uninstall
        // of an app with status 2 that fails puts status 2 back, and a failed hide that had set
        // hidden to 1 flips it back to 0.
        final int statusBefore = statusBeforeUninstall;
        statusBeforeUninstall = -1;
        AppStoreUtils.getInstance(this).setWatchAppState(appBean, hidden, watchData.getEid(), watchData.getFamilyId(), netService, myApp.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onFail(String error) {
                ToastUtil2.showToast(AppManagerActivity.this, error);
                // The bean was changed before the request; undo the uninstall or the hide change.
                if (statusBefore >= 0) {
                    appBean.status = statusBefore;
                } else {
                    appBean.hidden = appBean.hidden == 0 ? 1 : 0;
                }
                clickLocked = false;
            }

            @Override
            public void onSuccess(String content) {
                // what 3 with the position as obj makes the handler redraw only that row;
                // Message.obtain takes the message from the shared pool.
                final Message message = Message.obtain();
                message.what = 3;
                message.obj = position;
                handler.sendMessage(message);
                clickLocked = false;
            }
        });
    }

    /**
     * One fixed app id never shows the hide switch. For any other app the image follows hidden: 0
     * draws switch_on0 and 1 draws switch_off0, and any other value leaves the image as it was.
     */
    private void setHideButtonState(final WatchAppBean appBean, final ImageButton btnDownload) {
        if ("ado.install.evdevan.com.xiaoxuninstallapk".equals(appBean.app_id)) {
            btnDownload.setVisibility(View.INVISIBLE);
            return;
        } else {
            btnDownload.setVisibility(View.VISIBLE);
        }

        // Removing the background leaves only the switch drawable showing.
        btnDownload.setBackground(null);
        switch (appBean.hidden) {
            case 0:
                btnDownload.setImageResource(R.drawable.switch_on0);
                break;
            case 1:
                btnDownload.setImageResource(R.drawable.switch_off0);
                break;
        }
    }

    /**
     * INVISIBLE for the fixed app id keeps the button's space, while GONE for apps whose type is
     * not 1 removes it. For type 1, statuses 0 and 2 show the normal uninstall background and
     * status 3, which the uninstall confirm sets, shows the waiting one. Any other status leaves
     * visibility and background unchanged.
     */
    private void setUninstallButtonState(final WatchAppBean appBean, final ImageButton uninstallButton) {
        if ("ado.install.evdevan.com.xiaoxuninstallapk".equals(appBean.app_id)) {
            uninstallButton.setVisibility(View.INVISIBLE);
            return;
        }

        if (appBean.type == 1) {
            switch (appBean.status) {
                case 0:
                case 2:
                    uninstallButton.setVisibility(View.VISIBLE);
                    uninstallButton.setBackgroundResource(R.drawable.bg_bottom_btn_uninstall);
                    break;
                case 3:
                    uninstallButton.setVisibility(View.VISIBLE);
                    uninstallButton.setBackgroundResource(R.drawable.btn_app_uninstall_wait0);
                    break;
            }
        } else {
            uninstallButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initView, because it sets the layout manager and adapter on appListView; the
     * adapter starts out bound to the empty watchApps list. The handler is also created here,
     * before any request can call back.
     */
    private void initData() {
        watchData = myApp.getCurUser().getFocusWatch();
        netService = myApp.getNetService();
        handler = new AppManagerHandler(this, this.getMainLooper());
        appTable = AppStoreUtils.getTableFromSourceData(myApp);

        layoutManager = new LinearLayoutManager(this);
        appListView.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(this);
        appListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_title_back);
        menuButton = findViewById(R.id.iv_title_menu);
        titleView = findViewById(R.id.tv_title);
        appListView = findViewById(R.id.recyclerview_app_list);

        titleView.setText(R.string.app_manager);
        menuButton.setVisibility(View.GONE);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Order matters: views first, then data and adapter, then event observing and listeners.
     * Loading starts only from the cloud authorisation callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        initView();
        initData();
        observeConnectEvents();
        bindListeners();
        PersonalAuth.getAuthResultFromCloud(myApp.getCurUser().getFocusWatch().getEid(), "appstore", myApp, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int resultCode, String msg) {
                // The result code is not read; the stored authorisation state decides. An
                // unauthorised admin gets a dialog where value 1 loads the list and any other
                // value closes the screen. A non-admin only sees a notice, and nothing is loaded.
                if (!PersonalAuth.isAppStoreAuthorised(myApp, myApp.getCurUser().getFocusWatch().getEid())) {
                    if (myApp.isMeAdmin(myApp.getCurUser().getFocusWatch())) {
                        PersonalAuth.showAppStoreAuthorisedDialog(AppManagerActivity.this, myApp, myApp.getCurUser().getEid(), myApp.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int value) {
                                if (value == 1) {
                                    loadInstalledApps();
                                    WatchAppUtils.fetchFileList(myApp, hiddenAppNames, watchData.getEid());
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else {
                        PersonalAuth.showAppStoreAuthorisedNotAdminDialog(AppManagerActivity.this, myApp);
                    }
                } else {
                    loadInstalledApps();
                    WatchAppUtils.fetchFileList(myApp, hiddenAppNames, watchData.getEid());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the activity only through a weak reference; the adapter it notifies belongs to the
     * enclosing activity.
     */
    class AppManagerHandler extends Handler {
        final WeakReference activityRef;

        AppManagerHandler(AppManagerActivity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppManagerActivity activity = (AppManagerActivity) activityRef.get();
            // 2: whole list reloaded, 3: single item at position msg.obj changed
            switch (msg.what) {
                case 3:
                    // obj holds the boxed position set in setWatchAppState2, and unboxing it lets
                    // only that row rebind.
                    int pos = (int) msg.obj;
                    adapter.notifyItemChanged(pos);
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Caches one row's views; size and description are hidden for every row in this list.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        View layoutView;
        ImageView iconView;
        TextView nameView, sizeView, descView;
        ImageButton uninstallButton, downloadButton;

        AppViewHolder(View v) {
            super(v);
            layoutView = v.findViewById(R.id.layout_watch_app);
            iconView = v.findViewById(R.id.iv_app_icon);
            nameView = v.findViewById(R.id.tv_app_name);
            sizeView = v.findViewById(R.id.tv_app_size);
            sizeView.setVisibility(View.GONE);
            descView = v.findViewById(R.id.tv_app_desc);
            descView.setVisibility(View.GONE);
            uninstallButton = v.findViewById(R.id.btn_uninstall_app);
            downloadButton = v.findViewById(R.id.btn_download_app);
        }
    }

    /**
     * Reads watchApps straight from the activity, so replacing that list needs a full notify,
     * which message 2 to the handler provides.
     */
    class AppListAdapter extends RecyclerView.Adapter {
        Context context;

        AppListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Rows whose status is not 0, 2 or 3 are still bound but hidden with GONE. The button
         * listeners capture the position from this bind, so a tap acts on the index the row had
         * when it was last bound.
         */
        public void bindItem(AppViewHolder holder, final int position) {
            final WatchAppBean appBean = watchApps.get(position);
            holder.nameView.setText(appBean.name);
            if (appBean.status == 0 || appBean.status == 2 || appBean.status == 3) {
                holder.layoutView.setVisibility(View.VISIBLE);
            } else {
                holder.layoutView.setVisibility(View.GONE);
            }
            WatchAppUtils.loadAppIcon(myApp, context, appBean.icon, appBean.app_id, holder.iconView, appTable);
            setUninstallButtonState(appBean, holder.uninstallButton);
            setHideButtonState(appBean, holder.downloadButton);
            holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUninstallClick(position);
                    }
                }
            });
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHideClick(position);
                    }
                }
            });
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With no parent given, the layout root's own layout params are dropped and the layout
            // manager's defaults apply.
            View convertView = View.inflate(context, R.layout.item_watch_app, null);
            return new AppViewHolder(convertView);
        }

        @Override
        public int getItemCount() {
            return watchApps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder view = (AppViewHolder) holder;
            bindItem(view, position);
        }
    }
}
