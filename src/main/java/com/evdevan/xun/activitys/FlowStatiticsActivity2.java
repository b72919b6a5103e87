/*
 * Shows one watch's monthly data usage as a bar chart, a total, a limit label and a per-app list
 * for one day. onCreate works out the watch and the date range, then asks the net service for the
 * usage limit and asks the server over HTTPS for the month's meter data. HTTPS replies and screen
 * refreshes both go through messageHandler by message code, while net service replies arrive in
 * doCallBack. The month reply rebuilds flowPoints and requests per-app usage for contentDateKey;
 * tapping a bar or picking a month changes those dates and repeats the requests. The limit is
 * cached in app storage under the watch eid plus "flowmeterthreshold", and the label is always
 * read back from that cache.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.welderex.wear.ChartHighlight;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ChartValueSelectedListener;
import com.welderex.wear.AppUsageAdapter;
import com.welderex.wear.ChartEntry2;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.flowStatiticsPointDate;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.FlowStatUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToolUtils;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 流量统计主界面
 */
public class FlowStatiticsActivity2 extends NormalActivity implements View.OnClickListener, CloudCallback {

    private View titleBackView;// 返回键
    private TextView dateText;// 当前日期
    private ImageView selectStatusImage;// 选择时间控件的状态图片(打开或关闭)
    private TextView flowSumText,flowLimitText;// 当前统计的流量数据、流量限制
    private RelativeLayout flowSelectView;// 时间选择控件
    private TextView watchStatusView0, watchStatusView1;// 设置选项
    private BarChart barChart;// 柱状图
    private ListView appUsageListView;
    private AppUsageAdapter adapter;
    /**
     * Last day of the shown range; its first six characters are the month used for the header and
     * the current-month checks.
     */
    private String currentDate;
    //流量数据结构
    private ArrayList flowPoints;
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter sees every
     * change.
     */
    private List appUsageList;
    /**
     * Only picks the open or close icon in updateDateView; true while the month dialog is showing.
     */
    private boolean selectingDate = false;
    private WatchData watchData;
    /**
     * First day of the shown range, sent with currentDate in the meter request.
     */
    private String monthStartDate;
    /**
     * Day whose per-app usage was last requested; case 3 uses it as the key into the reply's
     * Content, so it must be set before requestDateFlow is called.
     */
    private String contentDateKey;
    //消息Hanlder
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initParamsAndHandler sets eid, dates and messageHandler, which
        // initData and initView need, and the views must exist before listeners and the chart are
        // set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_statitics2);
        initParamsAndHandler();
        initData();
        initView();
        bindClickListeners();
        initChart();
        loadAllData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the cached limit on each resume, so a value saved by the settings screen shows
        // on return.
        updateFlowLimit();
    }

    /**
     * 加载流量限制
     * 加载所选月份的总流量使用信息
     */
    private void loadAllData() {
        //流量限制
        requestFlowThreshold();
        //总流量使用
        requestMeterFlow();
    }

    /**
     * Asks for the stored limit; if the net service is null nothing is sent and the label keeps
     * its cached value.
     */
    private void requestFlowThreshold(){
        if (myApp.getNetService() != null) {
            // The reply arrives in doCallBack, which caches the value and refreshes the label.
            myApp.getNetService().sendMapGetRequest(watchData.getEid(), "flowmeterthreshold", this);
        }
    }

    /**
     * Requests usage for monthStartDate through currentDate; the reply comes back to
     * messageHandler tagged 4.
     */
    private void requestMeterFlow(){
        //总流量使用发送请求
        String requestJson = FlowStatUtil.flowStatRequestJson(myApp.getToken(), watchData.getEid(), monthStartDate, currentDate);
        FlowStatUtil.sendGetHttpsFlowStat(ServerConfig.getInstance().getBaseUrl()+"/flow/getmeter",requestJson,messageHandler,4);
    }

    /**
     * 初始化参数，消息Handler
     */
    private void initParamsAndHandler() {
        //获取eid
        String eid = getIntent().getStringExtra("watchEid");
        watchData = myApp.getCurUser().queryWatchDataByEid(eid);
        currentDate = TimeUtil.getDay();
        monthStartDate = FlowStatUtil.getFirstDateFormMonth(currentDate);
        // Built on the main thread in onCreate, so every case runs on the UI thread: 1 redraws the
        // chart, 2 redraws the date header, 3 fills the app list, 4 loads the month's points.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int msgID = msg.what;
                String jsonString = (String) msg.obj;
                switch (msgID){
                    case 1:
                        //更新chart[图表]
                        updateChart();
                        break;
                    case 2:
                        //更新日期
                        updateDateView();
                        break;
                    case 3:
                        //应用使用流量统计
                        try {
                            JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonString);
                            JSONObject fcObject = (JSONObject)jsonObject.get("Content");
                            // A missing key makes jsonArray null; the exception is caught and the
                            // list is left as it was.
                            JSONArray jsonArray  = (JSONArray) fcObject.get(contentDateKey);
                            // An empty day clears the list and refreshes the view so rows from an
                            // earlier day disappear.
                            if(jsonArray.size()>0){
                                appUsageList.clear();
                                FlowStatUtil.parseJsonDataToUserInfo(FlowStatiticsActivity2.this
                                        ,myApp,jsonArray,appUsageList);
                            }else{
                                appUsageList.clear();
                                adapter.notifyDataSetChanged();
                                return false;
                            }
                            // The adapter is notified only when parsing added rows.
                            if(appUsageList.size()>0){
                                adapter.notifyDataSetChanged();
                            }else{
                                return false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        //流量统计请求
                        try {
                            JSONObject jobj = (JSONObject) JSONValue.parse(jsonString);
                            JSONObject fc = (JSONObject) jobj.get("Content");
                            // Replaces flowPoints with points spanning monthStartDate to
                            // currentDate built from the reply.
                            flowPoints = FlowStatUtil.parseNetFlowStatiticsData(fc, monthStartDate, currentDate);
                            // Queued rather than called directly, so the redraw runs after this
                            // message finishes.
                            messageHandler.sendEmptyMessage(1);
                            String curMonth = currentDate.substring(0,6);
                            //是否是当前月
                            if(TimeUtil.compareMonthIsCurMon(curMonth,new Date())==0){
                                //发送e2e消息
                                myApp.getNetService().sendDeviceE2eMessage(watchData.getEid(),411,30*1000,true,FlowStatiticsActivity2.this);
                            }
                            //请求当天的应用流量
                            contentDateKey = currentDate;
                            // Each new month load also loads the per-app list for its last day.
                            requestDateFlow(contentDateKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void requestDateFlow(String curDate){
        try {
            LogUtil.e("getFlowStat:"+curDate);
            JSONObject uploadObj = new JSONObject();
            uploadObj.put("Eid", watchData.getEid());
            uploadObj.put("BeginTime",curDate);
            uploadObj.put("EndTime",curDate);
            String requestJSONString = uploadObj.toString();
            // The JSON is AES-CBC encrypted with the net service key as both key and IV, Base64
            // encoded, and the token is appended; the reply comes back tagged 3.
            String postPara = BASE64Encoder.encode(AESUtil.encryptAESCBC(requestJSONString, myApp.getNetService().getAesKey(), myApp.getNetService().getAesKey())) + myApp.getToken();
            FlowStatUtil.sendGetHttpsFlowStat(ServerConfig.getInstance().getBaseUrl()+"/flow/applyDateFlowMeter/encrypt",postPara,messageHandler,3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //数据初始化
    private void initData() {
        appUsageList = new ArrayList();
        flowPoints = new ArrayList();
        //构造流量统计数据
        JSONObject jsonObject = new JSONObject();
        // Parsing an empty object gives the chart a set of points for the range before any reply
        // arrives.
        flowPoints = FlowStatUtil.parseNetFlowStatiticsData(jsonObject,monthStartDate,currentDate);
    }

    //视图初始化
    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.flow_statistics_item_title);
        titleBackView = findViewById(R.id.iv_title_back);
        flowSelectView = (RelativeLayout) findViewById(R.id.view_flow_select);
        dateText = (TextView) findViewById(R.id.tv_date);
        flowSumText = (TextView) findViewById(R.id.tv_flow_sum);
        selectStatusImage = (ImageView) findViewById(R.id.iv_select_status);
        flowLimitText = (TextView) findViewById(R.id.tv_flow_limit);
        watchStatusView0 = (TextView) findViewById(R.id.watch_status0);
        watchStatusView1 = (TextView) findViewById(R.id.watch_status1);
        barChart = (BarChart) findViewById(R.id.barchart1);
        appUsageListView = (ListView)findViewById(R.id.app_usage_view);
        // These messages are queued and run after onCreate returns, so initChart has already
        // configured barChart when updateChart runs.
        messageHandler.sendEmptyMessage(1);
        messageHandler.sendEmptyMessage(2);
        LayoutInflater inflater = getLayoutInflater();
        adapter = new AppUsageAdapter(FlowStatiticsActivity2.this,inflater,appUsageList);
        appUsageListView.setAdapter(adapter);
    }

    private void initChart() {
        Sport2Utils.initChartParms(barChart);
        // Left, top, right and bottom margins are given in dp and converted to pixels for this
        // screen.
        barChart.setViewPortOffsets(DensityUtil.dip2px(FlowStatiticsActivity2.this, 35), DensityUtil.dip2px(FlowStatiticsActivity2.this, 10), DensityUtil.dip2px(FlowStatiticsActivity2.this, 33), DensityUtil.dip2px(FlowStatiticsActivity2.this, 46));
        barChart.setOnChartValueSelectedListener(new ChartValueSelectedListener() {
            @Override
            public void onValueSelected(ChartEntry2 e, int dataSetIndex, ChartHighlight h) {
                // Bars with zero usage are ignored; a positive bar carries its date string as
                // entry data, which becomes the key for the per-app request.
                if(e.getY()>0){
                    String curDate = (String) e.getData();
                    contentDateKey = curDate;
                    requestDateFlow(contentDateKey);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void bindClickListeners() {
        titleBackView.setOnClickListener(this);
        flowSelectView.setOnClickListener(this);
        watchStatusView0.setOnClickListener(this);
        watchStatusView1.setOnClickListener(this);
    }



    /**
     * 修改流量图表
     */
    private void updateChart() {
        int lastIdx = flowPoints.size()-1;
        // Sizes the zoom to the point count, fills the chart, then scrolls to and highlights the
        // last point, the end of the range.
        Sport2Utils.setBarchartZoomCount(barChart, flowPoints.size(), 10);
        Sport2Utils.setBarChartFlowData(FlowStatiticsActivity2.this,flowPoints, barChart);
        Sport2Utils.moveToEndAndHighlight(barChart, lastIdx);
        // The month total is formatted into a value and a unit, which are joined for the label.
        String[] flowstat = ToolUtils.formatFlowStatiticsDataInfo(FlowStatiticsActivity2.this, FlowStatUtil.calcFlowStatiticsSum(flowPoints));
        flowSumText.setText(flowstat[0]+flowstat[1]);
    }

    /**
     * 修改日期显示
     */
    private void updateDateView() {
        LogUtil.e("flow curDate:"+currentDate);
        if (!selectingDate) {
            selectStatusImage.setBackgroundResource(R.drawable.open);
        } else {
            selectStatusImage.setBackgroundResource(R.drawable.close);
        }
        // Only the month part of currentDate is formatted for the header.
        String curDate = TimeUtil.tranfTimeFormat2(FlowStatiticsActivity2.this,currentDate.substring(0,6));
        dateText.setText(curDate);
    }

    private void updateFlowLimit(){
        // "-1" is the default when nothing is cached, and it shows the not-set string instead of a
        // number.
        String flowLimit = myApp.getStringValue(watchData.getEid()+"flowmeterthreshold","-1");
        if(flowLimit.equals("-1")){
            flowLimit = "/"+getString(R.string.flow_statistics_setting_6);
        }else{
            // The cached value is divided by 1024 for M, or by 1024 twice for G when that exceeds
            // 500; for example "102400" gives "/100M" and "2097152" gives "/2G". A value that is
            // not an integer makes Integer.valueOf throw.
            if((Integer.valueOf(flowLimit)/1024)<=500){
                flowLimit = "/"+(Integer.valueOf(flowLimit)/1024)+"M";
            }else{
                flowLimit = "/"+(Integer.valueOf(flowLimit)/1024/1024)+"G";
            }
        }
        flowLimitText.setText(flowLimit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back: {
                finish();
            }
            break;
            //选择日期
            case R.id.view_flow_select:
                // Flags the dialog as open and queues a header redraw so the icon changes.
                selectingDate = true;
                messageHandler.sendEmptyMessage(2);
                FlowStatUtil.openSelectDateDialog(FlowStatiticsActivity2.this, currentDate,
                        new DialogClickListener() {
                            // The first listener only closes the selection state and redraws the
                            // header.
                            @Override
                            public void onClick(View v, String content) {
                                selectingDate = false;
                                messageHandler.sendEmptyMessage(2);
                            }
                        }, new DialogClickListener() {
                            // The second listener receives the chosen month in content and
                            // compares it with the present month.
                            @Override
                            public void onClick(View v, String content) {

                                selectingDate = false;
                                messageHandler.sendEmptyMessage(2);
                                // Same month: reset the range to the start of this month through
                                // today and reload.
                                if(TimeUtil.compareMonthIsCurMon(content,new Date())==0){
                                    currentDate = TimeUtil.getDay();
                                    monthStartDate = FlowStatUtil.getFirstDateFormMonth(currentDate);
                                    requestMeterFlow();
                                }else if(TimeUtil.compareMonthIsCurMon(content,new Date())>0){
                                    if(dateText.getText().equals(getString(R.string.the_current_month))){
                                        currentDate = TimeUtil.getDay();
                                    }else{
                                        currentDate = TimeUtil.getDay();
                                        monthStartDate = FlowStatUtil.getFirstDateFormMonth(currentDate);
                                        requestMeterFlow();
                                    }
                                    ToastUtil2.show(FlowStatiticsActivity2.this, getString(R.string.flow_statistics_surpass_month));
                                }else{
                                    if("".equals(content)){
                                        currentDate = TimeUtil.getDay();
                                        monthStartDate = FlowStatUtil.getFirstDateFormMonth(currentDate);
                                    }
                                    // A past month spans its first day through day "31" of that
                                    // month.
                                    monthStartDate = content+"01";
                                    currentDate = content+"31";
                                    requestMeterFlow();
                                }
                            }
                        });
                break;
            case R.id.watch_status0:
                //进入流量监控设置界面
                Intent intent0 = new Intent(FlowStatiticsActivity2.this,FlowStatiticsSettingsActivity.class);
                // Passes the cached limit, or "-1" if none, to the settings screen.
                String flowLimit = myApp.getStringValue(watchData.getEid()+"flowmeterthreshold","-1");
                intent0.putExtra("flowmeterthreshold",flowLimit);
                startActivity(intent0);
                break;
            case R.id.watch_status1:
                //进入应用排行界面
                Intent intent1 = new Intent(FlowStatiticsActivity2.this,AppUsageFlowActivity.class);
                // The ranking screen receives the last day of the shown range.
                intent1.putExtra("flowMonth",currentDate);
                startActivity(intent1);
                break;
            default:
                break;

        }
    }

    @Override
    public void doCallBack(final JSONObject cloudpara, final JSONObject cloudPL) {
        int cid = (Integer) cloudPL.get("CID");
        // rc is read once here; only the threshold branch checks it.
        int rc = CloudBridgeUtil.getCloudMsgRC(cloudPL);
        switch (cid){
            // Limit reply: on rc 1 a non-null, non-empty value is cached and shown; other replies
            // leave the cache alone.
            case 60022:
                //获取流量设置信息
                if(rc==1){
                    JSONObject plObj = (JSONObject) cloudPL.get("PL");
                    String flowLimit = (String) plObj.get("flowmeterthreshold");
                    if(flowLimit!=null&&!flowLimit.equals("")){
                        myApp.setValue(watchData.getEid()+"flowmeterthreshold",flowLimit);
                        updateFlowLimit();
                    }
                }
                break;
            // Parses PL's cur_flowmeter into points, merges them into flowPoints with
            // compareFlowDataToArray and queues a redraw; parse errors are only logged.
            case 30012:
                try {
                    LogUtil.e("FlowStatitics2:"+cloudPL.toJSONString());
                    JSONObject plobj = (JSONObject) cloudPL.get("PL");
                    ArrayList<flowStatiticsPointDate> list = new ArrayList<>();
                    FlowStatUtil.parseCurFlowStatiticsData((JSONObject) plobj.get("cur_flowmeter"),list);
                    flowPoints = FlowStatUtil.compareFlowDataToArray(flowPoints,list);
                    messageHandler.sendEmptyMessage(1);
                }catch (Exception e){
                    LogUtil.e("e2e message error:"+e.toString());
                }
        }
    }
}
