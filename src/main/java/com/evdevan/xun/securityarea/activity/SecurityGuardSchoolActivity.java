/*
 * Lets an admin view and edit a watch's school guard settings (arrival and leaving time entries,
 * travel mode, holiday and deviation switches, and a latest time) and saves them to the cloud as
 * one JSON value. onCreate fetches the guard setting and the watch's zones over the net service.
 * loadGuardList splits the stored times into an arrival list and a leaving list, each shown by its
 * own adapter, and bindSettingsToViews copies the bean into the views. Edits change those lists
 * and the shared schoolGuard bean in place, through pickers here or through child screens whose
 * results come back in onActivityResult. Saving merges both lists back into the bean; with the
 * deviation switch on, it first plans a route from the home zone to the school zone and uploads
 * it, and stores the settings only if that upload succeeds.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.IntegralRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudRequestManager;
import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.securityarea.adapter.ArriveSchoolTimeAdapter;
import com.evdevan.xun.securityarea.adapter.GuardSchoolTimeAdapter;
import com.evdevan.xun.securityarea.bean.NormalEFBean;
import com.evdevan.xun.securityarea.bean.SchoolGuardBean;
import com.evdevan.xun.securityarea.bean.SchoolGuardTimeBean;
import com.evdevan.xun.securityarea.view.TimePickerDialog;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * Acts as its own click and toggle listener, and onClick and onCheckedChanged tell the sources
 * apart by comparing against the stored view fields, so initViews must assign those fields before
 * bindClickListeners runs.
 */
