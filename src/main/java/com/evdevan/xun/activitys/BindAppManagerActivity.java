/*
 * Shows the apps installed on a watch as a list, with a switch per app that hides or unhides it on
 * the watch. onCreate resolves the WatchData for the "watch_id" extra, builds the RecyclerView and
 * adapter, subscribes to connect events and fetches the installed list through AppStoreUtils; a
 * list-change event fetches it again. Network callbacks replace or edit appBeans and then post to
 * MainHandler, which redraws the whole list (what 2) or one row (what 3) on the main looper.
 * Toggling needs the current user to be admin of the watch; hiding is sent at once, unhiding first
 * asks in a dialog, and a failed request flips the local hidden flag back.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

public class BindAppManagerActivity extends NormalActivity {


    /**
     * Eid of the watch from the launching intent's "watch_id" extra; used with the current user to
     * look up watchData.
     */
    private String watchId;
    private WatchData watchData;

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AppListAdapter adapter;
    private NetService netService;
    /**
     * Created in initData on the main looper, so network callbacks that post to it reach the
     * adapter only on the UI thread.
     */
    MainHandler handler;

    /**
     * Icon table read once in initData; loadAppIcon looks a package up in it when a bean's icon is
     * not an http URL.
     */
    private List appTable;

    /**
     * Backing list the adapter reads directly; loadInstalledApps replaces the whole list, so it
     * stays empty until the first successful fetch.
     */
    private ArrayList<WatchAppBean> appBeans = new ArrayList<>();
    /**
     * Set once in setupButtonListener; each row's switch button calls it, and the call is skipped
     * while it is null.
     */
    private OnButtonClickListener buttonClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_app_manager);
        watchId = getIntent().getStringExtra("watch_id");
        watchData = myApp.getCurUser().queryWatchDataByEid(watchId);
        // initView must run before initData, which attaches the adapter to recyclerView; both must
        // come before loadInstalledApps, whose callback uses the handler and netService that
        // initData creates.
        initView();
        initData();
        subscribeConnectEvent();
        setupButtonListener();
        loadInstalledApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toggle rule per row: non-admins get a toast and nothing changes; hidden 1 opens a confirm
     * dialog before unhiding, hidden 0 marks the bean hidden at once and sends the request; any
     * other hidden value is ignored.
     */
    private void setupButtonListener(){
        setOnButtonClickLitener(new OnButtonClickListener() {

            @Override
            public void onButtonClick(int position) {
                if (!myApp.isMeAdmin(watchData)){
                    ToastUtil2.showToast(BindAppManagerActivity.this, getString(R.string.need_admin_auth));
                    return;
                }
                WatchAppBean bean = appBeans.get(position);
                int hide = bean.hidden;
                if (hide == 1){
                    showUnhideDialog(bean, 1, position);
                } else if (hide == 0){
                    // Local change made before the server answers; setAppHidden's onFail flips it
                    // back if the request fails.
                    bean.hidden = 1;
                    setAppHidden(bean, 1, position);
                }
            }
        });
    }

    public void setOnButtonClickLitener(OnButtonClickListener listener){
        this.buttonClickListener = listener;
    }

    /**
     * Callback from a row's switch button to the activity, carrying that row's adapter position.
     */
    interface OnButtonClickListener{
        void onButtonClick(int position);
    }

    /**
     * Observed with this activity as lifecycle owner, so the subscription follows the activity's
     * lifecycle.
     */
    private void subscribeConnectEvent(){
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, this::onConnectEvent);
    }

    /**
     * Only the install-list-change action triggers a refetch; other connect events are ignored.
     */
    private void onConnectEvent(ConnectEvent event){
        String action = event.getEventName();
        if ("com.bralalor.client.action.install.applist.change".equals(action)) {
            loadInstalledApps();
        }
    }

    /**
     * The back key is consumed with no action; leaving this screen goes through onComplete.
     */
    @Override
    public void onBackPressed(){
    }


    /**
     * Takes a View so it can act as a click handler; opens the main activity and closes this one.
     */
    public void onComplete(View view) {
        myApp.startMainActivity(this);
        finish();
    }

    /**
     * Asks before unhiding: cancel does nothing, confirm sets hidden to 0 and sends the state
     * change with the given status and position. The + "" turns a null app name into the text
     * "null" in the prompt.
     */
    private void showUnhideDialog(final WatchAppBean appBean, final int status, final int position){
        DialogUtil.CustomNormalDialog(this,
                getString(R.string.prompt),
                getString(R.string.dialog_prompt, appBean.name + ""),
                new DialogClickListener2(){
                    @Override
                    public void onClick(View v) {
                    }
                },
                getString(R.string.cancel),
                new DialogClickListener2() {
                    @Override
                    public void onClick(View v) {
                        appBean.hidden = 0;
                        setAppHidden(appBean, status, position);
                    }
                },
                getString(R.string.confirm)).show();
    }

    /**
     * Carries network results to the UI thread: what 2 redraws every row after a new list, what 3
     * redraws the row whose position is in obj; other values are ignored.
     */
    class MainHandler extends Handler {
        private final WeakReference activityRef;

        MainHandler(BindAppManagerActivity activity, Looper looper){
            super(looper);
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            BindAppManagerActivity activity = (BindAppManagerActivity)this.activityRef.get();
            switch(msg.what){
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // obj is the Integer boxed in setAppHidden's success callback and is unboxed
                    // here.
                    int position = (int)msg.obj;
                    adapter.notifyItemChanged(position);
                    break;
            }
        }
    }

    /**
     * On success the JSON array text is parsed and converted into a fresh list that replaces
     * appBeans, then what 2 redraws all rows. On failure the current list stays and nothing is
     * shown.
     */
    private void loadInstalledApps(){
        AppStoreUtils.getInstance(this).getInstalledAppList(watchData.getEid(), netService, myApp.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                JSONArray array = (JSONArray) JSONValue.parse(resultMsg);
                // The adapter reads appBeans itself, so reassigning the field is enough for it to
                // see the new data once notified.
                appBeans = WatchAppBean.toHighPowerWatchAppList(array);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * Sends one app's new state. Success posts what 3 with the row position so only that row
     * redraws with the bean's already changed flag; failure toggles hidden between 0 and 1 to undo
     * the caller's change and shows the error text. Example: hiding sets hidden 0 to 1; on failure
     * 1 becomes 0 again.
     */
    private void setAppHidden(WatchAppBean appBean, int status, int position){
        AppStoreUtils.getInstance(this).setWatchAppState(appBean, status, watchData.getEid(), watchData.getFamilyId(), netService, myApp.getToken(), new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = position;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(String errMsg) {
                appBean.hidden = appBean.hidden == 1 ? 0 : 1;
                ToastUtil2.showToast(BindAppManagerActivity.this, errMsg);
            }
        });
    }

    /**
     * Rows come straight from the activity's appBeans; the adapter keeps no list of its own.
     */
    class AppListAdapter extends RecyclerView.Adapter{

        Context context;

        AppListAdapter(Context context){
            this.context = context;
        }

        public void bindItem(AppViewHolder holder, int position){
            WatchAppBean appBean = appBeans.get(position);

            holder.nameView.setText(appBean.name);
            // The row layout shows only for status 0, 2 or 3; any other status collapses it with
            // GONE while it keeps its position.
            if (appBean.status == 0 || appBean.status == 2 || appBean.status == 3){
                holder.layout.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setVisibility(View.GONE);
            }
            loadAppIcon(context, appBean.icon, appBean.app_id, holder.iconView);
            updateSwitchButton(appBean, holder.downloadButton);
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound and is passed to the listener as
                    // it was then.
                    if (buttonClickListener != null){
                        buttonClickListener.onButtonClick(position);
                    }
                }
            });
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout params from the item XML root are not applied.
            View layout = View.inflate(context, R.layout.item_watch_app, null);
          AppViewHolder holder = new AppViewHolder(layout);
            return holder;
        }

        @Override
        public int getItemCount() {
            return appBeans.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder viewHolder = (AppViewHolder)holder;
            bindItem(viewHolder, position);
        }
    }

    /**
     * One fixed app id never shows the switch; INVISIBLE keeps its space in the layout. hidden 0
     * shows switch_on, 1 shows switch_off, and any other value leaves the image the recycled view
     * already had.
     */
    private void updateSwitchButton(WatchAppBean appData, ImageButton button) {
        if ("ado.install.evdevan.com.xiaoxuninstallapk".equals(appData.app_id)){
            button.setVisibility(View.INVISIBLE);
            return;
        } else {
            button.setVisibility(View.VISIBLE);
        }
        // Background cleared so only the switch image is drawn.
        button.setBackground(null);
        switch(appData.hidden) {
            case 0:
                button.setImageResource(R.drawable.switch_on);
                break;
            case 1:
                button.setImageResource(R.drawable.switch_off);
                break;
        }
    }

    /**
     * Picks the icon source: a value starting with "http" is fetched as given; otherwise the
     * package is looked up in appTable, and if that gives an empty result a bundled icon from
     * WatchAppBean.app_icons is used at the index for the package. A fetched bitmap is drawn
     * through the head_2 mask, either in the listener or right away.
     */
    private void loadAppIcon(final Context context, String url, String packageName, final ImageView iconView) {
        String iconUrl = url;
        if (!iconUrl.startsWith("http")){
            iconUrl = AppStoreUtils.getInstance(this).getIconUrlFromList(myApp, packageName, appTable);
            if(TextUtils.isEmpty(iconUrl)){
                final int icon_id = WatchAppBean.getResIdByPackage(packageName);
                iconView.setImageResource(WatchAppBean.app_icons[icon_id]);
                return;
            }
        }
        ImageDownloadHelper iconHelper = new ImageDownloadHelper(context);
        Bitmap bitmap = iconHelper.downloadImage(iconUrl, new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String url, Bitmap bitmap) {
                BitmapDrawable bd =  new BitmapDrawable(context.getResources(), bitmap);
                ImageUtil.setMaskImage(iconView, R.drawable.head_2, bd);
            }
        });
        //if the image is returned right away, set it directly.
        if (bitmap != null){
            BitmapDrawable bd =  new BitmapDrawable(context.getResources(), bitmap);
            ImageUtil.setMaskImage(iconView, R.drawable.head_2, bd);
        }
    }

    /**
     * Size and description views are hidden for every row, leaving icon, name and switch.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {

        View layout;
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        TextView descView;

        ImageButton downloadButton;

        AppViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_watch_app);
            iconView = (ImageView)itemView.findViewById(R.id.iv_app_icon);
            nameView = (TextView)itemView.findViewById(R.id.tv_app_name);
            sizeView = (TextView)itemView.findViewById(R.id.tv_app_size);
            sizeView.setVisibility(View.GONE);
            descView = (TextView)itemView.findViewById(R.id.tv_app_desc);
            descView.setVisibility(View.GONE);
            downloadButton = (ImageButton) itemView.findViewById(R.id.btn_download_app);
        }
    }

    private void initView(){
        backButton = findViewById(R.id.iv_title_back);
        // Back button hidden, in line with the back key doing nothing.
        backButton.setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_title);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview_app_list);
        titleView.setText(R.string.bind_function_remind);
    }

    /**
     * Sets up the net service reference, the main-looper handler and the icon table before the
     * adapter is attached so the first bind can look icons up; appBeans is still empty here, so
     * the notify draws an empty list.
     */
    private void initData(){
        netService = myApp.getNetService();
        handler = new MainHandler(BindAppManagerActivity.this, this.getMainLooper());
        appTable = AppStoreUtils.getTableFromSourceData(myApp);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
