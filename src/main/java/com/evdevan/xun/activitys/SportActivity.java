/*
 * Shows a watch wearer's daily steps, the latest sport record, the ranking and the challenge on
 * one screen, and opens detail screens from each section. onCreate builds state and views, then
 * asks PersonalAuth whether sport data may be shown; only after consent does it call
 * requestSnapshot and requestSettings. The snapshot response triggers the day-steps request, which
 * in turn asks the watch for current steps. Network callbacks fill sportSnapMap, dayStepsList,
 * totalsMap and updateTime, then post handler codes 1 and 2 so bindSportDetail and bindStepsView
 * redraw from that shared state. The step target comes from local storage in onResume and from the
 * cloud map value in doCallBack.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DeviceDataManager;
import com.welderex.wear.MessageCallback;
import com.welderex.wear.ServerConfig;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.MyHandler;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.Sport2Utils;
import com.evdevan.xun.utils.StepsUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;
import com.evdevan.xun.views.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Implements CloudCallback so requestMapValue, requestDeviceParams and requestCurrentSteps all
 * report back through doCallBack, which tells them apart by the CID of the returned message.
 */
public class SportActivity extends NormalActivity implements View.OnClickListener, CloudCallback {

    private RelativeLayout curSportLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout rankLayout;
    private RelativeLayout sportLayout;
    private RelativeLayout challLayout;

    /**
     * Set in initHandler; code 1 redraws the sport, rank and challenge cards and code 2 redraws
     * the steps card, so network callbacks only post a code instead of touching views directly.
     */
    private MyHandler handler;

    private WatchData watchData;
    private RoundProgressBar stepsProgressBar;
    private BarChart stepsChart;
    private ImageButton menuButton;

    /**
     * Keys read by bindSportDetail and onClick (rank_0, rank_1, name, distance, stime, etime,
     * type, count, latestrank); values are cast to String, so parseSportSnapListByResult must
     * store strings.
     */
    private Map sportSnapMap;
    /**
     * Starts with the default data from Sport2Utils so the chart can draw before any response;
     * both the day-steps response and the 30012 callback parse new data into this same list.
     */
    private List dayStepsList;
    /**
     * Stays null until a response supplies a time; bindStepsView only formats it when it is not
     * null.
     */
    private String updateTime;
    /**
     * Holds the server's day totals under totalkilocalorie and totalkilometer; when non-empty they
     * replace the values bindStepsView computes from the step count.
     */
    private Map totalsMap;

    private TextView targetText;
    private TextView curStepText;
    private TextView updateTimeText;
    private TextView distanceText;
    private TextView distanceUnitText;
    private TextView calorieText;
    private TextView calorieUnitText;
    private TextView extraInfoText;
    private ConstraintLayout stepLayout0;
    private ConstraintLayout stepLayout1;

    private TextView rankInfo1;
    private TextView rankInfo2;
    private TextView sportInfo1;
    private TextView sportInfo2;
    private TextView sportInfo3;
    private ConstraintLayout recordLayout0;
    private ConstraintLayout recordLayout1;
    private TextView challInfo1;
    private TextView challInfo2;

    /**
     * Must be a decimal integer string, because refreshTarget passes it to Integer.valueOf to set
     * the progress maximum.
     */
    private String stepsTarget = "8000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);

        // initHandler has to run first: it loads watchData and creates the handler, and initView
        // reads watchData and posts to the handler.
        initHandler();
        initData();
        initView();
        bindClickListeners();
        // Chart parameters are set only after initView has found stepsChart.
        Sport2Utils.initChartParms(stepsChart);