public class SecurityGuardSchoolActivity extends NormalAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private ImageButton backButton;
    private Button saveButton;
    private ToggleButton guardToggle, holidayToggle;

    private ConstraintLayout goSchoolLayout;
    private TextView goSchoolTimeText;

    private ConstraintLayout afterSchoolLayout;
    private TextView afterSchoolTimeText;

    private RecyclerView leaveTimeList;
    private ConstraintLayout addLeaveItemLayout;

    private ConstraintLayout latestTimeLayout;
    private TextView latestTimeText;

    private ToggleButton deviationToggle;
    private RecyclerView arriveTimeList;
    private ConstraintLayout addArriveItemLayout;

    private CardView travelModeCard;
    private TextView travelModeText;

    private GuardSchoolTimeAdapter guardTimeAdapter;
    private ArriveSchoolTimeAdapter arriveTimeAdapter;

    /**
     * Index of the leaving row opened for editing; onActivityResult reads it back for request code
     * 1 to replace or remove that row, and both add handlers set it to -1.
     */
    private int selectedGuardPosition;
    /**
     * Index of the arrival row opened for editing, read back in onActivityResult for request code
     * 4.
     */
    private int selectedArrivePosition;

    /**
     * Overlays that setGuardEnabledUi shows while the guard is off and hides while it is on.
     */
    private View maskView1, maskView2, maskView4, maskView5, maskView6 ;

    /**
     * Zone beans parsed from the last zone reply; loadNormalZones replaces the whole list on every
     * reply with result code 1.
     */
    private List normalEfList;
    BralalorApp app;
    private WatchData watch;
    private SchoolGuardBean schoolGuard;
    /**
     * Set by parseZoneCoordinates from zones whose name equals the localized home or school label;
     * planRoute uses them as start and end, and they keep their old values if a later reply has no
     * matching zone.
     */
    private LatLng homeLatLng, schoolLatLng;
    /**
     * Which picker was opened last: 2 for the latest-time picker, 3 for go-school minutes, 4 for
     * after-school minutes; the shared confirm callbacks branch on it.
     */
    private int pickerType;
    private TimePickerDialog timePickerDialog;

    /**
     * Fallback entries, used when the cloud has no setting or a list comes back empty. Their pairs
     * 18,12 and 6,24 each add up to 30, which bindSettingsToViews shows as minutes, and the days
     * string marks five of the seven days.
     */
    private SchoolGuardTimeBean defaultGoSchool = new SchoolGuardTimeBean("0000000010", "1", "08:00", "1111100", "18,12");
    private SchoolGuardTimeBean defaultLeaveSchool = new SchoolGuardTimeBean("0000000020", "2", "16:00", "1111100", "6,24");
    /**
     * Combined list of all entries; after loadGuardList it refers to the bean's own times list,
     * and saveGuardSettings refills it from the two split lists.
     */
    private List allTimes = new ArrayList();
    private List leaveSchoolList = new ArrayList();
    private List arriveSchoolList = new ArrayList();
    private List cpygoSchoolList = new ArrayList();
    private List cpyleaveSchoolList = new ArrayList();
    /**
     * Way points as "longitude,latitude" strings plus the route duration, written by the route
     * search callbacks and read by sendRouteInfo.
     */
    private List routePoints = new ArrayList();
    private int routeDuration = 0;

    /**
     * Set by both picker confirms and cleared on save; nothing in this class reads it.
     */
    private boolean pendingChange = false;

    private int selectedIndex=-1;
    /**
     * Starts true, so until the first zone reply arrives, neither the toggles nor save show the
     * no-zone dialog.
     */
    boolean hasNormalZones = true;

    /**
     * Choices for both minute pickers, filled by addinfomation with 5, 10, up to 60.
     */
    private ArrayList minuteOptions=new ArrayList();

    /**
     * Hides an add row once its list holds five entries; the latest-time row follows the leaving
     * list. For example, four leaving entries keep both leaving rows visible, and a fifth hides
     * them.
     */
    private void updateListVisibility(){
        if(leaveSchoolList.size() >= 5){
            latestTimeLayout.setVisibility(View.GONE);
        }else{
            latestTimeLayout.setVisibility(View.VISIBLE);
        }

        if(leaveSchoolList.size() >= 5){
            addLeaveItemLayout.setVisibility(View.GONE);
        }else{
            addLeaveItemLayout.setVisibility(View.VISIBLE);
        }

        if(arriveSchoolList.size() >= 5){
            addArriveItemLayout.setVisibility(View.GONE);
        }else{
            addArriveItemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges the seven-character days strings of all entries: a position becomes '1' if any entry
     * has '1' there, otherwise it keeps the first entry's character. For "1100000" and "0011000"
     * the result is "1111000". The list must not be empty because the seed is read from index 0;
     * loadGuardList adds a default entry to each empty list.
     */
    private String buildDaysString(List list) {
        String[] daysArr = new String[7];
        StringBuilder builder1 = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            daysArr[i] = ((SchoolGuardTimeBean)list.get(0)).getDays().substring(i, i + 1);
        }
        for (int j = 0; j < list.size(); j++) {
            for (int i = 0; i < 7; i++) {
                if (((SchoolGuardTimeBean)list.get(j)).getDays().charAt(i) == '1') {
                    daysArr[i] = ((SchoolGuardTimeBean)list.get(j)).getDays().substring(i, i + 1);
                }
            }
        }
        for (int i = 0; i < 7; i++) {
            builder1.append(daysArr[i]);
        }
        return builder1.toString();
    }

    /**
     * Requests the watch's zones and uses only a reply whose result code from getCloudMsgRC is 1.
     * hasNormalZones becomes true only when both the EFID1 and EFID2 keys are present, and then
     * parseZoneCoordinates picks out home and school. Nothing is sent while the net service is
     * null, so earlier state stays as it was.
     */
    private void loadNormalZones() {
        if(app.getNetService()!=null){
            CloudRequestManager.getInstance(app).requestNormalEF(watch.getEid(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject msgSend, JSONObject msgRet) {
                    int RC = CloudBridgeUtil.getCloudMsgRC(msgRet);
                    if (RC == 1) {
                        JSONObject pl = (JSONObject) msgRet.get("PL");
                        if (pl != null) {
                            hasNormalZones = pl.get("EFID1") != null && pl.get("EFID2") != null;
                            normalEfList = new ArrayList();
                            // Every payload value, whatever its key, is turned into text and
                            // parsed again with fastjson as a zone bean.
                            for (Map.Entry<String, Object> entry : pl.entrySet()) {
                                NormalEFBean bean = (NormalEFBean) JSON.parseObject(String.valueOf(entry.getValue()), NormalEFBean.class);
                                normalEfList.add(bean);
                            }
                            parseZoneCoordinates();
                        } else {
                            hasNormalZones = false;
                        }
                    }
                }
            });
        }
    }
    /**
     * Starts an asynchronous route search from home to school using the bean's mode: "1" driving,
     * "2" walking, "3" biking. The matching callback keeps only the first returned route line,
     * flattens every step's way points into routePoints, records its duration and then triggers
     * sendRouteInfo. Needs homeLatLng and schoolLatLng to have been set by parseZoneCoordinates.
     */
    private void planRoute() {
        // Declared final so each callback can destroy the search once its result is handled.
        final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                LogUtil.e("onGetWalkingRouteResult");
                // A missing or empty route list shows a failure toast and ends the save chain
                // here.
                if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                    routePoints.clear();
                    List<WalkingRouteLine.WalkingStep> steps = result.getRouteLines().get(0).getAllStep();
                    for (int i = 0; i < steps.size(); i++) {
                        List<LatLng> trackPoints = steps.get(i).getWayPoints();
                        for (int j = 0; j < trackPoints.size(); j++) {
                            LatLng track = trackPoints.get(j);
                            // Longitude is written before latitude in each point string.
                            String pointString = track.longitude + "," + track.latitude;
                            routePoints.add(pointString);
                        }
                    }
                    routeDuration = result.getRouteLines().get(0).getDuration();
                    // Posting through a new Handler runs sendRouteInfo as a later message on the
                    // calling thread's looper instead of inside the search callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            sendRouteInfo();
                        }
                    });
                } else {
                    ToastUtil2.showToast(SecurityGuardSchoolActivity.this, getString(R.string.guard_school_route_get_fail));
                }

                // The search is released on both the success path and the failure path.
                mSearch.destroy();
            }

            // Transit, mass transit, indoor and integral searches are never started here, so these
            // callbacks stay empty.
            public void onGetTransitRouteResult(TransitRouteResult result) {
            }

            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            }

            // Handles driving routes the same way the walking callback handles walking routes.
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                LogUtil.e("onGetDrivingRouteResult");
                if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                    routePoints.clear();
                    List<DrivingRouteLine.DrivingStep> steps = result.getRouteLines().get(0).getAllStep();
                    for (int i = 0; i < steps.size(); i++) {
                        List<LatLng> trackPoints = steps.get(i).getWayPoints();
                        for (int j = 0; j < trackPoints.size(); j++) {
                            LatLng track = trackPoints.get(j);
                            String pointString = track.longitude + "," + track.latitude;
                            routePoints.add(pointString);
                        }
                    }
                    routeDuration = result.getRouteLines().get(0).getDuration();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            sendRouteInfo();
                        }
                    });
                } else {
                    ToastUtil2.showToast(SecurityGuardSchoolActivity.this, getString(R.string.guard_school_route_get_fail));
                }
                mSearch.destroy();
            }

            public void onGetIndoorRouteResult(IndoorRouteResult result) {
            }

            // Handles biking routes the same way as the walking and driving callbacks.
            public void onGetBikingRouteResult(BikingRouteResult result) {
                LogUtil.e("onGetBikingRouteResult");
                if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                    routePoints.clear();
                    List<BikingRouteLine.BikingStep> steps = result.getRouteLines().get(0).getAllStep();
                    for (int i = 0; i < steps.size(); i++) {
                        List<LatLng> trackPoints = steps.get(i).getWayPoints();
                        for (int j = 0; j < trackPoints.size(); j++) {
                            LatLng track = trackPoints.get(j);
                            String pointString = track.longitude + "," + track.latitude;
                            routePoints.add(pointString);
                        }
                    }
                    routeDuration = result.getRouteLines().get(0).getDuration();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            sendRouteInfo();
                        }
                    });
                } else {
                    ToastUtil2.showToast(SecurityGuardSchoolActivity.this, getString(R.string.guard_school_route_get_fail));
                }
                mSearch.destroy();
            }

            public void onGetIntegralRouteResult(IntegralRouteResult result) {

            }
        };
        mSearch.setOnGetRoutePlanResultListener(listener);

        PlanNode start = PlanNode.withLocation(homeLatLng);
        PlanNode end = PlanNode.withLocation(schoolLatLng);

        if (schoolGuard.getTravel_mode().equals("1")) {
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(start)
                    .to(end));
        } else if (schoolGuard.getTravel_mode().equals("2")) {
            mSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(start)
                    .to(end));
        } else if (schoolGuard.getTravel_mode().equals("3")) {
            mSearch.bikingSearch((new BikingRoutePlanOption())
                    .from(start)
                    .to(end));
        } else {
            // For any other mode no search was started, so the object is released at once and
            // nothing is uploaded.
            mSearch.destroy();
        }
    }

    /**
     * Maps the stored mode to its label; a null mode or any value outside "1" to "3" falls back to
     * the walking label.
     */
    private String getTravelModeText() {
        String travelModeText = getString(R.string.guard_school_travel_mode_walk);
        if (schoolGuard.getTravel_mode() == null) {
            return travelModeText;
        }
        if (schoolGuard.getTravel_mode().equals("1")) {
            travelModeText = getString(R.string.guard_school_travel_mode_car);
        } else if (schoolGuard.getTravel_mode().equals("2")) {
            travelModeText = getString(R.string.guard_school_travel_mode_walk);
        } else if (schoolGuard.getTravel_mode().equals("3")) {
            travelModeText = getString(R.string.guard_school_travel_mode_ride);
        }
        return travelModeText;
    }

    /**
     * Writes the on/off flag into the bean as "1" or "0" and makes the screen match it. When
     * enabled, the settings rows and the holiday and deviation switches become clickable; when
     * disabled, they stop responding and the masks cover them. The guard switch itself is left
     * active so the guard can be turned back on.
     */
    private void setGuardEnabledUi(boolean enable) {
        if (enable) {
            schoolGuard.setOnoff("1");
            goSchoolLayout.setClickable(true);
            addArriveItemLayout.setClickable(true);
            afterSchoolLayout.setClickable(true);
            addLeaveItemLayout.setClickable(true);
            latestTimeLayout.setClickable(true);
            holidayToggle.setClickable(true);
            holidayToggle.setEnabled(true);
            deviationToggle.setClickable(true);
            deviationToggle.setEnabled(true);
            travelModeCard.setClickable(true);
            maskView1.setVisibility(View.GONE);
            maskView2.setVisibility(View.GONE);
            maskView4.setVisibility(View.GONE);
            maskView5.setVisibility(View.GONE);
            maskView6.setVisibility(View.GONE);
        } else {
            schoolGuard.setOnoff("0");
            goSchoolLayout.setClickable(false);
            addArriveItemLayout.setClickable(false);
            afterSchoolLayout.setClickable(false);
            addLeaveItemLayout.setClickable(false);
            latestTimeLayout.setClickable(false);
            holidayToggle.setClickable(false);
            holidayToggle.setEnabled(false);
            deviationToggle.setClickable(false);
            deviationToggle.setEnabled(false);
            travelModeCard.setClickable(false);
            maskView1.setVisibility(View.VISIBLE);
            maskView2.setVisibility(View.VISIBLE);
            maskView4.setVisibility(View.VISIBLE);
            maskView5.setVisibility(View.VISIBLE);
            maskView6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires only the views that onClick and onCheckedChanged handle; the deviation switch, the
     * travel card and both lists get their own listeners in initViews.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        goSchoolLayout.setOnClickListener(this);
        afterSchoolLayout.setOnClickListener(this);

        addLeaveItemLayout.setOnClickListener(this);
        latestTimeLayout.setOnClickListener(this);
        addArriveItemLayout.setOnClickListener(this);

        guardToggle.setOnCheckedChangeListener(this);
        holidayToggle.setOnCheckedChangeListener(this);
    }

    /**
     * Looks up every view and sets up both lists with their adapters. It must run before
     * bindClickListeners and before any network reply reaches bindSettingsToViews. The save button
     * starts disabled, and each edit handler enables it.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_title_back);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setEnabled(false);

        guardToggle = findViewById(R.id.guard_enable);
        holidayToggle = findViewById(R.id.festival_enable);

        goSchoolLayout = findViewById(R.id.cl_go_school_setting);
        goSchoolTimeText = findViewById(R.id.tv_go_school_time);

        afterSchoolLayout = findViewById(R.id.cl_after_school_setting);
        afterSchoolTimeText = findViewById(R.id.tv_after_school_time);

        leaveTimeList = findViewById(R.id.rv_leave_time);
        addLeaveItemLayout = findViewById(R.id.cl_add_leave_item);

        latestTimeLayout = findViewById(R.id.cl_latest_time);
        latestTimeText = findViewById(R.id.tv_latest_time);

        maskView1 = findViewById(R.id.view_mask1);
        maskView2 = findViewById(R.id.view_mask2);

        maskView4 = findViewById(R.id.view_mask4);
        maskView5 = findViewById(R.id.view_mask5);
        maskView6 = findViewById(R.id.view_mask6);

        arriveTimeList = findViewById(R.id.rv_arrive_time);
        addArriveItemLayout = findViewById(R.id.cl_add_arrive_item);

        deviationToggle = findViewById(R.id.deviation_enable);
        deviationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is false for changes made in code, such as bindSettingsToViews
                // restoring saved state, so only the user's taps change the bean.
                if (!buttonView.isPressed()) {
                    return;
                }
                // Users who are not admins get a toast, and the switch is flipped back to its
                // previous state.
                if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                    deviationToggle.setChecked(!isChecked);
                    return;
                }
                schoolGuard.setAlert_onoff(isChecked ? "1" : "0");
                saveButton.setEnabled(true);
            }
        });

        // Each adapter is given the same list object this class edits, so in-place changes need
        // only a notify call.
        arriveTimeAdapter = new ArriveSchoolTimeAdapter(this, arriveSchoolList);

        LinearLayoutManager layout1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        arriveTimeList.setLayoutManager(layout1);
        arriveTimeList.setAdapter(arriveTimeAdapter);
        arriveTimeAdapter.bindToRecyclerView(arriveTimeList);
        arriveTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while the guard is off, even though the row is still drawn
                // under its mask.
                if (schoolGuard.getOnoff().equals("1")) {
                    if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                        return;
                    }
                    selectedArrivePosition = position;
                    // The child screen gets the merged days of all arrival entries, the tapped
                    // entry, type 1 for arrival and the current list size; its result comes back
                    // under request code 4.
                    String daysString = buildDaysString(arriveSchoolList);
                    Intent intent = new Intent(SecurityGuardSchoolActivity.this, LeaveSchoolTimeSetActivity.class);
                    intent.putExtra("data", (Serializable)arriveSchoolList.get(position));
                    intent.putExtra("days", daysString);
                    intent.putExtra("type", 1);
                    intent.putExtra("list_size", arriveSchoolList.size());
                    startActivityForResult(intent, 4);
                }
            }
        });

        guardTimeAdapter = new GuardSchoolTimeAdapter(this, leaveSchoolList);

        LinearLayoutManager  layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        leaveTimeList.setLayoutManager(layoutManager);
        leaveTimeList.setAdapter(guardTimeAdapter);
        guardTimeAdapter.bindToRecyclerView(leaveTimeList);
        guardTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (schoolGuard.getOnoff().equals("1")) {
                    if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                        ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                        return;
                    }
                    selectedGuardPosition = position;
                    //传递所有离校时间
                    String daysString = buildDaysString(leaveSchoolList);

                    // Type 2 marks a leaving entry; the result comes back under request code 1.
                    Intent intent = new Intent(SecurityGuardSchoolActivity.this, LeaveSchoolTimeSetActivity.class);

                    intent.putExtra("data", (Serializable)leaveSchoolList.get(position));
                    intent.putExtra("days", daysString);
                    intent.putExtra("type", 2);
                    intent.putExtra("list_size", leaveSchoolList.size());
                    startActivityForResult(intent, 1);
                }
            }
        });

        travelModeCard = findViewById(R.id.cv_travel_mode);
        travelModeText = findViewById(R.id.tv_trael_mode);

        travelModeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SecurityGuardSchoolActivity.this, TravelModeSettingActivity.class);
                // The stored mode "1" to "3" is sent as index 0 to 2, and onActivityResult adds 1
                // back; walking, "2", is sent as 1. If no bean has loaded yet, the extra is left
                // out.
                if (schoolGuard != null) {
                    intent.putExtra("travel_mode", Integer.parseInt(schoolGuard.getTravel_mode()) - 1);
                }
                startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Returns early unless both zones were reported. Zones are matched by name against the
     * localized home and school labels, entries matching neither are skipped, and if several share
     * a name the last one wins.
     */
    private void parseZoneCoordinates() {
        if (!hasNormalZones) {
            return;
        }
        for (int i = 0; i < normalEfList.size(); i++) {
            double bdLat;
            double bdLng;
            if (((NormalEFBean)normalEfList.get(i)).getName().equals(getString(R.string.security_zone_home))) {
                bdLat = ((NormalEFBean)normalEfList.get(i)).getBdLat();
                bdLng = ((NormalEFBean)normalEfList.get(i)).getBdLng();
                homeLatLng = new LatLng(bdLat, bdLng);
                continue;
            }
            if (((NormalEFBean)normalEfList.get(i)).getName().equals(getString(R.string.security_zone_school))) {
                bdLat = ((NormalEFBean)normalEfList.get(i)).getBdLat();
                bdLng = ((NormalEFBean)normalEfList.get(i)).getBdLng();
                schoolLatLng = new LatLng(bdLat, bdLng);
            }
        }
    }



    /**
     * Fetches the saved guard setting and builds all local state from it. If the payload has no
     * usable value, a default bean is built around the two default entries. Entries of type "1" go
     * to the arrival list and all others to the leaving list, and a list left empty gets its
     * default entry, which keeps index 0 valid for later reads. The lists are appended to, not
     * cleared, so this runs once, from onCreate.
     */
    private void loadGuardList() {
        if(app.getNetService()!=null){
            app.getNetService().sendMapGetMsg(watch.getEid(), "guard_list_new", new CloudCallback() {
                @Override
                public void doCallBack(JSONObject msgSend, JSONObject msgRet) {
                    JSONObject pl = (JSONObject) msgRet.get("PL");
                    if (pl != null) {
                        String sm = (String) pl.get("guard_list_new");
                        schoolGuard = JSON.parseObject(sm, SchoolGuardBean.class);
                    }

                    if (schoolGuard == null) {
                        allTimes.add(defaultGoSchool);
                        allTimes.add(defaultLeaveSchool);
                        schoolGuard = new SchoolGuardBean("0", "1", "2", "0", allTimes, "18:00", "18:00", "1");
                    }
                    // From here on, allTimes is the bean's own list object.
                    allTimes = schoolGuard.getTimes();

                    for (int i = 0; i < allTimes.size(); i++) {
                        if (((SchoolGuardTimeBean)allTimes.get(i)).getType().equals("1")) {
                            arriveSchoolList.add(allTimes.get(i));
                        } else {
                            leaveSchoolList.add(allTimes.get(i));
                        }
                    }
                    if (arriveSchoolList.size() == 0) {
                        arriveSchoolList.add(defaultGoSchool);
                    }
                    if (leaveSchoolList.size() == 0) {
                        leaveSchoolList.add(defaultLeaveSchool);
                    }

                    // replaceData is given the same lists the adapters already hold; here it
                    // serves to redraw both lists.
                    arriveTimeAdapter.replaceData(arriveSchoolList);
                    guardTimeAdapter.replaceData(leaveSchoolList);

                    bindSettingsToViews();
                }
            });
        }
    }

    /**
     * Uploads the route duration, the way points and the watch id as a cloud message. Only a reply
     * with result code 1 continues to saveGuardSettings; any other code shows an error toast and
     * nothing is saved. If the net service is null, the message is not sent and no callback
     * follows.
     */
    private void sendRouteInfo() {
        MyMsgData mmd = new MyMsgData();
        mmd.setTimeout(20000);
        com.alibaba.fastjson.JSONObject jobject = new com.alibaba.fastjson.JSONObject();
        jobject.put("time", routeDuration);
        // Copies routePoints into a String array for the JSON payload.
        String[] routePointsStrings = new String[routePoints.size()];
        jobject.put("route_points", routePoints.toArray(routePointsStrings));
        jobject.put("TEID", watch.getEid());

        mmd.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject msgSend, JSONObject msgRet) {
                if (CloudBridgeUtil.getCloudMsgRC(msgRet) == 1) {
                    LogUtil.e("sendRouteInfo : sucess.");
                    saveGuardSettings();
                } else {
                    ToastUtil2.showToast(SecurityGuardSchoolActivity.this, getString(R.string.set_error));
                }
            }
        });
        mmd.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(52081, TimeUtil.generateMsgSN(), this.getMyApp().getToken(), jobject));
        if (getMyApp().getNetService() != null) {
            this.getMyApp().getNetService().sendNetMsg(mmd);
        }
    }

    /**
     * Rebuilds the bean's times with all arrival entries first and then all leaving entries,
     * serializes the whole bean with fastjson and stores it under the guard_list_new key. Only a
     * reply code of 1 shows the success toast and closes the screen; other codes leave the screen
     * open with no message.
     */
    private void saveGuardSettings() {
        // allTimes can be the very list the bean holds, so it is cleared first; otherwise every
        // entry would be added twice.
        allTimes.clear();
        allTimes.addAll(arriveSchoolList);
        allTimes.addAll(leaveSchoolList);
        schoolGuard.setTimes(allTimes);
        if (app.getNetService() != null) {
            LogUtil.e("sendSetToCloud : " + schoolGuard.toString());
            LogUtil.e("sendSetToCloud : " + JSON.toJSONString(schoolGuard));
            schoolGuard.setVersion("1");
            app.getNetService().sendMapSetMsg(watch.getEid(), watch.getFamilyId(), "guard_list_new", JSON.toJSONString(schoolGuard), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject msgSend, JSONObject msgRet) {
                    int RC = CloudBridgeUtil.getCloudMsgRC(msgRet);
                    if (RC == 1) {
                        Toast.makeText(getApplicationContext(), getString(R.string.save_successs), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Warns that the required zones are missing. The right button switches the guard off, in both
     * the bean and the UI, and opens the zone screen, and onResume reloads the zones when the user
     * returns. The left button flips the switch back only when the guard switch was the caller;
     * when save calls with null, cancel does nothing.
     */
    private void showNormalAreaDialog(CompoundButton buttonView) {
        new MiCustomDialog.Builder(this)
                .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                .setTitle(getString(R.string.not_set_normal_area))
                .setTvContent(getString(R.string.not_set_normal_area_tip))
                .setLeftText(getString(R.string.cancel))
                .setRightText(getString(R.string.security_zone_default_setting))
                .setClickListener(new MiCustomDialog.OnClickListener() {

                    @Override
                    public void onItemClick(Object object) {
                    }

                    @Override
                    public void onRightClick() {
                        if (buttonView != null) {
                            buttonView.setChecked(false);
                        }
                        setGuardEnabledUi(false);
                        SecurityGuardSchoolActivity.this.startActivity(new Intent(SecurityGuardSchoolActivity.this, SecurityZoneActivity.class));
                    }

                    @Override
                    public void onLeftClick() {
                        if (buttonView == guardToggle && buttonView != null) {
                            buttonView.setChecked(!buttonView.isChecked());
                        }
                    }
                })
                .setTouchOutsideCancel(false)
                .create().show();
    }

    /**
     * Copies the loaded bean into the views. The go-school and after-school minutes come from the
     * first entry of each list, as the sum of its two comma-separated numbers; with the defaults
     * both are 30. Setting the switches here does not enable save, because the listeners ignore
     * changes that are not user presses.
     */
    private void bindSettingsToViews() {
        travelModeText.setText(getTravelModeText());

        boolean guardEnabled = schoolGuard.getOnoff().equals("1");
        setGuardEnabledUi(guardEnabled);

        guardToggle.setChecked(schoolGuard.getOnoff().equals("1"));
        holidayToggle.setChecked(schoolGuard.getHoliday_onoff().equals("1"));
        deviationToggle.setChecked(schoolGuard.getAlert_onoff().equals("1"));

        String[] goOutFl = ((SchoolGuardTimeBean) arriveSchoolList.get(0)).getFl().split(",");
        goSchoolTimeText.setText(getString(R.string.guard_school_minute, "" + (Integer.parseInt(goOutFl[0]) + Integer.parseInt(goOutFl[1]))));
        String[] leaveFl = ((SchoolGuardTimeBean) leaveSchoolList.get(0)).getFl().split(",");
        afterSchoolTimeText.setText(getString(R.string.guard_school_minute, "" + (Integer.parseInt(leaveFl[0]) + Integer.parseInt(leaveFl[1]))));

        latestTimeText.setText(schoolGuard.getLast_time());
        updateListVisibility();
    }

    /**
     * Applies child screen results by request code: 1 edits or deletes a leaving row, 2 adds one,
     * 3 sets the travel mode, 4 edits or deletes an arrival row, and 5 adds one. Result code 2
     * means delete, and RESULT_OK carries the new or changed entry under "data". Each applied
     * result only enables save; nothing reaches the cloud until save is pressed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            SchoolGuardTimeBean bean = (SchoolGuardTimeBean) data.getSerializableExtra("data");
            leaveSchoolList.set(selectedGuardPosition, bean);
            guardTimeAdapter.notifyItemChanged(selectedGuardPosition);
            saveButton.setEnabled(true);
        } else if (requestCode == 1 && resultCode == 2) {
            // Removing a row shifts the rows after it, and notifyItemRemoved keeps the adapter's
            // positions in step.
            leaveSchoolList.remove(selectedGuardPosition);
            guardTimeAdapter.notifyItemRemoved(selectedGuardPosition);
            saveButton.setEnabled(true);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {//添加
            SchoolGuardTimeBean bean = (SchoolGuardTimeBean) data.getSerializableExtra("data");
            leaveSchoolList.add(bean);
            guardTimeAdapter.replaceData(leaveSchoolList);
            saveButton.setEnabled(true);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            int mode = data.getIntExtra("travel_mode", 0);
            // The returned index 0 to 2 is stored as "1" to "3".
            schoolGuard.setTravel_mode(String.valueOf(mode + 1));
            saveButton.setEnabled(true);
            travelModeText.setText(getTravelModeText());
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            SchoolGuardTimeBean bean = (SchoolGuardTimeBean) data.getSerializableExtra("data");
            arriveSchoolList.set(selectedArrivePosition, bean);
            arriveTimeAdapter.notifyItemChanged(selectedArrivePosition);
            saveButton.setEnabled(true);
        } else if (requestCode == 4 && resultCode == 2) {
            arriveSchoolList.remove(selectedArrivePosition);
            arriveTimeAdapter.notifyItemRemoved(selectedArrivePosition);
            saveButton.setEnabled(true);
        } else if (requestCode == 5 && resultCode == RESULT_OK) {//添加
            SchoolGuardTimeBean bean = (SchoolGuardTimeBean) data.getSerializableExtra("data");
            arriveSchoolList.add(bean);
            arriveTimeAdapter.replaceData(arriveSchoolList);
            saveButton.setEnabled(true);
        }
        // Re-checks the add rows and the latest-time row after any result, hiding each one once
        // its list reaches five entries.
        if(leaveSchoolList.size() >= 5){
            latestTimeLayout.setVisibility(View.GONE);
            addLeaveItemLayout.setVisibility(View.GONE);
        }else{
            latestTimeLayout.setVisibility(View.VISIBLE);
            addLeaveItemLayout.setVisibility(View.VISIBLE);
        }

        if(arriveSchoolList.size() >= 5){
            addArriveItemLayout.setVisibility(View.GONE);
        }else{
            addArriveItemLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Leaves without saving, so pending edits are dropped, and the caller gets RESULT_OK with the
     * original intent.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, this.getIntent());
        finish();
    }

    /**
     * Handles the guard and holiday switches. Only the user's presses count, and a user who is not
     * an admin is reverted with a toast. Turning the guard either way while a zone is missing
     * shows the zone dialog instead of changing the bean.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == guardToggle) {
            if (buttonView.isPressed()) {
                if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                    guardToggle.setChecked(!isChecked);
                    return;
                }
                if (!hasNormalZones) {
                    showNormalAreaDialog(buttonView);
                    return;
                }

                // setGuardEnabledUi writes the on/off flag too, so this one call updates both the
                // bean and the screen.
                setGuardEnabledUi(isChecked);
                saveButton.setEnabled(true);
            }
        } else if (buttonView == holidayToggle && holidayToggle.isPressed()) {
            if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                holidayToggle.setChecked(!isChecked);
                return;
            }
            saveButton.setEnabled(true);
            if (isChecked) {
                schoolGuard.setHoliday_onoff("1");
            } else {
                schoolGuard.setHoliday_onoff("0");
            }
        }
    }

    /**
     * Dispatches taps by comparing against the stored views; each edit branch first checks that
     * the current user is an admin of the watch.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            setResult(RESULT_OK, this.getIntent());
            finish();
        } else if (v == saveButton) {
            pendingChange = false;
            // With the deviation switch on, saving runs planRoute, then sendRouteInfo, then
            // saveGuardSettings, and without both zones it only shows the dialog. With the switch
            // off, the settings are stored directly.
            if (deviationToggle.isChecked()) {
                if (!hasNormalZones) {
                    showNormalAreaDialog(null);
                } else {
                    planRoute();
                }
            } else {
                saveGuardSettings();
            }
        } else if (v == goSchoolLayout) {
            if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            pickerType = 3;
            // The picker opens on the current total of the first arrival entry, 30 with the
            // defaults.
            String[] fl = ((SchoolGuardTimeBean) arriveSchoolList.get(0)).getFl().split(",");
            int time = Integer.parseInt(fl[0]) + Integer.parseInt(fl[1]);
            ArrayList unitlists = new ArrayList();
            unitlists.add(getString(R.string.unit_minute));
            ArrayList mins = new ArrayList();
            mins.add(String.valueOf(time));
            PickViewSelectDialog dialog = new PickViewSelectDialog(this, getString(R.string.guard_school_goto_school), "", minuteOptions, unitlists, mins, pickerCallback);
            dialog.show();
        } else if (v == addArriveItemLayout) {
            if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            String daysString = buildDaysString(arriveSchoolList);
            // When every day is already taken by an arrival entry, no new entry can be added.
            if (daysString.equals("1111111")) {
                Toast.makeText(getApplicationContext(), "没有剩余的到校时间可用", Toast.LENGTH_SHORT).show();
            } else {
                selectedGuardPosition = -1;
                Intent intent = new Intent(this, LeaveSchoolTimeSetActivity.class);
                intent.putExtra("list_size", arriveSchoolList.size());
                intent.putExtra("days", daysString);
                intent.putExtra("type", 1);
                // Request code 5 marks a newly added arrival entry.
                startActivityForResult(intent, 5);
            }
        }  else if (v == afterSchoolLayout) {
            if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            pickerType = 4;
            String[] inFl = ((SchoolGuardTimeBean) leaveSchoolList.get(0)).getFl().split(",");
            int time = Integer.parseInt(inFl[0]) + Integer.parseInt(inFl[1]);
            ArrayList unitlists = new ArrayList();
            unitlists.add(getString(R.string.unit_minute));
            ArrayList mins = new ArrayList();
            mins.add(String.valueOf(time));
            PickViewSelectDialog dialog = new PickViewSelectDialog(this, getString(R.string.guard_school_leave_school), "", minuteOptions, unitlists, mins, pickerCallback);
            dialog.show();
        } else if (v == addLeaveItemLayout) {
            if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            String daysString = buildDaysString(leaveSchoolList);
            // When every day is already taken by a leaving entry, no new one can be added;
            // otherwise request code 2 marks the addition.
            if (daysString.equals("1111111")) {
                Toast.makeText(getApplicationContext(), "没有剩余的离校时间可用", Toast.LENGTH_SHORT).show();
            } else {
                selectedGuardPosition = -1;
                Intent intent = new Intent(this, LeaveSchoolTimeSetActivity.class);
                intent.putExtra("list_size", leaveSchoolList.size());
                intent.putExtra("days", daysString);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
            }
        } else if (v == latestTimeLayout) {
            if (!app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.need_admit_edit));
                return;
            }
            // last_time is expected as "HH:MM"; the default bean holds "18:00", which splits into
            // "18" and "00".
            String[] t = schoolGuard.getLast_time().split(":");
            pickerType = 2;
            timePickerDialog = new TimePickerDialog(this, 2, t[0], t[1], timePickerConfirmListener);
            timePickerDialog.show();
        }
    }

    /**
     * Confirm handler for the latest-time picker. The bean stores hour and minute joined by a
     * colon, and the label uses a format string; both take the dialog's values unchanged.
     */
    private View.OnClickListener timePickerConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pendingChange = true;
            String timeValue = timePickerDialog.getHour() + ":" + timePickerDialog.getMinute();
            String displayText = getString(R.string.guard_school_time_format, timePickerDialog.getHour(), timePickerDialog.getMinute());

            if (pickerType == 2) {
                latestTimeText.setText(displayText);
                schoolGuard.setLast_time(timeValue);
                saveButton.setEnabled(true);
            }
            timePickerDialog.dismiss();
        }
    };

    /**
     * Confirm handler for both minute pickers. The chosen total is split with integer division and
     * written to every entry of the matching list: arrival gets 3/5 and 2/5, leaving gets 1/5 and
     * 4/5. For 30 minutes that gives "18,12" and "6,24", the default values, and for each choice
     * in minuteOptions, all multiples of 5, the two parts add back up to the total.
     */
    private PickViewSelectDialog.BtnClick pickerCallback = new PickViewSelectDialog.BtnClick() {
        @Override
        public void onCancel() {
            // 取消
        }

        @Override
        public void onConfirm(String time, String unit, String tips) {
            pendingChange = true;
            int min = Integer.parseInt(time);
            String displayText = getString(R.string.guard_school_minute, time);

            if (pickerType == 3) {
                goSchoolTimeText.setText(displayText);
                for (int i = 0; i < arriveSchoolList.size(); i++) {
                    ((SchoolGuardTimeBean) arriveSchoolList.get(i)).setFl(min * 3 / 5 + "," + min * 2 / 5);
                }
                arriveTimeAdapter.notifyDataSetChanged();
                saveButton.setEnabled(true);
            } else if (pickerType == 4) {
                afterSchoolTimeText.setText(displayText);
                for (int i = 0; i < leaveSchoolList.size(); i++) {
                    ((SchoolGuardTimeBean) leaveSchoolList.get(i)).setFl(min / 5 + "," + min * 4 / 5);
                }
                guardTimeAdapter.notifyDataSetChanged();
                saveButton.setEnabled(true);
            }
        }
    };
    /**
     * Finishes at once if there is no focused watch, because every request needs its id. Both
     * loads are asynchronous, so the views are filled only when loadGuardList's reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_guard_school);

        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.color_background));

        app = (BralalorApp)getApplication();
        watch = app.getCurUser().getFocusWatch();
        if (watch==null){
            finish();
            return;
        }
        initViews();
        bindClickListeners();
        loadNormalZones();
        loadGuardList();
        addinfomation();
    }

    /**
     * Fills the picker choices 5 to 60 in steps of 5, twelve values in all.
     */
    private void addinfomation(){
        for(int minute=5;minute<=60;minute+=5){
            minuteOptions.add(minute+"");
        }
    }

    /**
     * Reloads the zones on every return, so zones added in the zone screen count without reopening
     * this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadNormalZones();
    }
}
