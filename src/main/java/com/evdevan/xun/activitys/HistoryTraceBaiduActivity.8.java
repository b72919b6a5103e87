package com.evdevan.xun.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.welderex.wear.MsgCallback;
import com.welderex.wear.TraceCounterStore;
import com.welderex.wear.TraceHelper;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfoBaidu;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Shows a watch's history trace for a chosen day on a Baidu map. It handles the cloud replies for
 * day counters, trace data and the settings read through doCallBack.
 */
public class HistoryTraceBaiduActivity extends NormalActivity implements  View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        MsgCallback, calendarView.OnDateChangeListener, TraceHelper.Callback, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
   private static String logTag = "HistoryTraceActivity";
   private static int pointLimit = 30;
    private static int maxDays = 7;
    Comparator pointComparator;
    private GeoCoder geoCoder;
    private BaiduMap baiduMap;
    private BralalorApp app;
    private WatchData watchData;
    private TextView headerText,statusText;
    private View panelView;
    private Polyline tracePolyline = null;
    private ConstraintLayout noDataLayout;
    private ArrayList rawPoints = new ArrayList();
    private ArrayList pointList = new ArrayList();
    private ArrayList cachedPoints = new ArrayList();
    private ArrayList allPoints = new ArrayList();
    private int pointCount = 0;
    private String dateKey = "";
    private int selectedIndex = 0;
    private int disFilterCount = 0;
    private int endIndex = 0;
    private int bottomState = 0;
    private long animDelayMs = 800L;
    private float boundsScale = 0f;
    private float lastLongitude = 0f;
    private int dayRange = 0;
    private Bitmap sosIcon = null;
    private Bitmap cellIcon = null;
    private Bitmap firstSosIcon = null;
    private int totalCount;
    private int failCount;
    private int gpsCount;
    private int wCount;
    private int cellCount;
    private int hCount;
    private int otherCount;
    private boolean dragging = false;
    private int cellAngleCount;
    int currentIndex = 0;
    int filteredCount = 0;
    private List availableDays = new ArrayList();

    @Override
    public void doCallBack(JSONObject jSONObject, JSONObject jSONObject2) {
        int cloudMsgRC = CloudBridgeUtil.getCloudMsgRC(jSONObject2);
        // CID must be present as an integer. A missing CID fails on unboxing.
        int intValue = (Integer) jSONObject2.get("CID");
        if (1 == cloudMsgRC) {
            if (intValue != 50042) {
                if (intValue != 50052) {
                    if (intValue == 60052) {
                        int cloudMsgRC2 = CloudBridgeUtil.getCloudMsgRC(jSONObject2);
                        JSONObject jSONObject3 = (JSONObject) jSONObject.get("PL");
                        JSONObject jSONObject4 = (JSONObject) jSONObject2.get("PL");
                        if (1 == cloudMsgRC2) {
                            if (jSONObject3 != null && jSONObject4 != null) {
                                if (this.app.getNetService() != null) {
                                    // The setting is stored under the EID from the request. The
                                    // check below reads the current watch's key, with "0" as the
                                    // default, so a missing value counts as off.
                                    String str = (String) jSONObject3.get("EID");
                                    LogUtil.e("HistoryTrace mapget:" + str + ":" + jSONObject4);
                                    String valueOf = (String) jSONObject4.get("track_monitor_onoff");
                                    if (valueOf != null) {
                                        this.app.setValue(str + "track_monitor_onoff", valueOf);
                                        if (!this.app.getStringValue(this.watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
                                            this.noDataLayout.setVisibility(View.VISIBLE);
                                            this.statusText.setText(getString(com.bralalor.client.R.string.track_monitor_off_tip));
                                            setBottomStatus(BottomStatus.NO_DATA);
                                        } else {
                                            this.noDataLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    String valueOf2 = (String) jSONObject4.get("track_monitor_onoff_model");
                                    if (valueOf2 != null) {
                                        this.app.setValue(str + "track_monitor_onoff_model", valueOf2);
                                    }
                                    String valueOf3 = (String) jSONObject4.get("operation_mode_value");
                                    // An empty value is skipped so parseInt is not given "". A
                                    // non-numeric value still throws.
                                    if (valueOf3 != null && !valueOf3.isEmpty()) {
                                        int parseInt = Integer.parseInt(valueOf3);
                                        this.myApp.setValue(this.watchData.getEid() + "operation_mode_value", parseInt);
                                        Integer num = (Integer)this.myApp.getmWatchIsOn().get(this.watchData.getEid());
                                        // The long-battery case takes precedence. Only when it
                                        // does not apply does mode 4 decide visibility, and 3 is
                                        // used when no mode is stored.
                                        if (this.app.getCurWatchConfigData().isSwitch_long_battery() && num != null && num == 9) {
                                            this.statusText.setText(getString(com.bralalor.client.R.string.watch_in_long_battery_trace_tip));
                                            this.noDataLayout.setVisibility(View.VISIBLE);
                                        }  else if (this.myApp.getIntValue(this.watchData.getEid() + "operation_mode_value", 3) != 4) {
                                            this.noDataLayout.setVisibility(View.GONE);
                                        } else {
                                            this.noDataLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        } else {
                            LogUtil.e("mapmget error rc = " + cloudMsgRC2);
                        }
                    }
                } else {
                    JSONObject jSONObject5 = (JSONObject) jSONObject2.get("PL");
                    JSONObject jSONObject6 = (JSONObject) jSONObject5.get("List");
                    LogUtil.d(logTag + "  getHistoryTraceDataByDay end");
                    // These are reset before parsing, so a second reply for another day does not
                    // add to the previous day's points.
                    this.currentIndex = 0;
                    this.filteredCount = 0;
                    this.rawPoints.clear();
                    this.pointList.clear();
                    clearPointLists();
                    this.totalCount = jSONObject5.size();
                    LogUtil.d(logTag + "  list.size(): " + this.totalCount);
                    // Each entry key must be at least 8 characters long, or the substring throws.
                    // Failed entries also need 12 characters for the log line.
                    for (Map.Entry entry : jSONObject5.entrySet()) {
                        String key = (String) entry.getKey();
                        key.substring(0, 8);
                        // Every entry must carry a "result" object, because its "type" is read
                        // below without a null check.
                        JSONObject jSONObject7 = (JSONObject) ((JSONObject) entry.getValue()).get("result");
                        JSONArray jSONArray = (JSONArray) ((JSONObject) entry.getValue()).get("pt_wgs_list_v1");
                        if (jSONArray != null) {
                            LogUtil.e("pt_wgs_list_v1 = " + jSONArray.toString());
                            LogUtil.e("entry " + ((String) entry.getKey()) + " --- pt_wgs_list_v1.size = " + jSONArray.size());
                            for (int i = 0; i < jSONArray.size(); i++) {
                                parseTrackPoint((String) jSONArray.get(i), (JSONObject) entry.getValue());
                            }
                        }
                        String str2 = (String) jSONObject7.get("type");
                        // Only entries whose status is "1" and whose type is non-null are counted.
                        // Unknown types are counted in totalCount only.
                        if (((JSONObject) entry.getValue()).get("status").equals("1") && str2 != null) {
                            if (str2.equals("0")) {
                                this.failCount++;
                                LogUtil.d(logTag + "  Fail time:" + key.substring(0, 12));
                            } else if (str2.equals("1")) {
                                this.gpsCount++;
                            } else if (str2.equals("2")) {
                                this.wCount++;
                            } else if (str2.equals("3")) {
                                this.hCount++;
                            } else if (str2.equals("4")) {
                                this.cellCount++;
                            } else if (str2.equals("5")) {
                                this.otherCount++;
                            } else if (str2.equals("50")) {
                                this.cellAngleCount++;
                            }
                        }
                        // Every entry is parsed whatever its status or type. The counters above
                        // only feed the logs.
                        parseLocationJson((JSONObject) entry.getValue(), key);
                    }
                    LogUtil.d(logTag + "  " + this.dateKey + "  Total:" + this.totalCount + ",GPS:" + this.gpsCount + ",Wifi:" + this.wCount + ",Cell:" + this.cellCount + ",Mix:" + this.hCount + ",Other:" + this.otherCount + ",Fail:" + this.failCount);
                    this.app.sdcardLog(this.dateKey + "  Total:" + this.totalCount + ",GPS:" + this.gpsCount + ",Wifi:" + this.wCount + ",Cell:" + this.cellCount + ",Mix:" + this.hCount + ",Other:" + this.otherCount + ",Fail:" + this.failCount);
                    // Points are sorted before angles are computed and dropped points are
                    // extracted, so both steps see time order.
                    if (this.pointList.size() > 1) {
                        Collections.sort(this.pointList, this.pointComparator);
                    }
                    LogUtil.d(logTag + "  list.size2(): " + this.pointList.size());
                    // The request's "Date" value must be a String array, or this cast throws.
                    cacheDayTraces((String[]) ((JSONObject) jSONObject.get("PL")).get("Date"));
                    computePointAngles();
                    extractDroppedPoints();
                    // pointCount is taken after extractDroppedPoints, so it counts what remains at
                    // that point, not every parsed entry.
                    this.pointCount = this.pointList.size();
                    LogUtil.d(logTag + "  Original points sorted: ");
                    LogUtil.d(logTag + "  Filter before: " + this.pointList.size());
                    // Filtering runs off the UI thread. Anything touching views is posted to
                    // traceHandler, and that step is skipped when traceHandler is null.
                    new Thread(new Runnable() {
                         @Override
                         public void run() {
                             // With the trace-type switch on, only resetTrack runs. Otherwise the
                             // full chain runs, but only while isRunning is false: resetTrack,
                             // then prepareFilterStep, runCellFilter, refreshOverlays,
                             // prepareFilterStep, runSecondDistanceFilter, prepareFilterStep.
                             // refilterPoints then runs in both cases.
                             if (HistoryTraceBaiduActivity.getApp(HistoryTraceBaiduActivity.this).getCurWatchConfigData().isSwitch_trace_type()) {
                                 LogUtil.e("before speed filter :" + HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 HistoryTraceBaiduActivity.resetTrack(HistoryTraceBaiduActivity.this);
                                 LogUtil.e("after speed filter :" + HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 LogUtil.e(HistoryTraceBaiduActivity.getLogTag() + "  historyTrace data : " + HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this));
                             } else if (!HistoryTraceBaiduActivity.isRunning(HistoryTraceBaiduActivity.this)) {
                                 // The copy into the filtered list is made before resetTrack, so
                                 // it holds every point the day started with.
                                 HistoryTraceBaiduActivity.getFilteredPoints(HistoryTraceBaiduActivity.this).addAll(HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this));
                                 // The starting size is taken before any stage shrinks allPoints,
                                 // and every stage count below is derived from it.
                                 int size = HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size();
                                 HistoryTraceBaiduActivity.resetTrack(HistoryTraceBaiduActivity.this);
                                 HistoryTraceBaiduActivity.setSpeedFilterCount(HistoryTraceBaiduActivity.this, size - HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 LogUtil.e("first speed filter :" + HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.prepareFilterStep(HistoryTraceBaiduActivity.this);
                                 // Each stage count is the starting size minus the counts already
                                 // stored minus what remains. For example, size 100, earlier
                                 // counts 10 and 5, and 80 points left gives 100 - 10 - 5 - 80 =
                                 // 5. Moving a stage means changing every later subtraction.
                                 HistoryTraceBaiduActivity.setFirstDistanceFilterCount(HistoryTraceBaiduActivity.this, (size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 LogUtil.e("first dis filter :" + HistoryTraceBaiduActivity.getStartIndex(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.runCellFilter(HistoryTraceBaiduActivity.this);
                                 HistoryTraceBaiduActivity.setBottomState(HistoryTraceBaiduActivity.this, ((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getStartIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 LogUtil.e("cell filter :" + HistoryTraceBaiduActivity.getCellFilterCount(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.refreshOverlays(HistoryTraceBaiduActivity.this);
                                 HistoryTraceBaiduActivity.setTopState(HistoryTraceBaiduActivity.this, (((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getStartIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getCellFilterCount(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 LogUtil.e("ang filter :" + HistoryTraceBaiduActivity.getAngleFilterCount(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.prepareFilterStep(HistoryTraceBaiduActivity.this);
                                 HistoryTraceBaiduActivity.setSecondDistanceFilterCount(HistoryTraceBaiduActivity.this, ((((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getStartIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getCellFilterCount(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAngleFilterCount(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 LogUtil.e("second dis filter :" + HistoryTraceBaiduActivity.getEndIndex(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.runSecondDistanceFilter(HistoryTraceBaiduActivity.this);
                                 HistoryTraceBaiduActivity.setSideState(HistoryTraceBaiduActivity.this, (((((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getStartIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getCellFilterCount(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAngleFilterCount(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getEndIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 LogUtil.e("cellang filter :" + HistoryTraceBaiduActivity.getCellAngleFilterCount(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.prepareFilterStep(HistoryTraceBaiduActivity.this);
                                 HistoryTraceBaiduActivity.setThirdFilterCount(HistoryTraceBaiduActivity.this, ((((((size - HistoryTraceBaiduActivity.getCurrentPosition(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getStartIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getCellFilterCount(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAngleFilterCount(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getEndIndex(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getCellAngleFilterCount(HistoryTraceBaiduActivity.this)) - HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                                 LogUtil.e("third dis filter :" + HistoryTraceBaiduActivity.getStepCount(HistoryTraceBaiduActivity.this));
                                 HistoryTraceBaiduActivity.setLastStatus(HistoryTraceBaiduActivity.this, size - HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                             }
                             HistoryTraceBaiduActivity.refilterPoints(HistoryTraceBaiduActivity.this);
                             LogUtil.d(HistoryTraceBaiduActivity.getLogTag() + "  Filter after: " + HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size());
                             LogUtil.d(HistoryTraceBaiduActivity.getLogTag() + "  drawTraceItem end");
                             Handler postHandler = HistoryTraceBaiduActivity.this.traceHandler;
                             if (postHandler != null) {
                                 postHandler.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          HistoryTraceBaiduActivity.refreshUi(HistoryTraceBaiduActivity.this);
                                          // If filtering left no points, the bottom status becomes
                                          // NO_DATA. Otherwise it shows the info of the first
                                          // track point.
                                          if (HistoryTraceBaiduActivity.getAllPoints(HistoryTraceBaiduActivity.this).size() > 0) {
                                              if (HistoryTraceBaiduActivity.getPrevButton(HistoryTraceBaiduActivity.this).getVisibility() == View.VISIBLE) {
                                                  HistoryTraceBaiduActivity.getPrevButton(HistoryTraceBaiduActivity.this).setVisibility(View.GONE);
                                              }
                                              HistoryTraceBaiduActivity.showPointInfoOf(HistoryTraceBaiduActivity.this, ((PointInfoBaidu) HistoryTraceBaiduActivity.getTrackPoints(HistoryTraceBaiduActivity.this).get(0)).mLatlng);
                                          } else {
                                              HistoryTraceBaiduActivity.postBottomStatus(HistoryTraceBaiduActivity.this, BottomStatus.NO_DATA);
                                          }
                                      }
                                  });
                             }
                             Handler delayHandler = HistoryTraceBaiduActivity.this.traceHandler;
                             if (delayHandler != null) {
                                 // Message 2 is sent two seconds later on this path and on every
                                 // failure path for 50052, so every trace-data reply ends the same
                                 // way.
                                 delayHandler.sendEmptyMessageDelayed(2, 2000L);
                             }
                         }
                     }).start();
                }
            } else {
                LogUtil.d(logTag + "  getTraceCounterGroupByDay end");
                JSONObject jSONObject8 = (JSONObject) jSONObject2.get("PL");
                // An empty counter payload clears pointCount and leaves the stored counters as
                // they were.
                if (jSONObject8.size() == 0) {
                    this.pointCount = 0;
                } else {
                    // Counters are saved before the dates are loaded and before they are applied
                    // to this watch's EID.
                    TraceCounterStore.saveCounters(jSONObject8);
                    loadAvailableDates(jSONObject8);
                    TraceCounterStore.applyCounters(getApplicationContext(), this.watchData.getEid());
                }
            }
        } else if (cloudMsgRC == -200) {
            if (intValue == 50052) {
                LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + cloudMsgRC);
                setBottomStatus(BottomStatus.NETWORK_ERR);
                resetLoadingState();
                if (this.traceHandler != null) {
                    this.traceHandler.sendEmptyMessageDelayed(2, 2000L);
                }
            }
        } else if (cloudMsgRC == -201 || cloudMsgRC == -202 || cloudMsgRC == -203) {
            if (intValue == 50052) {
                LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + cloudMsgRC);
                setBottomStatus(BottomStatus.NO_NET);
                resetLoadingState();
                if (this.traceHandler != null) {
                    this.traceHandler.sendEmptyMessageDelayed(2, 2000L);
                }
            }
        } else if (cloudMsgRC != -12) {
            if (intValue == 50042) {
                LogUtil.d(logTag + "  getTraceCounterGroupByDay fail: " + cloudMsgRC);
            }
        } else if (intValue == 50052) {
            LogUtil.d(logTag + "  getHistoryTraceDataByDay fail: " + cloudMsgRC);
            setBottomStatus(BottomStatus.NO_DATA);
            resetLoadingState();
            if (this.traceHandler != null) {
                this.traceHandler.sendEmptyMessageDelayed(2, 2000L);
            }
        }
    }

    public WatchData getWatchData() {
        return this.watchData;
    }

    /**
     * Bottom bar states. Every failure path and the empty result map onto one of these.
     */
    enum BottomStatus {
        NO_DATA,
        GETTING_DATA,
        NETWORK_ERR,
        NO_NET;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        int i3 = 0;
        if (i == 0) {
            String stringExtra = intent.getStringExtra("cur_point");
            if (stringExtra != null) {
                // The point is matched by timestamp, and the first match wins. i3 counts its index
                // in allPoints, which becomes selectedIndex.
                for (PointInfoBaidu pointInfo : (ArrayList<PointInfoBaidu>) this.allPoints) {
                    if (pointInfo.mTimeStamp.equals(stringExtra)) {
                        showPointInfo(pointInfo.mLatlng);
                        showDelayedMarker(pointInfo);
                        this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(pointInfo.mLatlng));
                        this.selectedIndex = i3;
                        // The marker is moved only when the point is among the cached points and
                        // more than one is cached.
                        if (this.cachedPoints.contains(pointInfo) && this.cachedPoints.size() > 1) {
                            moveMarkerTo(pointInfo);
                        }
                        return;
                    }
                    i3++;
                }
                return;
            }
        } else if (i == 666) {
            // The tip is refreshed from the stored switch value, and track keys are requested
            // either way.
            if (!this.app.getStringValue(this.watchData.getEid() + "track_monitor_onoff", "0").equals("1")) {
                this.statusText.setText(getString(com.bralalor.client.R.string.track_monitor_off_tip));
                this.noDataLayout.setVisibility(View.VISIBLE);
                setBottomStatus(BottomStatus.NO_DATA);
            } else {
                this.noDataLayout.setVisibility(View.GONE);
            }
            requestTrackKeys();
        }
    }
}
