/*
 * Lists the apps installed on the focused watch, with each app's usage time, an on/off switch and
 * a time-limit marker, after the app store authorisation check passes. Loading is a chain of
 * callbacks: fetchInstalledApps fills appList, fetchDurationByHttps and then a watch (E2E) query
 * fill durationList, and every path ends by sending message 2 to ActivityHandler, which dismisses
 * the loading dialog, reorders the list and refreshes it. Switch taps flip the bean's hidden flag,
 * push it through AppStoreUtils and refresh one row with message 3, as do results from the detail
 * screen. The adapter pairs appList and durationList by index, so reorderByDuration must run
 * before each full refresh.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.IntentKeys;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 应用管理
 */
public class AppManagerTwoActivity extends NormalActivity {

    private ImageButton backBtn;
    private TextView titleTextView;
    /**
     * Replaced wholesale by fetchInstalledApps on success; the adapter reads this field directly,
     * so a new list only shows after the next notifyDataSetChanged.
     */
    private ArrayList<WatchAppBean> appList = new ArrayList<>();
    private RelativeLayout layout_no_use;
    private TextView tv_duration_title;
    private LoadingDialog loadingDialog;
    private WatchData focusWatch;
    private NetService netService;
    private ActivityHandler handler;
    //高权限应用
    private  final List<String> allwaysAllowList = new ArrayList<>();
    //应用使用时长
    private  final ArrayList<Map<String,String>> durationList = new ArrayList<>();
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set when the watch reports an install list change, so the next full refresh (message 2)
     * re-posts the app at itemChangePosition as an item change event.
     */
    private boolean postItemChanged = false;
    /**
     * Row last opened in the detail screen; stays -1 until a row is tapped, which keeps message 2
     * from re-posting anything.
     */
    private int itemChangePosition = -1;
    /**
     * Guards against a second switch tap while a state push or confirm dialog is pending; cleared
     * by the push callbacks and the dialog's cancel button.
     */
    private boolean btnIsClicked = false;

