/*
 * Shows the focused watch's app usage, first from a per-watch cache and then from the server and
 * the watch itself. onCreate fills the list from the cache, starts an encrypted HTTP request on a
 * background task and shows a loading dialog. The task's reply always reaches the handler as a
 * JSON string with a "Content" array, so the handler can refill the list and then send an
 * end-to-end message to the watch. The watch's answer arrives in doCallBack, which replaces the
 * list, stores the data with a timestamp as the new cache and closes the dialog.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welderex.wear.AppUsageAdapter;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.evdevan.xun.utils.TimeUtil;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class AppDurationActivity extends NormalActivity implements  CloudCallback{
    private WatchData watchData;
    /**
     * Row maps with "name", "desc" and "icon" keys; the adapter holds this same list, so every
     * refill clears or adds to it in place and then calls notifyDataSetChanged.
     */
    private List appItems = new ArrayList();
    private AppUsageAdapter adapter;
    /**
     * App table from AppStoreUtils, used to look up a display name and icon URL by package name.
     */
    private List sourceData;
    private BralalorApp app;
    private ListView appUsageListView;
    private TextView  usageTimeView ;
    private TextView updateTimeView ;
    private ImageView lineView ;
    private LinearLayout layoutNoUse;
    private HistoryTraceDialog loadingDialog;


    /**
     * Runs on a MioAsyncTask: the network call is made in doInBackground and its outcome is handed
     * to the handler from onPostExecute.
     */
    private void requestAppUsage(){
        new MioAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    JSONObject json = new JSONObject();
                    // The request covers the focused watch's id and the day from
                    // TimeUtil.getDay().
                    json.put("Eid", watchData.getEid());
                    json.put("Date", TimeUtil.getDay());
                    // AES-CBC encrypted body (session key used as key and IV), followed by the token
                    String aes_curEid = BASE64Encoder.encode(
                            AESUtil.encryptAESCBC(json.toString(),
                                    app.getNetService().getAESKey(), app.getNetService().getAESKey()))
                            + app.getToken();
                    LogUtil.e("appusage json:"+json.toString());
                    // Opens the bundled "dxclient_t.bks" asset and passes it with the body to the
                    // shared POST helper; any exception here gives null, which onPostExecute
                    // treats as an empty result.
                    String result = BralalorApp.PostJsonWithURLConnection(aes_curEid, ServerConfig.getInstance().getFlowServerUrl()+"/flow/getApplyFlowTime/encrypt", false, getAssets().open("dxclient_t.bks"));
                    return result;

                } catch (Exception e) {

                    return null;

                }
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);
                LogUtil.i("appusage result" + string);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                // A null or empty reply, a parse error or an "RC" below zero all become
                // {"RC":1,"Content":[]}, so the handler always gets a "Content" array to read.
                if (string != null && string.length() > 0) {
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(string);
                        // Stamps the reply with the local time before it is passed on.
                        object.put("TIMESTAMP", TimeUtil.getTimeStampLocal());
                        if (object.getInt("RC") < 0) {
                            msg.obj = "{\"RC\":" + 1 + ",\"Content\":[]}";
                        } else {
                            LogUtil.e("appuse updatejson:" + object.toString());
                            msg.obj = object.toString();
                        }
                    } catch (Exception e) {
                        msg.obj = "{\"RC\":" + 1 + ",\"Content\":[]}";
                    }
                } else {
                    msg.obj = "{\"RC\":" + 1 + ",\"Content\":[]}";
                }
                handler.sendMessage(msg);
            }
        }.execute();
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // The message text is parsed again with json-smart, because the handler reads the
                // array through that library's types.
                JSONObject jsonObject = (JSONObject) JSONValue.parse(msg.obj.toString());
                JSONArray array = (JSONArray) jsonObject.get("Content");
                // An empty array keeps the current rows, for example those loaded from the cache.
                if (array.size()>0){
                    appItems.clear();
                    // The table goes in as the lookup list and appItems as the list that receives
                    // the new rows.
                    fillUsageItems(array, sourceData, appItems);
                    adapter.notifyDataSetChanged();
                }
                String eid = myApp.getCurUser().getFocusWatch().getEid();

                // Sent even when the server gave no content; the reply comes back through
                // doCallBack with this activity as the callback.
                myApp.getNetService().sendE2EMessage(eid, 129, 3 * 10 * 1000, true, AppDurationActivity.this);

            }
        }
    };

    /**
     * Sets the heading and update-time texts, then rebuilds appItems from the "apps" array; the
     * caller must refresh the adapter and visibility itself.
     */
    private void showUsageSummary(String total,String time,JSONObject jsonObject){
        usageTimeView.setText(total);
        updateTimeView.setText(time);
        JSONArray apps = (JSONArray) jsonObject.get("apps");
        fillAppList(apps, appItems);
    }

    /**
     * Clears the target first, so rows are replaced rather than added; each entry gives "package"
     * and "desc", and the name and icon are looked up in sourceData by package.
     */
    private void fillAppList(JSONArray array, List data) {
        data.clear();
        String pack = null;
        String desc = null;
        for (int index = 0; index < array.size(); index++) {
            JSONObject object = (JSONObject) array.get(index);
            pack = (String) object.get("package");
            desc = (String) object.get("desc");
            Map map = new HashMap();
            map.put("name", AppStoreUtils.getInstance(this).getPackNameFromList(myApp, pack, sourceData));
            map.put("desc", desc);
            map.put("icon", AppStoreUtils.getInstance(this).getIconUrlFromList(myApp, pack, sourceData));
            data.add(map);
        }
    }


    /**
     * Appends one row per {"k": package, "v": time} entry to the third list, looking the name and
     * icon up in the second. The desc is the already-used string built from
     * CommonUtil.calcCurUseShow. Any exception, such as a "v" that is not an Integer, ends the
     * loop and keeps the rows already added.
     */
    private List fillUsageItems(JSONArray array,List appItems,List source){

        String packName = null;
        int time;
        try {
            for (int j = 0; j < array.size(); j++) {
                JSONObject jsonObject = (JSONObject) array.get(j);
                packName = (String) jsonObject.get("k");
                time = (int) jsonObject.get("v");
                Map map = new HashMap();
                map.put("name", AppStoreUtils.getInstance(this).getPackNameFromList(myApp, packName, appItems));
                map.put("desc", getString(R.string.already_used, CommonUtil.calcCurUseShow(this, time)));
                map.put("icon", AppStoreUtils.getInstance(this).getIconUrlFromList(myApp, packName,appItems ));
                source.add(map);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return source;
    }

    private void loadCachedUsage(){
        // The cache key is per watch: the fixed prefix followed by the watch id.
        String statistics=myApp.getStringValue("share_pref_app_statitics_cache"+watchData.getEid(),"");
        if(statistics==null||statistics.equals("")){
            // With no cache the empty-state layout is shown and the list is hidden.
            updateVisibility(0);
        }else{
            JSONObject appUsage=(JSONObject)JSONValue.parse(statistics);
            // "timestamp" is the field doCallBack adds before it saves the cache.
            String time=(String)appUsage.get("timestamp");
            showUsageSummary(getString(R.string.app_uses_time),getString(R.string.steps_update_time, TimeUtil.getYearByString(time)),appUsage);
        }

    }

    /**
     * Any count above zero shows the heading, time, divider and list and hides the empty layout;
     * zero or less does the reverse.
     */
    private void updateVisibility(int count) {
        if (count > 0) {
            layoutNoUse.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            usageTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setVisibility(View.VISIBLE);
            appUsageListView.setVisibility(View.VISIBLE);
        } else {
            layoutNoUse.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            usageTimeView.setVisibility(View.GONE);
            updateTimeView.setVisibility(View.GONE);
            appUsageListView.setVisibility(View.GONE);
        }
    }

    private void initView(){
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(getText(R.string.app_uses_info));
        layoutNoUse = (LinearLayout) findViewById(R.id.layout_no_use);
        usageTimeView = (TextView) findViewById(R.id.tv_useage_time);
        lineView = (ImageView) findViewById(R.id.iv_line);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        appUsageListView = (ListView) findViewById(R.id.app_usage_view);
        // The adapter is bound to appItems itself, which is why that list is always changed in
        // place.
        adapter = new AppUsageAdapter(this, getLayoutInflater(), appItems);
        appUsageListView.setAdapter(adapter);
        loadingDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, null);
    }


    @Override
    public void doCallBack(JSONObject PL, JSONObject MsgData) {
        // Only messages with CID 30012 are handled; all others are ignored.
        if (((Integer) MsgData.get("CID")) == 30012) {

            try {
                // The dialog is closed before parsing, so it closes whether or not the payload is
                // valid.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                LogUtil.e("app usage:" + MsgData.toJSONString());
                JSONObject jsonObject = (JSONObject) MsgData.get("PL");
                JSONObject statistics = (JSONObject) jsonObject.get("appsUsage");
                showUsageSummary(getString(R.string.app_uses_time),getString(R.string.steps_update_time, TimeUtil.getTime(TimeUtil.getTimeStampLocal())), statistics);
                // Visibility follows the rebuilt list, so an empty "apps" array shows the empty
                // layout.
                updateVisibility(appItems.size());
                adapter.notifyDataSetChanged();
                // The timestamp is added after display and before saving, so the next
                // loadCachedUsage can show when this data arrived.
                statistics.put("timestamp", TimeUtil.getTimeStampLocal());
                myApp.setValue("share_pref_app_statitics_cache"+watchData.getEid(),statistics.toJSONString());
            } catch (Exception e) {
                // On a parse failure the rows already in appItems stay and only the view is
                // refreshed.
                updateVisibility(appItems.size());
                adapter.notifyDataSetChanged();
                LogUtil.e("e2e message error:" + e.toString());
            }
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_duration);
        app  = (BralalorApp) getApplication();
        watchData = app.getCurUser().getFocusWatch();
        sourceData = AppStoreUtils.getTableFromSourceData(myApp);
        initView();
        loadCachedUsage();
        // The server request is made only when a net service exists and the device config turns
        // app usage on; the watch message is sent only from the handler, after that request.
        if (myApp.getNetService() != null && myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_app_usage()) {
            requestAppUsage();
        }
        // The dialog is shown even when no request starts; it then closes only when the watch
        // answers or the activity is destroyed.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.ximalaya_story_sync_data));
            loadingDialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so a reply that arrives late does not reach views that
        // are gone.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
