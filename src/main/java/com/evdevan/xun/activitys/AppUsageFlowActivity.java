/*
 * Shows per-app data usage of the focused watch for the month given by the flowMonth extra.
 * onCreate builds the view around flowList, then fetchAppNameAndIcon refreshes a package name and
 * icon table. Once that request ends, whatever its outcome, the cached list for this watch and
 * month is shown and a fresh usage request is posted. That reply reaches the handler as a message
 * and updates the list and cache. For the month TimeUtil matches with today, the handler also
 * sends a message to the watch, whose reply arrives in doCallBack and updates the same list and
 * cache under the same key.
 */
package com.evdevan.xun.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.AppUsageAdapter;
import com.welderex.wear.CloudCallback;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.FlowStatUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MioAsyncTask;
import com.evdevan.xun.utils.TimeUtil;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class AppUsageFlowActivity extends NormalActivity implements CloudCallback {
    private BralalorApp app;
    private WatchData watchData;
    private ListView listView;
    private AppUsageAdapter adapter;
    /**
     * One list instance is shared with the adapter. updateList clears and refills it in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List flowList;
    private ImageButton backButton;
    private TextView usageTimeView;
    private View divisionLine;
    private LinearLayout noUseLayout;
    /**
     * Endpoint for the name and icon table; fetchAppNameAndIcon swaps it for another address when
     * the dev_server_flag setting is above 0.
     */
    private String url = ServerConfig.getInstance().getServerUrl() + "/xx/loccorrect";
    /**
     * The full extra value goes into cache keys, while requests and the title use only its first
     * six characters. It must therefore hold at least six characters, or substring throws.
     */
    private String flowMonth;
    /**
     * Message 1 carries a JSON string whose Content array lists app usage; fetchAppUsage always
     * supplies one, at worst with an empty Content.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LogUtil.e("parseJsonDataToAppUserInfo:" + msg.obj.toString());
                net.minidev.json.JSONArray appObject = (net.minidev.json.JSONArray) ((JSONObject) JSONValue.parse(msg.obj.toString())).get("Content");
                updateList(appObject);
                // An empty array is not cached, so an empty or failed fetch keeps the last stored
                // data.
                if (appObject.size() > 0) {
                    myApp.setValue("share_pref_app_flow_statitics_cache" + watchData.getEid() + flowMonth, appObject.toJSONString());
                }
                // The watch is asked directly only for a month that TimeUtil compares as 0 against
                // today. The reply comes back through doCallBack, with this activity as callback
                // and a 30000 timeout.
                if (0 == TimeUtil.compareMonthIsCurMon(flowMonth.substring(0, 6), new Date())) {
                    String eid = myApp.getCurUser().getFocusWatch().getEid();
                    myApp.getNetService().sendE2EMessage(eid, 412, 30000, true, AppUsageFlowActivity.this);
                }
            }
        }
    };

    private void loadLocalCache() {
        String cache = myApp.getStringValue("share_pref_app_flow_statitics_cache" + watchData.getEid() + flowMonth, "");
        // Without cached data the empty state shows until a fetch fills the list.
        if (null != cache && !"".equals(cache)) {
            JSONArray array = (JSONArray) JSONValue.parse(cache);
            updateList(array);
        } else {
            showContent(false);
        }
    }

    /**
     * Sends the eid and month, AES-CBC encrypted with generateAesKey as both key and IV, Base64
     * encoded and followed by the token. The request uses the keystore read from assets, and any
     * exception yields null.
     */
    private void fetchAppUsage() {
        new MioAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Eid", watchData.getEid());
                    jsonObject.put("Month", flowMonth.substring(0, 6));
                    String aes_data = BASE64Encoder.encode(AESUtil.encryptAESCBC(jsonObject.toString(), app.getNetService().generateAesKey(), app.getNetService().generateAesKey())) + app.getToken();
                    LogUtil.e("appusage json:" + jsonObject.toString());
                    return BralalorApp.PostJsonWithURLConnection(aes_data, ServerConfig.getInstance().getFlowServerUrl() + "/flow/getApplyFlowMeter/encrypt", false, getAssets().open("dxclient_t.bks"));
                } catch (Exception e) {
                    LogUtil.e("appusage fetch error:" + e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                LogUtil.i("appusage result" + result);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                // A reply that is null or empty, cannot be parsed, lacks RC or has RC below 0
                // becomes an empty Content array. This way the handler always gets JSON it can
                // read.
                if (result != null && result.length() > 0) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        jsonObject.put("TIMESTAMP", TimeUtil.getTimeStampLocal());
                        if (jsonObject.getInt("RC") < 0) {
                            msg.obj = "{\"RC\":1,\"Content\":[]}";
                        } else {
                            LogUtil.e("appuse updatejson:" + jsonObject.toString());
                            msg.obj = jsonObject.toString();
                        }
                    } catch (Exception e) {
                        msg.obj = "{\"RC\":1,\"Content\":[]}";
                    }
                } else {
                    msg.obj = "{\"RC\":1,\"Content\":[]}";
                }
                handler.sendMessage(msg);
            }
        }.execute();
    }

    /**
     * Switches between the list with its header and divider and the no-usage layout; only one of
     * the two states is visible at a time.
     */
    private void showContent(boolean hasApp) {
        if (hasApp) {
            noUseLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            usageTimeView.setVisibility(View.VISIBLE);
            divisionLine.setVisibility(View.VISIBLE);
        } else {
            noUseLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            usageTimeView.setVisibility(View.GONE);
            divisionLine.setVisibility(View.GONE);
        }
    }

    /**
     * Empty input leaves the screen as it is. The content is shown and redrawn only when
     * FlowStatUtil turned the array into at least one entry.
     */
    private void updateList(net.minidev.json.JSONArray appObject) {
        if (appObject.size() > 0) {
            flowList.clear();
            FlowStatUtil.parseJsonDataToUserInfo(AppUsageFlowActivity.this, myApp, appObject, flowList);
            if (flowList.size() > 0) {
                showContent(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs flowMonth and flowList set first: the title reads the month's first six characters,
     * and the adapter binds to the flowList instance.
     */
    private void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText(TimeUtil.tranfTimeFormat(this,(flowMonth.substring(0,6))));
        backButton = findViewById(com.bralalor.client.R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noUseLayout = findViewById(com.bralalor.client.R.id.layout_no_use);
        listView = findViewById(com.bralalor.client.R.id.app_usage_view);
        usageTimeView = findViewById(com.bralalor.client.R.id.tv_useage_time);
        divisionLine = findViewById(com.bralalor.client.R.id.division_line);
        findViewById(com.bralalor.client.R.id.tv_update_time).setVisibility(View.GONE);
        LayoutInflater mInflater = getLayoutInflater();
        adapter = new AppUsageAdapter(this,mInflater,flowList);
        listView.setAdapter(adapter);
    }

    /**
     * Posts device type, time, version fields and token, encrypted the same way as the usage
     * request. The reply is stored as the package table only when its RC is 1.
     */
    public void fetchAppNameAndIcon(BralalorApp app) {
        final String version = app.getStringValue("package_icon_table2_version", "");
        if(myApp.getIntValue("dev_server_flag",0)>0){
            url = "https://devicetest.appvendor.example/kids/flowmeter/app/unknown";
        }
        new MioAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("device_type", app.getCurUser().getFocusWatch().getDeviceType());
                    jsonObject.put("timestamp", System.currentTimeMillis());
                    jsonObject.put("version", version);
                    jsonObject.put("version", "");
                    jsonObject.put("sid", app.getToken());
                    String aes_data = BASE64Encoder.encode(AESUtil.encryptAESCBC(jsonObject.toJSONString().toString(), app.getNetService().generateAesKey(), app.getNetService().generateAesKey())) + app.getToken();
                    return BralalorApp.PostJsonWithURLConnection(aes_data, url, false, app.getAssets().open("dxclient_t.bks"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    net.minidev.json.JSONObject obj = (net.minidev.json.JSONObject) JSONValue.parse(result);
                    int ret = (Integer) obj.get("RC");
                    LogUtil.e("getAppNameAndIcon2:" + result + ":" + ret);
                    if (ret == 1) {
                        app.setValue("package_icon_table2", result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These steps sit outside the try, so the cached list and the usage request follow
                // even when the table request fails or returns null.
                loadLocalCache();
                // When there is no network service, the usage request is skipped and only cached
                // data shows.
                if (null != myApp.getNetService()) {
                    fetchAppUsage();
                }
            }
        }.execute();
    }

    @Override
    public void doCallBack(JSONObject obj, JSONObject js) {
        // Only CID 30012 is handled: its PL.cur_flowmeter.applyData array is cached and shown. A
        // missing level or a wrong type is caught and logged.
        if (((Integer) js.get("CID")).intValue() == 30012) {
            try {
                LogUtil.e("app usage:" + js.toJSONString());
                net.minidev.json.JSONArray appObject = (net.minidev.json.JSONArray) ((JSONObject) ((JSONObject) js.get("PL")).get("cur_flowmeter")).get("applyData");
                if (appObject.size() > 0) {
                    myApp.setValue("share_pref_app_flow_statitics_cache" + watchData.getEid() + flowMonth, appObject.toJSONString());
                }
                updateList(appObject);
            } catch (Exception e) {
                LogUtil.e("e2e message error:" + e.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralalor.client.R.layout.activity_app_usage);
        app = (BralalorApp) getApplication();
        watchData = app.getCurUser().getFocusWatch();
        // Created before initView because the adapter keeps this instance.
        flowList = new ArrayList();
        flowMonth = getIntent().getStringExtra("flowMonth");
        initView();
        fetchAppNameAndIcon(app);
    }
}