        PersonalAuth.getAuthResultFromCloud(
                myApp.getCurUser().getFocusWatch().getEid(),
                "sport",
                myApp,
                new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int code, String result) {
                // Data is loaded only if sport access is already authorised or an admin accepts
                // the dialog; a non-admin gets a notice and nothing is requested.
                if (!PersonalAuth.isSportAuthorised(myApp, myApp.getCurUser().getFocusWatch().getEid())) {
                    if (myApp.isMeAdmin(myApp.getCurUser().getFocusWatch())) {
                        PersonalAuth.showSportAuthorisedDialog(
                                SportActivity.this,
                                myApp,
                                myApp.getCurUser().getEid(),
                                myApp.getCurUser().getFocusWatch().getEid(),
                                new PersonalAuth.DialogClickListener() {
                            @Override
                            public void onClick(int i) {
                                // Choice 1 means consent and starts loading; any other choice
                                // closes the screen.
                                if (i == 1) {
                                    requestSnapshot();
                                    requestSettings();
                                }else{
                                    finish();
                                }
                            }
                        });
                    }else{
                        PersonalAuth.showSportAuthorisedNotAdminDialog(SportActivity.this, myApp);
                    }
                }else{
                    requestSnapshot();
                    requestSettings();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored value is keyed by the watch eid plus "steps_target_level". A stored "8000" is
        // treated as not set, so a target already received from the cloud, say "10000", is kept;
        // any other stored value, say "12000", replaces it.
        String stepsTargetSet = myApp.getStringValue(watchData.getEid()+"steps_target_level", "8000");
        if (!stepsTargetSet.equals("8000")) {
            stepsTarget = stepsTargetSet;
        }
        // Runs even when nothing changed, so the label and progress maximum match stepsTarget
        // every time the screen returns.
        refreshTarget();
    }

    /**
     * Asks for one day only, since stime and etime are both today's date from TimeUtil.getDay.
     */
    private void requestDaySteps(){
        JSONObject js = new JSONObject();
        js.put("eid", watchData.getEid());
        js.put("stime", TimeUtil.getDay());
        js.put("etime", TimeUtil.getDay());
        js.put("type", 1);
        String body = js.toJSONString();

        NetworkRequestUtils.getInstance(this).getNetWorkRequest(
                body,
                myApp.getNetService().getSessionId(),
                myApp.getToken(),
                ServerConfig.getInstance().getBaseUrl()+"/v2/getDaySteps",
                new NetworkRequestUtils.OperationCallback() {
            @Override
            public void onFail(String s) {
                LogUtil.e("result:"+s);
            }

            @Override
            public void onSuccess(String s) {
                // Order matters: parseDaySteps fills dayStepsList, updateTime and totalsMap before
                // the redraw codes are posted, and requestCurrentSteps asks the watch for fresher
                // hourly steps that later arrive as CID 30012.
                LogUtil.e("result:"+s);

                parseDaySteps(s);

                myApp.getNetService().requestCurrentSteps(watchData.getEid(),  334, 10000*3, true, SportActivity.this);

                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * First request of the loading chain; requestDaySteps is started only from its success
     * callback, so a failed snapshot also leaves the step data unrequested.
     */
    private void requestSnapshot(){
        JSONObject js = new JSONObject();
        js.put("eid", watchData.getEid());
        js.put("type", 0);
        String body = js.toJSONString();

        NetworkRequestUtils.getInstance(this).getNetWorkRequest(
                body,
                myApp.getNetService().getSessionId(),
                myApp.getToken(),
                ServerConfig.getInstance().getBaseUrl()+"/v2/getSnapshotData",
                new NetworkRequestUtils.OperationCallback() {
            @Override
            public void onFail(String s) {
                LogUtil.e("result:"+s);
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.e("result:"+s);
                parseSnapshot(s);
                requestDaySteps();
            }
        });
    }

    /**
     * Both answers arrive in doCallBack: the step target as CID 60022 and device parameters as CID
     * 10262; nothing is requested when the net service is null.
     */
    private void requestSettings(){
        if (myApp.getNetService() != null) {
            myApp.getNetService().requestMapValue(watchData.getEid(), "steps_target_level", this);
            myApp.getNetService().requestDeviceParams(watchData.getEid(), this);
        }

    }

    private void initHandler(){
        // The eid passed by the caller picks the watch; every later request and every started
        // activity uses watchData.getEid().
        String curEid = getIntent().getStringExtra("watchEid");
        watchData = myApp.getCurUser().queryWatchDataByEid(curEid);

        handler = new MyHandler(this, new MessageCallback() {
            @Override
            public void onCallback(int what) {
                switch (what) {
                    case 1:
                        bindSportDetail();
                        break;
                    case 2:
                        bindStepsView();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The five section layouts and the menu button share this activity's onClick, which switches
     * on the view id.
     */
    private void bindClickListeners(){
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.sport_move_title);;
        View back = findViewById(R.id.iv_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        curSportLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        sportLayout.setOnClickListener(this);
        challLayout.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    /**
     * The response nests JSON: datajs holds an object keyed by today's date, and that object
     * carries updatetime, datalist and the two day totals. Nothing changes unless code is 0.
     */
    private void parseDaySteps(String dataStr){
        if (Sport2Utils.getIntFromResult(dataStr,"code") == 0){
            String datajs = Sport2Utils.getStringFromResult(dataStr, "datajs");

            // Keyed by the same TimeUtil.getDay() string that was sent as stime, so the lookup
            // matches only while the day has not changed since the request.
            String comjs = Sport2Utils.getStringFromResult(datajs, TimeUtil.getDay());
            updateTime = Sport2Utils.getStringFromResult(comjs, "updatetime");
            String curDayStepsList = Sport2Utils.getStringFromResult(comjs, "datalist");

            totalsMap.put("totalkilocalorie", Sport2Utils.getStringFromResult(comjs,"totalkilocalorie"));
            totalsMap.put("totalkilometer", Sport2Utils.getStringFromResult(comjs,"totalkilometer"));

            Sport2Utils.parseCurDaysData(dayStepsList, curDayStepsList);
        }
    }

    /**
     * On code 0 the map is cleared before the new entries go in, so keys missing from a newer
     * snapshot do not linger; on any other code the old snapshot stays.
     */
    private void parseSnapshot(String dataStr){
        if (Sport2Utils.getIntFromResult(dataStr,"code") == 0){
            sportSnapMap.clear();
            sportSnapMap.putAll(Sport2Utils.parseSportSnapListByResult(dataStr));
        }
    }

    private void refreshTarget(){
        targetText.setText(getString(R.string.steps_target_step,stepsTarget));
        // With stepsTarget "8000" the ring's maximum is 8000, so 4000 steps fills half of it.
        stepsProgressBar.setMax(Integer.valueOf(stepsTarget));
    }

    /**
     * Each section falls back to placeholders when its key is missing, so the card can be drawn
     * before the snapshot arrives, as initView does.
     */
    private void bindSportDetail(){

         String latestrank_0 = (String) sportSnapMap.get("rank_0");
         String latestrank_1 = (String) sportSnapMap.get("rank_1");
         String name = (String) sportSnapMap.get("name");
         String distance = (String) sportSnapMap.get("distance");
         // calorie holds the result of CalcSportDura over stime and etime and is shown with the
         // sport_running_duration string below.
         String calorie = Sport2Utils.CalcSportDura(
                (String) sportSnapMap.get("stime"),
                (String) sportSnapMap.get("etime")
        );
        String type = (String) sportSnapMap.get("type");
        // Both rank values are needed; if either is missing both lines show "--", which onClick
        // also checks to refuse opening the ranking.
        if (latestrank_0 != null && latestrank_1 != null){
            rankInfo1.setText(getString(R.string.sport_step_area_data, Sport2Utils.formatStrPerCent(latestrank_0,"%")));
            rankInfo2.setText(getString(R.string.sport_step_count_data, Sport2Utils.formatStrPerCent(latestrank_1,"%")));
        }else{
            rankInfo1.setText("--");
            rankInfo2.setText("--");
        }

        if (type == null){
            recordLayout0.setVisibility(View.VISIBLE);
            recordLayout1.setVisibility(View.VISIBLE);
            sportInfo3.setVisibility(View.GONE);
            sportInfo1.setText("--");
            sportInfo2.setText("--");
        }else{
            recordLayout0.setVisibility(View.VISIBLE);
            recordLayout1.setVisibility(View.VISIBLE);
            sportInfo3.setVisibility(View.GONE);
            // Types "6" and "11" are shown with a count and the rope-jump unit; all other types
            // show the distance in metres formatted as km or m, or a fixed text when distance is
            // blank.
            if ("6".equals(type)|| "11".equals(type)){
                String number = (String) sportSnapMap.get("count");
                sportInfo1.setText(getString(R.string.sport_running_steps,
                        Sport2Utils.getRunningTypeInfo(SportActivity.this,type),
                        number+getString(R.string.sport_rope_jump_unit)));
            }else {
                if (StringUtils2.isBlank(distance)) {
                    sportInfo1.setText(getString(R.string.sport_running_steps_0));
                }else{
                    sportInfo1.setText(getString(R.string.sport_running_steps,
                            Sport2Utils.getRunningTypeInfo(SportActivity.this,type),
                            StepsUtil.formatKiloByMeter(Double.parseDouble(distance),
                                    getString(R.string.unit_kilometer),
                                    getString(R.string.unit_meter))));

                }
            }
            sportInfo2.setText(getString(R.string.sport_running_duration,calorie));
        }

        // With no challenge name, challInfo2 is shown in place of challInfo1.
        if (name == null){
            challInfo1.setVisibility(View.GONE);
            challInfo2.setVisibility(View.VISIBLE);
        }else{
            challInfo1.setVisibility(View.VISIBLE);
            challInfo2.setVisibility(View.GONE);
            challInfo1.setText(name);
        }
    }

    private void bindStepsView(){
        if (updateTime != null) {
            updateTimeText.setVisibility(View.VISIBLE);
            updateTimeText.setText(getString(R.string.steps_update_time,TimeUtil.getDayTime(updateTime)));
        }else{
            updateTimeText.setVisibility(View.VISIBLE);
        }
        // Draws dayStepsList into the chart and returns the step count that the ring, the number
        // and the distance and calorie estimates use.
        int step = Sport2Utils.setBarChartLoadData(this, dayStepsList, stepsChart);

        curStepText.setText(""+step);

        refreshTarget();

        // A count of 0 leaves the ring's previous progress in place.
        if (step > 0){
            stepsProgressBar.setProgress(step);
        }

        if (step > 0){
            stepLayout0.setVisibility(View.VISIBLE);
            stepLayout1.setVisibility(View.VISIBLE);
            distanceUnitText.setVisibility(View.VISIBLE);
            calorieUnitText.setVisibility(View.VISIBLE);
            extraInfoText.setVisibility(View.GONE);
            // Distance and calories are first estimated from the step count; server totals, when
            // present, override them below.
            double meter = StepsUtil.calcMeterBySteps(myApp, String.valueOf(step));
            String meterStr = StepsUtil.formatKiloByMeter(StepsUtil.calcMeterBySteps(myApp, String.valueOf(step)),
                    getString(R.string.unit_kilometer),
                    getString(R.string.unit_meter));
            // For 1500 m the km branch trims the last two characters of meterStr; for 800 m one
            // character is trimmed. The unit then goes into distanceUnitText.
            if (meter > 1000){
                distanceText.setText(meterStr.substring(0,meterStr.length()-2));
                distanceUnitText.setText(getString(R.string.unit_kilometer));
            }else{
                distanceText.setText(meterStr.substring(0,meterStr.length()-1));
                distanceUnitText.setText(getString(R.string.unit_meter));
            }
            String cal = String.valueOf(StepsUtil.calcCalBySteps(myApp, String.valueOf(step)));
            calorieText.setText(cal);
            calorieUnitText.setText(getString(R.string.unit_kiloCard));

            // A non-empty server total wins over the estimate and is always labelled in
            // kilometres.
            if (totalsMap.get("totalkilometer") != null && !"".equals(totalsMap.get("totalkilometer"))) {
                distanceText.setText((String)totalsMap.get("totalkilometer"));
                distanceUnitText.setText(getString(R.string.unit_kilometer));
            }
            if (totalsMap.get("totalkilocalorie") != null && !"".equals(totalsMap.get("totalkilocalorie"))) {
                calorieText.setText((String)totalsMap.get("totalkilocalorie"));
                calorieUnitText.setText(getString(R.string.unit_kiloCard));
            }
        }else {
            stepLayout0.setVisibility(View.VISIBLE);
            stepLayout1.setVisibility(View.VISIBLE);
            extraInfoText.setVisibility(View.GONE);
            distanceUnitText.setVisibility(View.GONE);
            calorieUnitText.setVisibility(View.GONE);
            distanceText.setText("--");
            calorieText.setText("--");
        }
    }

    private void initData(){
        // Must run before initView, since initView posts codes 1 and 2 whose bind methods read
        // these maps and this list.
        sportSnapMap = new HashMap<String, String>();
        totalsMap = new HashMap<String, String>();
        dayStepsList = new ArrayList<>();
        // Default entries let the first bindStepsView draw a chart before any server data.
        dayStepsList.addAll(Sport2Utils.initSportListByDefaultData());
    }

    private void initView(){
        curSportLayout = findViewById(R.id.layout_cur_sport);
        timeLayout = findViewById(R.id.layout_time);
        rankLayout = findViewById(R.id.layout_rank);
        sportLayout = findViewById(R.id.layout_sport);
        challLayout = findViewById(R.id.layout_chall);

        stepsProgressBar = findViewById(R.id.round_progressbar_value);
        stepsChart = findViewById(R.id.chart);
        menuButton = findViewById(R.id.iv_title_menu);

        targetText = findViewById(R.id.sport_target);
        curStepText = findViewById(R.id.sport_cur_step);
        updateTimeText = findViewById(R.id.sport_update_time);
        distanceText = findViewById(R.id.time_show_info1);
        distanceUnitText = findViewById(R.id.time_show_info11);
        calorieText = findViewById(R.id.time_show_info2);
        calorieUnitText = findViewById(R.id.time_show_info22);
        extraInfoText = findViewById(R.id.time_show_info3);
        stepLayout0 = findViewById(R.id.layout_step_0);
        stepLayout1 = findViewById(R.id.layout_step_1);

        rankInfo1 = findViewById(R.id.time_rank_info1);
        rankInfo2 = findViewById(R.id.time_rank_info2);
        sportInfo1 = findViewById(R.id.time_sport_info1);
        sportInfo2 = findViewById(R.id.time_sport_info2);
        sportInfo3 = findViewById(R.id.time_sport_info3);
        recordLayout0 = findViewById(R.id.layout_record_0);
        recordLayout1 = findViewById(R.id.layout_record_1);
        challInfo1 = findViewById(R.id.time_chall_info1);
        challInfo2 = findViewById(R.id.time_chall_info2);

        rankInfo1.setText("--");
        rankInfo2.setText("--");

        menuButton.setBackgroundResource(R.drawable.setting);

        // Only an admin of this watch gets the settings button that opens SportSettingActivity.
        if (myApp.getCurUser().isMeAdminByWatch(watchData)) {
            menuButton.setVisibility(View.VISIBLE);
        }else{
            menuButton.setVisibility(View.GONE);
        }

        // The sport record card is hidden when the current watch config enables
        // switch_motion_record.
        if (myApp.getCurWatchConfigData().isSwitch_motion_record()){
            sportLayout.setVisibility(View.GONE);
        }else{
            sportLayout.setVisibility(View.VISIBLE);
        }

        // Draws the placeholder state at once; real data redraws the same views later through the
        // same codes.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);

        // The device type, current version and serial number choose the config whose flag can hide
        // the challenge card.
        if (myApp.getConfigFormDeviceType(watchData.getDeviceType(), watchData.getVerCur(), watchData.getMachSn()).getSwitch_hide_challenge()){
            challLayout.setVisibility(View.GONE);
        }else{
            challLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void doCallBack(JSONObject recv_js, JSONObject return_js) {
        // rc 1 is taken as success for CIDs 60022 and 10262; the 30012 branch does not check rc.
        int CID = (int)return_js.get("CID");
        int rc = CloudBridgeUtil.getCloudMsgRC(return_js);
        switch (CID){
            case 60022:
                if (rc == 1){
                    JSONObject PL = (JSONObject)return_js.get("PL");
                    String target = (String) PL.get("steps_target_level");
                    // An empty or missing target leaves the current stepsTarget, so a failed
                    // lookup never blanks the ring maximum.
                    if (target != null && !target.equals("")){
                        stepsTarget = target;
                        refreshTarget();
                    }
                }
                break;
            case 30012:
                // Any failure while reading the current steps is caught and printed, and code 2 is
                // still posted, so the steps card redraws with whatever data it already has.
                try {
                    JSONObject PL = (JSONObject) new JSONObject(return_js).get("PL");
                    Objects.requireNonNull(PL);
                    JSONArray curhourSteps = (JSONArray) PL.get("cur_hourSteps");
                    //daliy summary
                    totalsMap.put("totalkilocalorie", Sport2Utils.getStringFromResult(PL.toString(),"totalkilocalorie"));
                    totalsMap.put("totalkilometer", Sport2Utils.getStringFromResult(PL.toString(),"totalkilometer"));

                    Sport2Utils.parseCurDaysData(this.dayStepsList, curhourSteps.toString());

                    // The update time becomes the moment this answer arrived, not a time reported
                    // by the watch.
                    updateTime = TimeUtil.getTimeStampLocal();

                } catch(Exception e1) {
                    e1.printStackTrace();
                }

                handler.sendEmptyMessage(2);
                break;
            case 10262:
                if (rc == 1){
                    JSONObject pl = CloudBridgeUtil.getCloudMsgPL(return_js);
                    // The device parameters are parsed into watchData and then saved through
                    // DeviceDataManager, so the updated watch data is stored.
                    myApp.parseDevicePl(watchData, pl);
                    LogUtil.i("devicepl"+pl.toJSONString());
                    DeviceDataManager.getInstance(getApplicationContext()).saveWatchData(watchData);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.iv_title_menu:
                intent = new Intent(this, SportSettingActivity.class);
                intent.putExtra("steps_target_level",stepsTarget);
                intent.putExtra("watchEid", watchData.getEid());
                startActivity(intent);
                break;
            case R.id.layout_cur_sport:
            case R.id.layout_time:
                intent = new Intent(this, SportStepsActivity.class);
                intent.putExtra("steps_target_level",stepsTarget);
                intent.putExtra("watchEid", watchData.getEid());
                startActivity(intent);
                break;
            case R.id.layout_rank:
                // The check matches the "--" placeholder set by bindSportDetail and initView, so
                // the ranking opens only after both rank values arrived.
                if (rankInfo1.getText().toString().contains("--"))
                {
                    ToastUtil2.showToast(this,getString(R.string.sports_yestoday_no_ranking));
                    return;
                }
                intent = new Intent(this, SportRankActivity.class);
                // Passes latestrank from the snapshot, which is null if the snapshot had no such
                // key.
                intent.putExtra("latestrank", (String) sportSnapMap.get("latestrank"));
                intent.putExtra("watchEid", watchData.getEid());
                startActivity(intent);
                break;
            case R.id.layout_sport:
                // The running screen is blocked only when both sport lines hold "--", which
                // bindSportDetail sets when the snapshot has no type.
                if (sportInfo1.getText().toString().contains("--")
                    && sportInfo2.getText().toString().contains("--")) {
                    ToastUtil2.showToast(this, getString(R.string.sport_step_hint));
                    return;
                }
                intent = new Intent(this, SportRunningActivity.class);
                intent.putExtra("watchEid", watchData.getEid());
                startActivity(intent);
                break;
            case R.id.layout_chall:
                intent = new Intent(this, SportChallActivity.class);
                intent.putExtra("watchEid", watchData.getEid());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