    /**
     * Icon lookup table used by loadAppIcon when a bean's icon is not an http URL.
     */
    private List appTable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which needs recyclerView, and initData before
        // initListener, which needs the adapter it creates.
        setContentView(R.layout.activity_app_manager_two);
        initView();
        initData();
        initEventBus();
        initListener();
        // Nothing is fetched until the cloud authorisation answer arrives; the loading dialog
        // shown by initView stays up meanwhile.
        PersonalAuth.getAuthResultFromCloud( myApp.getCurUser().getFocusWatch().getEid(),"appstore",myApp,new PersonalAuth.AuthResultListener(){
            @Override
            public void onResult(int requestState, String description){
                if(!PersonalAuth.isAppStoreAuthorised(myApp,myApp.getCurUser().getFocusWatch().getEid())){
                    // Only an admin is offered the authorise dialog; operation type 1 means the
                    // user agreed and loading starts, while any other choice closes the screen.
                    if(myApp.isMeAdmin(myApp.getCurUser().getFocusWatch())){
                        PersonalAuth.showAppStoreAuthorisedDialog(AppManagerTwoActivity.this ,myApp,myApp.getCurUser().getEid(),myApp.getCurUser().getFocusWatch().getEid(),new PersonalAuth.DialogClickListener(){
                            @Override
                            public void onClick(int operationType){
                                if(1 == operationType){
                                    fetchInstalledApps();
                                }else{
                                    AppManagerTwoActivity.this.finish();
                                }
                            }
                        });
                    }else{
                        // A non-admin only gets a notice; no fetch is started on this path.
                        PersonalAuth.showAppStoreAuthorisedNotAdminDialog(AppManagerTwoActivity.this,myApp);
                    }

                }else{
                    fetchInstalledApps();
                }
            }
        });
    }

    private void initEventBus(){
        // Observing with the activity as owner ties the subscription to this screen's lifecycle.
        LiveEventBus.get("connect",ConnectEvent.class).observe(this, message -> onConnectEvent(message));
    }

    private void initListener(){
         backBtn.setOnClickListener(v -> AppManagerTwoActivity.this.finish());

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick2(View view, int position) {
                // The position comes from the bind time; rows are rebound after every refresh, so
                // it matches appList at that moment.
                WatchAppBean bean = appList.get(position);
                boolean isAlwayAllow = false;
                for(String appName: allwaysAllowList){
                    if(bean.name.equals(appName)){
                        isAlwayAllow = true;
                        break;
                    }
                }

                // The detail screen opens under the same condition that shows the settings button
                // in updateTimeIntervalViews: not uninstalling, and either a time limit flag other
                // than null, empty or "0", or type 1.
                if(bean.status != 3){
                    if((bean.time_interval_onoff != null && !"".equals(bean.time_interval_onoff) && !"0".equals(bean.time_interval_onoff)) || bean.type == 1){
                        Intent intent = new Intent(AppManagerTwoActivity.this,AppManageDetailActivity.class);
                        intent.putExtra(IntentKeys.WATCH_APP_BEAN,bean);
                        intent.putExtra(IntentKeys.ALWAYS_ALLOW,isAlwayAllow);
                        // Request code 1 is matched in onActivityResult, which replaces the bean
                        // at itemChangePosition.
                        startActivityForResult(intent,1);
                        itemChangePosition = position;
                    }
                }

            }
        });

        adapter.setOnHiddenClickListener(new OnHiddenClickListener() {
            @Override
            public void onClick(int position) {
                if(!myApp.isMeAdmin(focusWatch)){//非管理员
                    ToastUtil2.showToast(AppManagerTwoActivity.this,AppManagerTwoActivity.this.getString(R.string.need_admin_auth));
                    return;
                }
                if(btnIsClicked){
                    LogUtil.e( "onHidderClick click frequence.");
                    ToastUtil2.showToast(getApplicationContext(),getString(R.string.click_too_frequency));
                    return;
                }
                btnIsClicked = true;
                WatchAppBean bean = appList.get(position);
                // hidden 1 is drawn as the off switch, so this branch turns the app back on; an
                // app on the high-power list needs a confirm dialog first.
                if(bean.hidden == 1) {
                    boolean isAlwaysAllow = false;
                    for (String appName : allwaysAllowList) {
                        if (bean.name.equals(appName)) {
                            isAlwaysAllow = true;
                            break;
                        }
                    }
                    if (isAlwaysAllow) {
                        showHideConfirmDialog(bean, position);
                        // btnIsClicked stays true here; the dialog's cancel button or the push
                        // callbacks clear it.
                        return;
                    }
                    // The bean is flipped before pushing so the row shows the new state;
                    // pushWatchAppState's onFail flips it back.
                    bean.hidden = 0;
                    pushWatchAppState(bean, 1,position);
                }else if(bean.hidden == 0){
                    bean.hidden = 1;
                    pushWatchAppState(bean, 1,position);
                }

            }
        });
    }

    /**
     * Builds a non-cancellable prompt naming the app; confirm turns it on and pushes the state,
     * cancel only releases the tap guard.
     */
    private void showHideConfirmDialog(WatchAppBean target,final int position){
        BottomSelectorDialog<Object> dialog = new MiCustomDialog.Builder(AppManagerTwoActivity.this)
                .setTitle(getString(R.string.prompt))
                .setTvContent(getString(R.string.dialog_prompt,target.name))
                .setRightText(getText(R.string.confirm).toString())
                .setLeftText(getText(R.string.cancel).toString())
                .setTouchOutsideCancel(false)
                .setClickListener(new MiCustomDialog.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        btnIsClicked = false;
                    }

                    @Override
                    public void onRightClick() {
                        target.hidden = 0;
                        pushWatchAppState(target,1,position);
                    }

                    @Override
                    public void onItemClick(Object obj) {

                    }
                }).create();
        dialog.show();
    }

    /**
     * Sends the already-flipped bean to the watch; hidden_state is passed as 1 by every caller
     * here.
     */
    private void pushWatchAppState(WatchAppBean bean, int hidden_state, final int position){
        AppStoreUtils.getInstance( AppManagerTwoActivity.this).setWatchAppState(bean, hidden_state, focusWatch.getEid(), focusWatch.getFamilyId(),
                netService,myApp.getToken(), new AppStoreUtils.OperationCallback() {

                    @Override
                    public void onFail(String reason) {
                        // Undoes the optimistic flip so the bean again matches the watch, e.g. 0
                        // goes back to 1.
                        bean.hidden = bean.hidden == 0 ? 1 : 0;
                        ToastUtil2.showToast(AppManagerTwoActivity.this,reason);
                        btnIsClicked = false;
                    }

                    @Override
                    public void onSuccess(String code){

                        // The refresh goes through the main-looper handler as message 3 with the
                        // row position, so notifyItemChanged runs on the UI thread.
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = position;
                        handler.sendMessage(msg);
                        btnIsClicked = false;
                    }
                });
    }

    private void initData(){
        focusWatch = myApp.getCurUser().getFocusWatch();
        netService = myApp.getNetService();
        // Bound to the main looper so UI updates from network callbacks happen on the main thread.
        handler = new ActivityHandler(this,this.getMainLooper());
        appTable = AppStoreUtils.getTableFromSourceData( myApp);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        // The list is empty at this point; rows only appear after message 2.
        adapter.notifyDataSetChanged();
    }

    private void initView(){
        backBtn = findViewById(R.id.iv_title_back);
        titleTextView = findViewById(R.id.tv_title);
        layout_no_use = (RelativeLayout) findViewById(R.id.layout_no_use);
        tv_duration_title = (TextView) findViewById(R.id.tv_duration_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_app_list);
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, null);
        titleTextView.setText(R.string.app_manager);
        //判断是否需要显示加载圈
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1,getString(R.string.ximalaya_story_sync_data));
            loadingDialog.show();
        }
    }


    /**
     * First step of the load chain; success and failure both continue to fetchDurationByHttps so
     * the loading dialog is always released.
     */
    private void fetchInstalledApps() {

        AppStoreUtils.getInstance( this).getInstalledAppList(focusWatch.getEid(), netService,myApp.getToken(), new AppStoreUtils.OperationCallback(){

            @Override
            public void onSuccess(String data) {
                // The callback data is a JSON array of app objects; on failure appList keeps its
                // previous content.
                JSONArray appArr = (JSONArray) JSONValue.parse(data);
                appList = WatchAppBean.toWatchAppList(appArr);
                fetchDurationByHttps();
            }

            @Override
            public void onFail(String data) {
                fetchDurationByHttps();
            }
        });

    }

    private void fetchDurationByHttps() {
        AppStoreUtils.getInstance(this).getAppDurationListByHttps(focusWatch.getEid(), netService.aesKey,myApp.getToken(),new AppStoreUtils.OperationCallback(){
            @Override
            public void onSuccess(String data) {
                String versionContent = data;
                handleDurationResponse(versionContent);
            }

            @Override
            public void onFail(String data) {
                String versionContent = "{\"RC\":1,\"Content\":[]}";
                handleDurationResponse(versionContent);
            }
        });
    }

    /**
     * Fills durationList from the HTTPS reply, then asks the watch for its own usage list, which
     * replaces it if it parses; every outcome sends message 2.
     */
    private void handleDurationResponse(String data) {
        JSONObject json = (JSONObject) JSONValue.parse(data);
        JSONArray array = (JSONArray) json.get("Content");
        // An empty Content array leaves the previous durationList in place instead of clearing it.
        if(array.size()>0){
            durationList.clear();
            parseDurationList(array,durationList);
        }
        AppStoreUtils.getInstance(AppManagerTwoActivity.this).getAppDurationListByE2E(focusWatch.getEid(), netService,
                new AppStoreUtils.OperationCallback() {
                    // Watch entries already carry a display text in desc, unlike the HTTPS
                    // entries, which are formatted in parseDurationList.
                    private void fillDurationList(JSONArray array,List list){
                        list.clear();
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject appItem = (JSONObject) array.get(j);
                            String pack = (String) appItem.get("package");
                            String desc = (String) appItem.get("desc");
                            Map<String, String> appMap = new HashMap<>();
                            appMap.put("desc", desc);
                            appMap.put("pack", pack);
                            list.add(appMap);

                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Any parse error still sends message 2, leaving durationList as filled
                        // from the HTTPS reply or partly refilled.
                        try{
                            JSONObject json = (JSONObject) JSONValue.parse(data);
                            JSONObject plJson = (JSONObject) json.get("PL");
                            JSONObject appsUsageJson=(JSONObject)plJson.get("appsUsage");
                            JSONArray appsJson=(JSONArray)appsUsageJson.get("apps");
                            fillDurationList(appsJson,durationList);
                            handler.sendEmptyMessage(2);
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }

                    }

                    @Override
                    public void onFail(String data) {
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * Each item holds k, the package name, and v, the usage amount formatted by
     * CommonUtil.calcCurUseShow into the already_used text; an exception ends the loop and keeps
     * the entries added before it.
     */
    private List parseDurationList(JSONArray array,List list){
        try {
            for(int i=0;i<array.size();i++){
                JSONObject item = (JSONObject) array.get(i);
                String k = (String) item.get("k");
                int v = (int) item.get("v");
                Map<String,String> appMap = new HashMap<>();
                appMap.put("desc", getString(R.string.already_used, CommonUtil.calcCurUseShow(AppManagerTwoActivity.this,v)));
                appMap.put("pack",k);
                list.add(appMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Collects names of apps whose attr is "1"; the switch and detail code compare these against
     * bean.name to treat an app as always allowed.
     */
    private void fetchHighPowerApps(){
        AppStoreUtils.getInstance( this).getHighPowerAppList(focusWatch.getEid(), netService, new AppStoreUtils.OperationCallback() {
            @Override
            public void onSuccess(String data) {
                JSONArray array = (JSONArray) JSONValue.parse(data);
                for (int i = 0; i < array.size(); i++) {
                    JSONObject json = (JSONObject) array.get(i);
                    try {
                        String attr = (String) json.get("attr");
                        if(attr.equals("1")){
                            allwaysAllowList.add((String) json.get("name"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(String data) {

            }
        });

    }

    /**
     * Only the install list change event is handled; it reruns the full load chain.
     */
    private void onConnectEvent(ConnectEvent event) {
        if ("com.bralalor.client.action.install.applist.change".equals(event.getEventName())) {
            fetchInstalledApps();
            postItemChanged = true;
        }
    }

    /**
     * Message codes: 2 means the load chain finished and the whole list is redrawn, 3 means one
     * row changed and obj holds its Integer position.
     */
    class ActivityHandler extends Handler {

        final WeakReference activityRef;

        ActivityHandler(AppManagerTwoActivity ra, Looper looper) {
            super(looper);
            this.activityRef = new WeakReference(ra);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            AppManagerTwoActivity ra = (AppManagerTwoActivity) this.activityRef.get();
            switch (message.what){

                case 2:
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    // Runs on every full refresh; results arrive asynchronously and add to
                    // allwaysAllowList.
                    fetchHighPowerApps();
                    // Must precede notifyDataSetChanged, since bindAppItem reads durationList by
                    // the same index as appList.
                    reorderByDuration();
                    adapter.notifyDataSetChanged();
                    // An empty appList hides the list and title and shows the no-use layout.
                    updateListVisibility((appList.size()));
                    if(postItemChanged && itemChangePosition >= 0){
                        postItemChanged = false;
                        ConnectEvent event = new ConnectEvent("com.bralalor.client.action.applist.item.change");
                        // itemChangePosition refers to the row opened before the reload; after
                        // reordering it is read from the new appList.
                        WatchAppBean bean = appList.get(itemChangePosition);
                        event.putExtra(IntentKeys.WATCH_APP_BEAN,bean);
                        LiveEventBus.get("connect").postOrderly(event);
                    }
                    break;
                case 3:
                    adapter.notifyItemChanged((int)message.obj);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void updateListVisibility(int count){
        if(count > 0){
            tv_duration_title.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            layout_no_use.setVisibility(View.GONE);
        }else{
            tv_duration_title.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            layout_no_use.setVisibility(View.VISIBLE);
        }
    }


    //按使用时长列表的顺序调整应用列表，列表中找不到的应用从时长列表移除
    private void reorderByDuration(){
        for(int i=0;i<durationList.size();i++){
            Map<String,String> durationItem = durationList.get(i);
            int destIndex = -1;
            // The scan has no break, so with repeated app_ids the last match wins.
            for(int j=0;j<appList.size();j++){
                WatchAppBean app= appList.get(j);
                if(app.app_id.equals(durationItem.get("pack"))){
                    destIndex = j;
                }
            }
            if(destIndex != -1){
                WatchAppBean sourceApp = appList.get(i);
                WatchAppBean destApp = appList.get(destIndex);
                appList.add(i,destApp);
                appList.add(destIndex,sourceApp);
                appList.remove(i+1);
                appList.remove(destIndex+1);
            }else{
                // Entries with no installed app are dropped and i is stepped back so the next
                // entry, now at i, is not skipped.
                durationList.remove(i);
                i--;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is taken to mean the detail screen changed the app and returned it under
        // WATCH_APP_BEAN.
        if (requestCode == 1 && resultCode == 1) {
            WatchAppBean changeWatchAppData = (WatchAppBean)data.getSerializableExtra(IntentKeys.WATCH_APP_BEAN);
            // Replacing in place keeps the row order and the pairing with durationList unchanged.
            appList.remove(itemChangePosition);
            appList.add(itemChangePosition, changeWatchAppData);
            LogUtil.e("删除之后的position："+itemChangePosition);
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = itemChangePosition;
            handler.sendMessage(msg);

        }
    }

    /**
     * Callbacks the adapter invokes for row taps and switch taps; the activity installs both in
     * initListener before any row is bound.
     */
    interface OnItemClickListener{
        void onItemClick2(View view,int position);
    }

    interface OnHiddenClickListener{
        void onClick(int position);
    }

    /**
     * Caches the row's views once per inflated item layout.
     */
    class AppViewHolder extends RecyclerView.ViewHolder{
        ImageView appIcon;
        View itemLayout;
        TextView appName;
        TextView appDuration;
        ImageButton switchButton;
        ImageButton settingButton;
        ImageView clockIcon;
        AppViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout_watch_app);
            appIcon = (ImageView)itemView.findViewById(R.id.iv_app_icon);
            appName = (TextView)itemView.findViewById(R.id.tv_app_name);
            appDuration = (TextView)itemView.findViewById(R.id.tv_app_dura);
            switchButton = (ImageButton)itemView.findViewById(R.id.btn_close_onoff);
            settingButton = (ImageButton)itemView.findViewById(R.id.btn_next_setting);
            clockIcon = (ImageView)itemView.findViewById(R.id.iv_has_clock);
        }
    }

    /**
     * Reads the activity's appList and durationList directly rather than holding its own copy.
     */
    class AppListAdapter extends RecyclerView.Adapter{

        Context context;
        OnItemClickListener itemClickListener;
        OnHiddenClickListener hiddenClickListener;

        AppListAdapter(Context context){
            this.context = context;
        }

        public void setOnItemClickListener(OnItemClickListener listener){
            this.itemClickListener = listener;
        }

        public void setOnHiddenClickListener(OnHiddenClickListener listener){
            this.hiddenClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with a null parent means the layout's root parameters are not applied from
            // the RecyclerView.
            View view = View.inflate(context, R.layout.item_watch_app_two,null);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAppItem((AppViewHolder)holder,position);
        }

        public void bindAppItem(AppViewHolder holder,final int position){
            final WatchAppBean bean = appList.get(position);
            StringBuilder builder = new StringBuilder();
            builder.append(bean.name);
            // Status 3 marks an app awaiting uninstall; it gets a suffix, and its switch and
            // settings button are hidden.
            if(bean.status == 3){
                builder.append(getString(R.string.app_manage_uninstall_wait));
            }
            holder.appName.setText(builder);
            // Duration text is taken by index; rows beyond the duration entries show the no-usage
            // text.
            if(position < durationList.size()){
                String durationContent = durationList.get(position).get("desc");
                holder.appDuration.setText(durationContent);
            }else{
                holder.appDuration.setText(R.string.app_manage_useage_no);
            }

            // Only statuses 0, 2 and 3 show the row content; other statuses hide the item layout
            // inside a still-bound row.
            if(bean.status == 0 || bean.status == 2 || bean.status == 3){
                holder.itemLayout.setVisibility(View.VISIBLE);
            }else{
                holder.itemLayout.setVisibility(View.GONE);
            }
            loadAppIcon(context,bean.icon,bean.app_id,holder.appIcon);
            updateSwitchButton(bean,holder.switchButton);
            updateTimeIntervalViews(bean,holder.settingButton,holder.clockIcon);

            // The listeners capture the bound position; a later full refresh rebinds them with new
            // positions.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick2(v, position);
                }
            });

            holder.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddenClickListener.onClick(position);
                }
            });
        }
    }

    private void updateSwitchButton(WatchAppBean bean,ImageButton button){
        // This one package never shows a switch; INVISIBLE keeps its space so rows stay aligned.
        if("ado.install.evdevan.com.xiaoxuninstallapk".equals(bean.app_id)){
            button.setVisibility(View.INVISIBLE);
            return;
        }else{
            button.setVisibility(View.VISIBLE);
        }

        // hidden 0 draws the on switch and 1 the off switch; other values keep the holder's
        // previous background.
        if(bean.hidden == 0){
            button.setBackgroundResource(R.drawable.switch_on0);
        }else if(bean.hidden == 1){
            button.setBackgroundResource(R.drawable.switch_off0);
        }

        if(bean.status == 3){
            button.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * An http icon URL is downloaded directly; any other value is looked up in appTable, and if
     * that finds nothing a bundled icon chosen by package is used.
     */
    private void loadAppIcon(Context context,String iconUrl,String packageName,ImageView iv){
        String url = iconUrl;
        if(!url.startsWith("http")){
            url = AppStoreUtils.getInstance( this).getIconUrlFromList( myApp,packageName,appTable);
            if(TextUtils.isEmpty(url) ){
                int resId = WatchAppBean.getResIdByPackage(packageName);
                iv.setImageResource(WatchAppBean.app_icons[resId]);
                return;
            }
        }
        ImageDownloadHelper helper = new ImageDownloadHelper(context);
        // A bitmap returned right away is applied at once below, while one delivered later arrives
        // through the listener; both are masked with the same round head drawable.
        Bitmap netBitmap = helper.downloadImage(url, new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String url, Bitmap bitmap) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                ImageUtil.setMaskImage(iv,R.drawable.head_2,drawable);
            }
        });
        if(netBitmap != null){
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), netBitmap);
            ImageUtil.setMaskImage(iv,R.drawable.head_2,drawable);
        }
    }

    /**
     * The settings button and the clock icon follow separate rules: the button needs only an
     * active time limit flag or type 1, while the clock also needs a non-empty interval list with
     * one interval switched on, the app not hidden and not uninstalling.
     */
    private void updateTimeIntervalViews(WatchAppBean bean,ImageButton btn,ImageView iv){
        if(bean.status != 3){
            if((bean.time_interval_onoff != null && !"".equals(bean.time_interval_onoff) && !"0".equals(bean.time_interval_onoff)) || bean.type == 1){
                btn.setVisibility(View.VISIBLE);
            }else{
                btn.setVisibility(View.GONE);
            }
        }else{
            btn.setVisibility(View.GONE);
        }


        boolean hasTimer = false;
        // Stops at the first interval whose onoff is "1"; an empty list leaves hasTimer false.
        for(WatchAppBean.Custom_time_interval ti:bean.time_interval_list){
            if(ti.onoff.equals("1")){
                hasTimer = true;
                break;
            }
        }

        if((bean.time_interval_onoff != null && !"".equals(bean.time_interval_onoff)
                && !"0".equals(bean.time_interval_onoff)
                && bean.time_interval_list.size() > 0 && hasTimer)  && bean.status != 3 && bean.hidden != 1){
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }

    }
}
