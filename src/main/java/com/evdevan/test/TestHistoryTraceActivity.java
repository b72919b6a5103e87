/*
 * Shows a watch's location history for one or more days on an AMap map, with marker inspection,
 * filtering and an animated replay. requestTraceData sends the watch id and a day list through the
 * app's network service. doCallBack parses the reply into the shared points list, sorted by
 * timestamp and with drop points moved to dropPoints, copies it into originalPoints and calls
 * buildTraceLine, which redraws the map and fills interpolatedPoints for playback. The two filter
 * buttons either rewrite points in place (distance, isolated-cell, turn-back and cell-cluster
 * passes) or split it into keyPoints and fadedPoints, then redraw. Playback posts playRunnable on
 * uiHandler, which walks interpolatedPoints while animationState is 1; the dialogs opened by
 * clicks and the back key stop it by setting animationState to 0.
 */
package com.evdevan.test;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.TraceDataManager;
import com.welderex.wear.TraceDataStore;
import com.welderex.wear.TraceDatabase;
import com.welderex.wear.TraceStatistics;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.calendar.CalendarCustomDate;
import com.evdevan.calendar.calendarView;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.DevOptActivity;
import com.evdevan.xun.activitys.HistoryTraceListActivity;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.BralalorStatistic;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PointInfo;
import com.evdevan.xun.utils.SecurityZone;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.TracePointInf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONObject;

/**
 * Registers itself in initMap as the map's marker-click, map-click and camera-change listener, and
 * as the CloudCallback of every request it sends, so all server replies arrive in doCallBack. The
 * calendar popup reports a chosen day through onDateChosen.
 */
@SuppressLint("NewApi")
public class TestHistoryTraceActivity extends NormalActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, CloudCallback,
        com.evdevan.calendar.DateSelectListener, HistoryTraceDialog.ConfirmListener, AMap.OnCameraChangeListener,
        AMap.OnMapTouchListener {

    /** Log */
    private static String TAG = "HistoryTraceActivity";
    
    // 点位过滤条件——相邻点之间，多少距离以内的点
	private static int maxDistanceMeters = 30;

	// 点位过滤条件——相邻点之间，多少分钟以内的点
	private static int maxTimeGapMinutes = 10;
    
    /** 离群点判定：距离与平均距离的比值 */
    private static int outlierRatio = 7;
    
    /** 点位过滤：邻近点窗口大小 */
    private static int neighborWindow = 8;
    
    // 基站点聚类时相邻点的最大距离（米）
    private static float cellMaxDistance = 5000f;
    
	/** bitmap资源 */
	private Bitmap unusedBitmap1 = null;
	private Bitmap unusedBitmap2 = null;
    
    /** 图层 */
    private MapView mapView = null;
    private AMap aMap = null;
    /** 地图点信息配置类 */
    private MarkerOptions locationMarkerOptions = null;
    
    private boolean exiting = false;
    /**
     * Markers drawn by redrawTrace for key points and the last point; addFadedMarkers also appends
     * faded markers here. redrawTrace clears the list before drawing again.
     */
    private ArrayList<Marker> pointMarkers = null;
	/**
	 * Faded-point markers whose icon onCameraChangeFinish switches between the faded dot at zoom
	 * 17 or more and a transparent icon below that.
	 */
	private ArrayList<Marker> fadedMarkers = null;
    /**
     * Holds one transparent MarkerOptions per point in redrawTrace, and the current-location
     * option in initMap; it is cleared at the start of each redraw and by resetTraceState.
     */
    private ArrayList<MarkerOptions> markerOptionsList = null;
    
    /** 从平台获取的所有点信息 */
    private ArrayList<PointInfo> points = new ArrayList<PointInfo>();
    /**
     * Snapshot of points taken by the distance-filter button before any filter pass runs;
     * filterPoints and isRemovableGroup count how many of these lie near a candidate point. Only
     * onDateChosen clears it, so each press of the button appends the current points again.
     */
    private ArrayList<PointInfo> rawPoints = new ArrayList<PointInfo>();
    /**
     * Rebuilt by redrawTrace, beginPlayback and resetTraceState. During playback playRunnable
     * appends one position per tick to this same object and adds it to the map again as a new
     * polyline.
     */
    private PolylineOptions tracePolylineOptions;
    /**
     * Line added by redrawTrace; startPlayback removes it before playback starts drawing its own
     * growing line.
     */
    private Polyline tracePolyline;
    /** 默认底部图标 */
    private Drawable normalIcon = null;
    /** 电子围栏底部图标 */
    private Drawable eFenceIcon = null;
    /** SOS底部图标 */
    private Drawable sosIcon = null;
    /** 当前定位点  */
    private Marker currentMarker;
    
    /** 统计轨迹点信息 */
    private int gpsCount;
    /**
     * Per-type tallies counted in doCallBack from each entry's result type string: "0" fail, "1"
     * gpsCount, "2" wifiCount, "3" mixCount, "4" cellCount, "5" otherCount, "50" goCount. They are
     * shown in the debug title of the first point.
     */
    private int cellCount;
    private int wifiCount;
    private int mixCount;
    private int failCount;
    private int otherCount;
    private int totalCount;
    /**
     * Filter statistics set by the distance-filter button; each stage count is the drop in
     * points.size() during that stage, found by subtracting the earlier stages from the starting
     * length.
     */
    private int totalDisFiltered;
    private int firstDisFiltered = 0;
    private int secondDisFiltered = 0;
    private int cellFiltered = 0;
    private int angleFiltered = 0;
    private int cellAngleFiltered = 0;
    private int thirdDisFiltered = 0;
    private int speedFiltered = 0;
    
    /**
     * resetCounters does not zero this one, so it keeps adding up across point responses for as
     * long as the activity lives.
     */
    private int goCount;
    
    /** 有效点数 */
    private int validPointCount = 0;
    
    /** 各按钮 */
	private LinearLayout titleLayout;
	private TextView titleText;
	private RelativeLayout bottomTitleLayout;
	private LinearLayout listButtonLayout;
	/**
	 * onClick maps the btn_zoomin view to CameraUpdateFactory.zoomOut and btn_zoomout to zoomIn.
	 * Both views are hidden while playback runs and shown again by uiHandler message 0.
	 */
	private View zoomOutButtonText;
	private View zoomInButtonText;
	private ImageButton listButton;
	private ImageButton playButton;
	private ImageView bottomImage;
	private TextView bottomTitleText;
	private TextView bottomTipsText;
	private Button refreshButton;
	private TextView bottomErrorText;
	private LinearLayout titleBackLayout;
	private ImageButton titleBackButton;
	/**
	 * Day-range selectors; the active one is coloured color_16 and the others color_7, matching
	 * dayRange 0, 1 and 2.
	 */
	private TextView oneDayText;
	private TextView threeDaysText;
	private TextView fiveDaysText;
	private ImageButton traceListButton;
	private ImageView calendarSignImage;
	/**
	 * Date-picker popup; this activity is its DateSelectListener, so a picked day comes back
	 * through onDateChosen. doCallBack refreshes its cards when day counters arrive.
	 */
	private calendarView calendarPopup;
	
	/**
	 * Scale-bar line whose pixel width updateScaleBar derives from the map's metres per pixel,
	 * with the matching distance label in scaleText.
	 */
	private ImageView scaleLine;
	private TextView scaleText;
	/**
	 * The distance button runs the whole filter chain on points; the angle button runs
	 * classifyPoints. Both then call buildTraceLine.
	 */
	private ImageButton disFilterButton;
	private ImageButton angleFilterButton;
	
	private LinearLayout bottomTextLayout;
	/**
	 * Stop-playback dialog created by the back key or a map click; playRunnable dismisses it when
	 * playback reaches the end on its own.
	 */
	private Dialog confirmDialog;
	
	/** 获取轨迹信息对话框 */
	private HistoryTraceDialog loadDataDialog;
    
    /**
     * Application object that supplies the network service, login token, stored preferences and
     * the current user's focused watch.
     */
    private BralalorApp app;
    
    //用于显示轨迹第一次打开的引导
    private FrameLayout guideFrame;
	private RelativeLayout guideControl;
	/**
	 * Loaded from the first_in_histra preference, default true. Tapping the guide clears it in
	 * memory and in the preference, and onWindowFocusChanged shows or hides the guide from it.
	 */
	private boolean  firstInHistoryGuide;
	
	
	/**
	 * Main-thread handler. Message 0 restores the play button and zoom views after playback and
	 * schedules message 1 after 300 ms; message 1 fits the camera to all points; message 2 closes
	 * the loading dialog. onDestroy empties it and sets it to null, which is why most posting
	 * sites test for null first.
	 */
	Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:				
					zoomInButtonText.setVisibility(View.VISIBLE);
					zoomOutButtonText.setVisibility(View.VISIBLE);
					playButton.setBackground(TestHistoryTraceActivity.this.getResources().getDrawable(R.drawable.btn_play_selector));
					this.sendEmptyMessageDelayed(1, 300);
					break;
				case 1:
					zoomToAllPoints();
					break;
				case 2:
					if (loadDataDialog != null && loadDataDialog.isShowing()) {
						loadDataDialog.dismiss();
					}
					break;
				default:
					break;
			}
		
		}
	};
	
	
	/** 用户信息 */
	private WatchData curWatch;
    /**
     * Watch id from the launching intent, sent as EID in every request. The local counter cache
     * and database use curWatch's own id instead.
     */
    private String eid = "";

    /** 当前选择的日期（yyyyMMdd） */
	private String selectedDay = "";
	
	/** 是否使用调试选项 */
	private boolean debugShowAllDots = false;
	/**
	 * Both flags are read in onCreate from the developer-options preferences as the string "true",
	 * case ignored. debugShowAllDots switches off the distance and isolated-cell filters and adds
	 * type and radius to the title text; debugTraceStatistics records each point response through
	 * TraceStatistics.
	 */
	private boolean debugTraceStatistics = false;
	
	/** 是否正在执行轨迹动画 */
	private int animationState = 0;
	/**
	 * Next frame shown by animRunnable, cycling 0, 1, 2 and back to 0. The field above is 1 while
	 * playback runs and 0 otherwise; a dialog that sets it to 0 makes playRunnable stop on its
	 * next tick.
	 */
	private int animIconRes = R.drawable.track_animation_0;
	/** 定位图标 */
	private Bitmap startPointBitmap1 = null;
	/**
	 * Mutable copies made by loadStartBitmaps. Bitmaps 1 to 3 mark normal, fence and SOS points
	 * that have a successor; 4 to 6 mark the last point with the same split.
	 */
	private Bitmap startPointBitmap2 = null;
	private Bitmap startPointBitmap3 = null;
	private Bitmap startPointBitmap4 = null;
	private Bitmap startPointBitmap5 = null;
	private Bitmap startPointBitmap6 = null;
	/**
	 * Icons for the current-point and playback markers: 1 for normal points, 2 for fence points, 3
	 * for SOS points. All three are copies of the same tumi drawable.
	 */
	private Bitmap tumiBitmap1 = null;
	private Bitmap tumiBitmap2 = null;
	private Bitmap tumiBitmap3 = null;
	/**
	 * Moving marker created by startPlayback at the first point and moved along interpolatedPoints
	 * by playRunnable.
	 */
	private Marker startMarker;
	private Canvas bmCanvas;
	/**
	 * Each run shows the current frame, advances animIconRes and reposts itself after 200 ms while
	 * uiHandler is non-null; removeCallbacksAndMessages in onDestroy stops the cycle.
	 */
	private Runnable animRunnable = new Runnable() {
        public void run () {
        	bottomImage.setImageDrawable(getResources().getDrawable(animIconRes));
        	if(animIconRes == R.drawable.track_animation_0){
        		animIconRes = R.drawable.track_animation_1;
        	}else if(animIconRes == R.drawable.track_animation_1){
        		animIconRes = R.drawable.track_animation_2;
        	}else if(animIconRes == R.drawable.track_animation_2){
        		animIconRes = R.drawable.track_animation_0;
        	}
        	if(uiHandler!=null){
        	uiHandler.postDelayed(this, 200);
        	}
        }   
    };
    
	/**
	 * Lookup list for marker clicks: onMarkerClick matches the clicked marker's timestamp against
	 * it. doCallBack fills it with all points, the distance button with the filtered points, and
	 * classifyPoints with key points followed by faded points.
	 */
	private ArrayList<PointInfo> originalPoints = new ArrayList<PointInfo>();
	/**
	 * Points drawn as rotated arrows and joined by the polyline in redrawTrace. It stays empty
	 * until classifyPoints runs, and then redrawTrace marks only the last and first point and the
	 * line has no vertices.
	 */
	private ArrayList<PointInfo> keyPoints = new ArrayList<PointInfo>();
	/**
	 * Points classifyPoints did not keep as key points; addFadedMarkers draws them as faint dots.
	 */
	private ArrayList<PointInfo> fadedPoints = new ArrayList<PointInfo>();
	
    /** 轨迹动画插值点 */
    private ArrayList<LatLng> interpolatedPoints = new ArrayList<LatLng>();
    /**
     * Step between inserted playback points, in micro-degree units (degrees times 1e6).
     * interpolatePoints multiplies it in place for long segments and nothing resets it, so later
     * segments keep the larger step. interpolatedPoints holds, for each real point, a null entry,
     * that point's own LatLng object and then the inserted positions toward the next point.
     */
    private long interpolationStep = 800;
    
    /** 屏幕参数 */
    private float densityScale = 0;
    private boolean unusedFlag = false;
    
    /**
     * Position in interpolatedPoints for playback. updateSelectedIndex moves it to a clicked point
     * so beginPlayback can draw the line up to there at once.
     */
    private int playIndex = 0;
    /**
     * Set from the originalPoints index on a marker click and from the points index on a list
     * result; trace_list sends the timestamp of points at this index.
     */
    private int selectedIndex = 0;
    /**
     * Filled by initDayList with the 92 days before today, newest first, as yyyyMMdd strings for
     * the day-counter request.
     */
    private String[] dayStrings = new String[92];	//6个月日期列表：92 天
    private int dayRange = 0;	//是否多天数据: 1 for 3天, 2 for 5天
    /**
     * Last settled zoom from onCameraChangeFinish; addFadedMarkers uses it to pick the faded icon
     * for newly drawn markers.
     */
    private float currentZoom = 0;
    
	/**
	 * Points whose drop field differs from -1000, moved out of points by extractDropPoints. They
	 * get their own markers when the drop_display preference is 1 and are matched by timestamp on
	 * marker clicks.
	 */
	private ArrayList<PointInfo> dropPoints = new ArrayList<PointInfo>();
	private ArrayList<Marker> dropMarkers = new ArrayList<Marker>();
	/**
	 * One entry per fence centre, built by addSecurityZone, cleared on a new calendar date and
	 * drawn as circles by drawSecurityZones.
	 */
	private ArrayList<SecurityZone> securityZones = new ArrayList<SecurityZone>();
	/**
	 * Base date for multi-day requests; set to now in onCreate and to the picked day in
	 * onDateChosen.
	 */
	private Date selectedDate;
	
	/** 距离过滤时被移除的点 */
	private ArrayList<PointInfo> removedPoints = new ArrayList<PointInfo>();	

	/**
	 * Turns one response entry into a PointInfo and appends it to points only when status is the
	 * string "1" and the result has a location. Rejected entries decrement validPointCount, except
	 * coordinates out of range, which return without counting.
	 */
	private void parsePoint(JSONObject pointJson, String time) {

		PointInfo pointInfo = new PointInfo();

        //timestamp
        if(pointJson.get("timestamp") == null){
        	// The key time is stored when the entry carries no timestamp. The display code reads
        	// characters 8 to 12 of the stamp as hour and minute, and the sort compares whole
        	// stamps as strings.
        	pointJson.put("timestamp", time);
        }
        pointInfo.mTimeStamp = (String) pointJson.get("timestamp");

		JSONObject efenceInf = (JSONObject) pointJson.get("EFence");
        
        //get "result" json
        JSONObject resultJSON = (JSONObject) pointJson.get("result");
        if((pointJson.get("status")).equals("1")&&(resultJSON.get("location") != null)){
            //description
        	if(resultJSON.get("desc")!=null){
				// A desc that is not a String makes the cast throw, and the fixed unknown-location
				// text is used instead.
				try {
					pointInfo.mAddressDesc = (String) resultJSON.get("desc");
				}catch (Exception e){
					pointInfo.mAddressDesc = "未知位置";
				}
            }
            else{
            	pointInfo.mAddressDesc = "未知位置";
            }
            
            //radius
            if(resultJSON.get("radius")!=null)
            	pointInfo.radius = Integer.valueOf((String)resultJSON.get("radius"));
            else
            	pointInfo.radius = 10;
            
            // location holds longitude, a comma, latitude and optionally a "|" with more text
            // after it. For example "116.3,39.9|x" gives LatLng(39.9, 116.3), since the text
            // before the comma is passed as the longitude.
            StringBuilder latlng = new StringBuilder((String)(resultJSON.get("location")));
            int commaIndex = latlng.indexOf(",");
            int endIndex = latlng.indexOf("|");
            
            try {
            double latF = Double.valueOf(latlng.substring(0, commaIndex));
            double latS =0;
            if(endIndex>0)
            	latS = Double.valueOf(latlng.substring(commaIndex + 1, endIndex));
            else
            	latS = Double.valueOf(latlng.substring(commaIndex + 1));
                // Latitude beyond ±90 or longitude beyond ±180 drops the entry. Unlike the other
                // rejection paths, this one leaves validPointCount unchanged.
                if(Math.abs(latS) > 90 || Math.abs(latF) >180){
                    return;
                }
            	pointInfo.mLatlng = new LatLng(latS,latF);
            	
			} catch (NumberFormatException e) {
				// A number that does not parse drops the entry and counts it as invalid, the same
				// as a failed status.
				LogUtil.d("get location error,status="+pointJson.get("status")+" info="+pointJson.get("info"));
				validPointCount--;
				e.printStackTrace();
				return;
			}
            

			// 获取安全区域
			if (efenceInf != null) {
				// Type and Name come from the EFence object. addSecurityZone also reads Radius,
				// EFID, Lat, Lng and Desc from it and links the resulting zone to this point.
				pointInfo.iEFIDType = (Integer) efenceInf.get("Type");
				pointInfo.efenceName = (String) efenceInf.get("Name");
				addSecurityZone(efenceInf, pointInfo.mTimeStamp, pointInfo);

			}
			
			// Kept as text; classifyPoints makes a point a key point when in_zone equals a single
			// space.
			if (pointJson.containsKey("in_zone")) {
				pointInfo.in_zone = (String) pointJson.get("in_zone");
			}
				
			// sec_zone is recorded the same way as EFence. Because it runs second, the point's
			// secInf refers to the sec_zone entry when both are present.
			if (pointJson.containsKey("sec_zone")) {
				addSecurityZone((JSONObject) pointJson.get("sec_zone"), pointInfo.mTimeStamp, pointInfo);
			}
				
            if(pointJson.get("SOS") != null){
        		pointInfo.iSosType = (Integer) pointJson.get("SOS");
        	}
			if (pointJson.get("loctype") != null) {
				pointInfo.loctype = (Integer) pointJson.get("loctype");
			}
            
            //add point to array list
            int type=0;
            // Numeric result types map to letter codes: 1 "G", 2 "W", 3 "H", 4 "C", 5 "O", 50
            // "GO"; 0, a missing type or any other value give "N". The filters rank these codes in
            // compareTypePriority, and the cell passes look for "C".
            if(resultJSON.get("type")!=null)
            	type=Integer.valueOf((String) (resultJSON.get("type")));
            switch (type) {
            case 0:
                pointInfo.type="N";
                break;
            case 1:
                pointInfo.type="G";
                break;
            case 2:
                pointInfo.type="W";
                break;
            case 3:
                pointInfo.type="H";
                break;
            case 4:
                pointInfo.type="C";
                break;
            case 5:
                pointInfo.type="O";
                break;
            case 50:
                pointInfo.type="GO";
                break;
            default:
                pointInfo.type="N";
            }
            points.add(pointInfo);

        }
        //point may be wrong
        else
        {
			LogUtil.d("get location error,status="+pointJson.get("status")+" info="+pointJson.get("info"));
        	validPointCount--;
        }
    
        return;
	}

	/**
	 * 记录安全区域，同一中心点只保留最大的半径
	 */
	private void addSecurityZone(JSONObject efenceInf, String t, PointInfo p) {
		// Centres are matched by exact LatLng equality. On a match the stored zone's radius only
		// grows and nothing new is added; for example radius 100 then 200 at one centre leaves one
		// stored zone of radius 200.
		int curRadius = ((Integer)efenceInf.get("Radius")).intValue();
		String curName = (String) efenceInf.get("Name");
		String curEFID = (String) efenceInf.get("EFID");
		Double curLat = (Double) efenceInf.get("Lat");
		Double curLng = (Double) efenceInf.get("Lng");
		String curDesc = (String) efenceInf.get("Desc");
		LatLng curLatLng = new LatLng(curLat, curLng);

		int findFlag = 0;
		for (int i=0; i<securityZones.size(); i++) {
			LatLng tempLatLng
					= new LatLng(securityZones.get(i).sCenter_lat,
					securityZones.get(i).sCenter_lng);
			if (tempLatLng.equals(curLatLng)) {
				if (securityZones.get(i).sRadius < curRadius) {
					securityZones.get(i).sRadius = curRadius;
				}
				findFlag = 1;
				break;
			}
		}

		// The point's secInf always gets a fresh zone with this entry's own values, even when the
		// stored zone for the same centre has a larger radius.
		SecurityZone sz = new SecurityZone();
		sz.keyEFID = curEFID;
		sz.sCenter_lat = curLat;
		sz.sCenter_lng = curLng;
		sz.sName = curName;
		sz.sRadius = curRadius;
		sz.desc = curDesc;
		sz.timestamp = t;

		p.secInf = sz;

		if (findFlag==0) {
			securityZones.add(sz);
		}
	}

	/**
	 * 在对轨迹点进行过滤之前，先对所有点的角度进行计算
	 */
	private void computeAngles(){
		// Each point gets the bearing to its successor; the last point keeps whatever angle it
		// already had. With one point or none the loop does not run.
		for (int i=0; i<points.size()-1; i++){
			points.get(i).angle = computeBearing(points.get(i).mLatlng, points.get(i+1).mLatlng);	
		}
	}
	
	/**
	 * Each drawable is decoded and drawn onto a new bitmap of the same size and config, giving
	 * bitmaps the marker code can copy. This must run before any marker is drawn, which is why
	 * onCreate calls it before the first request.
	 */
	private void loadStartBitmaps(){
        Paint paint = new Paint();
        // 设置颜色
        paint.setColor(Color.BLACK);
        
        Matrix matrix = new Matrix();
        // 加载图片
        Bitmap eBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.starting_point_1);
	
        // 创建同尺寸位图
        startPointBitmap1 = Bitmap.createBitmap(eBitmap.getWidth(),eBitmap.getHeight(),eBitmap.getConfig());
        bmCanvas = new Canvas(startPointBitmap1);
        // 将原图绘制到新位图上
        bmCanvas.drawBitmap(eBitmap, matrix, paint);
		
        // 加载图片
		eBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_2);
		startPointBitmap2 = Bitmap.createBitmap(eBitmap.getWidth(),
				eBitmap.getHeight(), eBitmap.getConfig());
		bmCanvas = new Canvas(startPointBitmap2);
		bmCanvas.drawBitmap(eBitmap, matrix, paint);
		
		// 加载图片
		eBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_3);
		startPointBitmap3 = Bitmap.createBitmap(eBitmap.getWidth(),
				eBitmap.getHeight(), eBitmap.getConfig());
		bmCanvas = new Canvas(startPointBitmap3);
		bmCanvas.drawBitmap(eBitmap, matrix, paint);
		
	     // 加载图片
		eBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_4);
		startPointBitmap4 = Bitmap.createBitmap(eBitmap.getWidth(),
				eBitmap.getHeight(), eBitmap.getConfig());
		bmCanvas = new Canvas(startPointBitmap4);
		bmCanvas.drawBitmap(eBitmap, matrix, paint);
		
	     // 加载图片
		eBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_5);
		startPointBitmap5 = Bitmap.createBitmap(eBitmap.getWidth(),
				eBitmap.getHeight(), eBitmap.getConfig());
		bmCanvas = new Canvas(startPointBitmap5);
		bmCanvas.drawBitmap(eBitmap, matrix, paint);
		
	     // 加载图片
		eBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.starting_point_6);
		startPointBitmap6 = Bitmap.createBitmap(eBitmap.getWidth(),
				eBitmap.getHeight(), eBitmap.getConfig());
		bmCanvas = new Canvas(startPointBitmap6);
		bmCanvas.drawBitmap(eBitmap, matrix, paint);
		
	     // 加载图片
		eBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tumi);
		tumiBitmap1 = Bitmap.createBitmap(eBitmap.getWidth(),
				eBitmap.getHeight(), eBitmap.getConfig());
		bmCanvas = new Canvas(tumiBitmap1);
		bmCanvas.drawBitmap(eBitmap, matrix, paint);
		
	    // 加载图片
		eBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tumi);
		tumiBitmap2 = Bitmap.createBitmap(eBitmap.getWidth(),
				eBitmap.getHeight(), eBitmap.getConfig());
		bmCanvas = new Canvas(tumiBitmap2);
		bmCanvas.drawBitmap(eBitmap, matrix, paint);
		
	    // 加载图片
		eBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tumi);
		tumiBitmap3 = Bitmap.createBitmap(eBitmap.getWidth(),
				eBitmap.getHeight(), eBitmap.getConfig());
		bmCanvas = new Canvas(tumiBitmap3);
		bmCanvas.drawBitmap(eBitmap, matrix, paint);
	}
	
	/**
	 * 设置地图的初始信息
	 */
	private void initMap() {
		// The map and its listeners are set up once, on the first call. The three marker lists are
		// created on first use and emptied on every call, so redrawTrace can rely on them being
		// non-null.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnCameraChangeListener(this);		
		}

		LogUtil.d(TAG + "  AMap ver: " + AMap.getVersion());
		
		if (markerOptionsList == null) {
			markerOptionsList = new ArrayList<MarkerOptions>();
		}
		markerOptionsList.clear();
		
		if (pointMarkers == null) {
			pointMarkers = new ArrayList<Marker>();
		}
		pointMarkers.clear();
		
		if (fadedMarkers == null) {
			fadedMarkers = new ArrayList<Marker>();
		}
		fadedMarkers.clear();
		
        // When the watch has a known current location, a marker with the transparent icon is
        // placed there through addMarkers. curWatch must already be set, as onCreate does before
        // calling this.
        if (curWatch.getCurLocation() != null) {
        	locationMarkerOptions = new MarkerOptions();
        	locationMarkerOptions.position(curWatch.getCurLocation().getLatLng()).icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent)).title(curWatch.getCurLocation().getLatLng().toString());
        	markerOptionsList.add(locationMarkerOptions);
        	aMap.addMarkers(markerOptionsList, true);
        }
        
	}

	/** 统计计数器参数重置  */
	private void resetCounters(){
		// Called for each point response before the tallies are counted again. It leaves goCount,
		// cellAngleFiltered and thirdDisFiltered as they were.
		gpsCount = 0;
		cellCount = 0;
		wifiCount = 0;
		mixCount = 0;
		failCount = 0;
		otherCount = 0;
		totalCount = 0;
		totalDisFiltered = 0;
		firstDisFiltered = 0;
		secondDisFiltered = 0;
		cellFiltered = 0;
		angleFiltered = 0;
		speedFiltered = 0;
	}
	
	/**
	 * Looks up every control and routes its clicks to onClick. It needs app to be set because it
	 * reads the guide preference, and it calls initCalendar, which also creates loadDataDialog
	 * before onCreate sends the first request.
	 */
	private void initViews() {
		/** 按键布局 */

		titleLayout = (LinearLayout) findViewById(R.id.tv_title_layout);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("  " + getText(R.string.today) + "  ");
		calendarSignImage = (ImageView) findViewById(R.id.calendar_sign);
		calendarSignImage.setImageDrawable(getResources()
				.getDrawable(R.drawable.open));
		
		bottomTitleLayout = (RelativeLayout) findViewById( R.id.buttomtitle );
		bottomTextLayout = (LinearLayout) findViewById( R.id.nomalBottomText);
		bottomImage = (ImageView) findViewById(R.id.iv_buttomimg);
		bottomImage.setImageDrawable(normalIcon);
		bottomTitleText = (TextView) findViewById(R.id.iv_buttomtitle);
		bottomTipsText = (TextView) findViewById(R.id.iv_buttomtips);
		refreshButton = (Button) findViewById( R.id.refreshbutton);
		refreshButton.setOnClickListener(this);
		bottomErrorText = (TextView) findViewById( R.id.iv_buttomtitle_err);
		
		titleBackLayout = (LinearLayout) findViewById( R.id.iv_title_back_layout);
		titleBackLayout.setOnClickListener(this);
		titleBackButton = (ImageButton) findViewById( R.id.iv_title_back);

		listButtonLayout = (LinearLayout)findViewById( R.id.listbtn_ly);
		listButtonLayout.setOnClickListener(this);
		listButton = (ImageButton) findViewById(R.id.listbtn);
		listButton.setOnClickListener(this);
		
		/**轨迹动画播放*/
		playButton = (ImageButton) findViewById(R.id.iv_play_button);
		playButton.setOnClickListener(this);
		traceListButton = (ImageButton) findViewById(R.id.trace_list);
		traceListButton.setOnClickListener(this);
		zoomOutButtonText=findViewById(R.id.btn_zoomout);
		zoomOutButtonText.setOnClickListener(this);
		zoomInButtonText=findViewById(R.id.btn_zoomin);
		zoomInButtonText.setOnClickListener(this);

		oneDayText = (TextView) findViewById(R.id.onedays);
		oneDayText.setTextColor(getResources().getColor(R.color.color_16));
		oneDayText.setOnClickListener(this);
		threeDaysText = (TextView) findViewById(R.id.threedays);
		threeDaysText.setOnClickListener(this);
		fiveDaysText = (TextView) findViewById(R.id.fivedays);
		fiveDaysText.setOnClickListener(this);
		
		scaleLine = (ImageView) findViewById( R.id.scale_line );
		scaleText = (TextView) findViewById( R.id.scale_text);
		initCalendar();
		
		guideControl = (RelativeLayout) findViewById(R.id.guide_control);
		guideControl.setOnClickListener(this);
		guideFrame = (FrameLayout) findViewById( R.id.guideht );
		firstInHistoryGuide = app.getBoolValue("first_in_histra", true);
		
		disFilterButton = (ImageButton) findViewById(R.id.his_dis_filter);
	    disFilterButton.setOnClickListener(this);
	    
		angleFilterButton = (ImageButton) findViewById(R.id.his_angle_filter);
		angleFilterButton.setOnClickListener(this);
			
	}

	/**
	 * The popup gets this activity as its date listener. When the popup is dismissed, the title
	 * arrow switches back to the open icon.
	 */
	private void initCalendar() {
		calendarPopup = new calendarView(this, this);
		calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				calendarSignImage.setImageDrawable(getResources().getDrawable(
						R.drawable.open));

			}
		});
		// The activity passes itself to the dialog and implements
		// HistoryTraceDialog.ConfirmListener through onConfirm2, which requests the selected day
		// again.
		loadDataDialog = new HistoryTraceDialog(TestHistoryTraceActivity.this, R.style.Theme_DataSheet, this);
	}

    /**
     * 过滤相邻的基站点
     */
    private void filterCellClusters() {
        // Looks for runs of consecutive cell ("C") points that form a short detour and removes the
        // run when isRemovableGroup agrees. A run is collected in toBeChecked, wrapped with the
        // point before and the point after it, and judged as a whole. After a removal the anchor's
        // bearing is recomputed and i moves back by the run length, so the loop resumes right
        // after the anchor.
        boolean isNearbyCell = false;
        ArrayList<PointInfo> toBeChecked = new ArrayList<PointInfo>();
        boolean hasOrphanCell = false;
        for (int i = 1; i < this.points.size() - 2; i++) {
        	long deltaTime = TimeUtil.getMillisByTime(this.points.get(i+1).mTimeStamp)
                    - TimeUtil.getMillisByTime(this.points.get(i).mTimeStamp);
        	float diatance = AMapUtils.calculateLineDistance(this.points.get(i).mLatlng, this.points.get(i + 1).mLatlng);
        	// A pair counts as near only when the points are at most 5 minutes (300000 ms) apart
        	// and closer than cellMaxDistance. For example, 4 minutes and 800 m is near; 6 minutes
        	// is not, whatever the distance.
        	if((deltaTime > 300000) || ((diatance >= cellMaxDistance))) {
        		isNearbyCell = false;
        	}else {
        		isNearbyCell = true;
        		hasOrphanCell = true;
        	}
            
            // For a near pair of cells, the run is judged once it holds three points. Example:
            // cells at 5, 6 and 7, with i = 7, give [4, 5, 6, 7, 8]; if it is removable, 5 to 7
            // go, point 4's bearing now points to the old point 8, and i becomes 4.
            if (this.points.get(i).type.equals("C") && this.points.get(i+1).type.equals("C") && isNearbyCell) {
                toBeChecked.add(this.points.get(i));
                int groupSize = toBeChecked.size();
                if(groupSize < 2) continue;//假如有单独的一个点，也就不用考虑。	
                if(groupSize == 3){
                	// The point before the run sits at i - groupSize because the run ends at i.
                	toBeChecked.add(0, this.points.get(i - groupSize));
                    toBeChecked.add(this.points.get(i+1));
                    if(isRemovableGroup(toBeChecked)){
                    	toBeChecked.remove(0);
                    	toBeChecked.remove(toBeChecked.size()-1);
                        this.points.removeAll(toBeChecked);
                        this.points.get(i - groupSize).angle = computeBearing(this.points.get(i-groupSize).mLatlng,this.points.get(i-groupSize+1).mLatlng);
                        i = i-groupSize;
                    }
                    toBeChecked.clear();
                }
            } else {
            	// A near cell whose successor is not a cell closes the run at i, so the run is
            	// wrapped with points[i - groupSize] and points[i + 1], as long as it holds at
            	// least two points.
            	if (this.points.get(i).type.equals("C") && isNearbyCell) {
            		toBeChecked.add(this.points.get(i));
            		int groupSize = toBeChecked.size();
            		if (groupSize > 1) {
            			toBeChecked.add(0, this.points.get(i - groupSize));
            			toBeChecked.add(this.points.get(i + 1));
            			if (isRemovableGroup(toBeChecked)) {
            				toBeChecked.remove(0);
            				toBeChecked.remove(toBeChecked.size() - 1);
            				this.points.removeAll(toBeChecked);
            				this.points.get(i - groupSize).angle = computeBearing(this.points.get(i-groupSize).mLatlng,this.points.get(i-groupSize+1).mLatlng);
            				i = i-groupSize;
            			}
            		}
            	} else {
            		// The current point ends any run, so the run lies at i - groupSize to i - 1
            		// and is wrapped with the point before it and the current point. A single
            		// collected point is discarded without a check.
            		int groupSize = toBeChecked.size();               
            		if(groupSize > 1){
            			toBeChecked.add(0, this.points.get(i-groupSize-1));
            			toBeChecked.add(this.points.get(i));
            			if (isRemovableGroup(toBeChecked)) {
            				toBeChecked.remove(0);
            				toBeChecked.remove(toBeChecked.size() - 1);
            				this.points.removeAll(toBeChecked);
            				this.points.get(i - groupSize - 1).angle = computeBearing(this.points.get(i-groupSize-1).mLatlng,this.points.get(i-groupSize).mLatlng);
            				i = i-groupSize;
            			}
            		}
            	}
                toBeChecked.clear();
            }
        }
        
        // 处理最后两个点
        
        if(toBeChecked.size() > 0){
            // A run still open after the loop touches the last two points. It is wrapped up to the
            // final point if the second-last is a cell and at least one near pair was seen;
            // otherwise it is wrapped up to the second-last point.
            int ptsLength = this.points.size();
            
            // hasOrphanCell is set by any near pair anywhere in the list, not only by pairs in
            // this run.
            if (this.points.get(ptsLength - 2).type.equals("C") && hasOrphanCell) {
                toBeChecked.add(this.points.get(ptsLength - 2));
                int groupSize = toBeChecked.size();
                if (groupSize > 1) {
                	toBeChecked.add(0, this.points.get(ptsLength - 2 - groupSize));
                    toBeChecked.add(this.points.get(ptsLength - 1));
                    if(isRemovableGroup(toBeChecked)){
                    	toBeChecked.remove(0);
                    	toBeChecked.remove(toBeChecked.size()-1);
                        this.points.removeAll(toBeChecked);
                        this.points.get(ptsLength - 2 - groupSize).angle = computeBearing(this.points.get(ptsLength - 2 - groupSize).mLatlng, this.points.get(ptsLength - 1 - groupSize).mLatlng);
                    }
                }
            } else {
            	int groupSize = toBeChecked.size();               
                if(groupSize > 1){
                    toBeChecked.add(0, this.points.get(ptsLength - 2 - groupSize - 1));
                    toBeChecked.add(this.points.get(ptsLength - 2));
                    if(isRemovableGroup(toBeChecked)){
                    	toBeChecked.remove(0);
                    	toBeChecked.remove(toBeChecked.size()-1);
                        this.points.removeAll(toBeChecked);
                        this.points.get(ptsLength-2-groupSize).angle = computeBearing(this.points.get(ptsLength-2-groupSize).mLatlng, this.points.get(ptsLength-1-groupSize).mLatlng);
                    }
                }
            }
        }

    }
	
 	// 过滤前后都不是基站点的孤立基站点
 	private void removeIsolatedCellPoints() {
 		// Removes a cell point whose neighbours on both sides are not cells, unless it is a fence
 		// (type 1 or 2) or SOS point, or both of its time gaps exceed 5 minutes. Example: W, C, G
 		// at 10:00, 10:03 and 10:20 removes the C because the gap before it is near. After a
 		// removal i is not stepped back, so the point that slides into i is not tested in this
 		// pass.
 		if (this.points.size() > 1 && !debugShowAllDots) {
 			int count = 0;
 			for (int i = 1; i < this.points.size() - 1; i++) {
 				if (!this.points.get(i).type.equals("C")) {
 					continue;
 				}

 				long deltaPrev = (TimeUtil.getMillisByTime(this.points.get(i).mTimeStamp) - TimeUtil
 						.getMillisByTime(this.points.get(i - 1).mTimeStamp));
 				long deltaNext = (TimeUtil
 						.getMillisByTime(this.points.get(i + 1).mTimeStamp) - TimeUtil
 						.getMillisByTime(this.points.get(i).mTimeStamp));

 				// The 300000 ms threshold is 5 minutes; only one side needs to be that close for
 				// the point to be removed.
 				boolean prevNear = (deltaPrev <= 300000);
 				boolean nextNear = (deltaNext <= 300000);

 				if (this.points.get(i - 1).type.equals("C") || this.points.get(i + 1).type.equals("C") 
 						|| this.points.get(i).iEFIDType == 1 || this.points.get(i).iEFIDType == 2
 						|| this.points.get(i).iSosType == 1
 						|| (!prevNear && !nextNear)) {

 					continue;
 				}
 				this.points.remove(i);
 				count ++;
 			}
 			LogUtil.e(TAG + "cellPointFilter num : " + count);
 		}
 	}
	
	/**
	 * densityScale is the smaller of width/1080 and height/1920. For example, a 720×1280 screen
	 * gives 0.667, so trace lines are about 10.7 px wide and camera padding about 10 px.
	 */
	private void computeScaleFactor() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();

		float scaleWidthFactor = width / 1080.0f;
		float scaleHeightFactor = height / 1920.0f;
		if (scaleWidthFactor <= scaleHeightFactor) {
			densityScale = scaleWidthFactor;
		} else {
			densityScale = scaleHeightFactor;
		}

	}
	
	/**
     * 按相邻点距离过滤，距离过近时保留定位精度较高的点
     */
    private void filterByDistance() {
        // For each point from index 1 up to the second-last, a neighbour closer than
        // maxDistanceMeters to the previous point causes one of the two to be removed, according
        // to compareTypePriority. Fence and SOS points are never removed here. removedPoints is
        // emptied first and then collects each removed point for shouldRemoveJitter. After a
        // removal, i is stepped back so the next comparison is between the surviving point and the
        // point after it.
        removedPoints.clear();
		int i,count = 0;

		if (this.points.size() > 1 && !debugShowAllDots) {
			for (i = 1; i < this.points.size() - 1; i++) {

				if (this.points.get(i).iEFIDType == 1 ||
                this.points.get(i).iEFIDType == 2 || this.points.get(i).iSosType == 1) {
				 	continue;
                }
				// 计算距离
				int distance = (int) AMapUtils.calculateLineDistance(
						this.points.get(i).mLatlng,
						this.points.get(i - 1).mLatlng);

				// 如果距离小于阈值, 计算两点精度优先级
				if (distance < maxDistanceMeters) {
					String type1 = this.points.get(i).type;
					// An "O" point whose radius is not 30 is ranked as "S", the lowest rank.
					if (type1.equals("O") && this.points.get(i).radius != 30) {
						type1 = "S";
					}
					String type2 = this.points.get(i-1).type;
					if (type2.equals("O") && this.points.get(i-1).radius != 30) {
						type2 = "S";
					}
					// Result 0 (same rank) removes the one with the larger radius, and the
					// predecessor on a tie. Result 1 (current ranks higher) removes the current
					// point. Result 2 removes the predecessor. Result 3 (G against O) removes
					// neither. Example: current W radius 40 and previous W radius 20 gives 0, so
					// the current point goes.
					switch (compareTypePriority(type1, type2)) {
						case 0:
							if (this.points.get(i).radius > this.points.get(i-1).radius) {
								removedPoints.add(this.points.get(i));
								this.points.remove(i);
								count ++;
								i--;
								validPointCount--;
							} else {
                                // The predecessor was not checked by the skip test above, so fence
                                // and SOS status is tested again before removing it.
                                if (this.points.get(i - 1).iEFIDType != 1 &&
                                        this.points.get(i - 1).iEFIDType != 2 && this.points.get(i - 1).iSosType != 1) {
                                    removedPoints.add(this.points.get(i - 1));
                                    this.points.remove(i - 1);
                                    count++;
                                    i--;
                                    validPointCount--;
                                }
							}
							break;
						case 1:
							removedPoints.add(this.points.get(i));
							this.points.remove(i);
							count ++;
							i--;
							validPointCount--;
							break;
						case 2:
                            if (this.points.get(i - 1).iEFIDType != 1 &&
                                    this.points.get(i - 1).iEFIDType != 2 && this.points.get(i - 1).iSosType != 1) {
                                removedPoints.add(this.points.get(i - 1));
                                this.points.remove(i - 1);
                                count++;
                                i--;
                                validPointCount--;
                            }
                            break;
					}
				}
			}
		}
        LogUtil.e(TAG + "  distance filtered num: " + count);

	}

	
	/**
     * 抽取Drop点，分开处理
     */
	private void extractDropPoints(){
		// Starts at index 1, so the first point stays in points even when it is a drop point; i is
		// stepped back after each removal so the shifted point is examined.
		for(int i = 1; i < points.size(); i++){
			if(points.get(i).drop != -1000){
				dropPoints.add(points.get(i));
				points.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Draw player trace and marker
	 */
	private void redrawTrace() {
		// Clears the map and the marker lists, then draws key-point arrows, an end marker, the
		// current-point marker at the first point, faded markers, optional drop markers, the
		// key-point polyline and the fence circles. Finally it asks uiHandler to fit the camera
		// after 200 ms.
		int i;
		aMap.clear();
		pointMarkers.clear();
		markerOptionsList.clear();
		fadedMarkers.clear();

	    tracePolylineOptions = new PolylineOptions().width(densityScale * 16).color(0xdb6ae9c8);
	    tracePolylineOptions.visible(true);

	    //If there is point data
	    if (this.points.size() > 0) {
	        // A transparent option for every point goes to the map through addMarkers, and
	        // aMap.clear removes those markers again before anything else is drawn.
	        for ( i = 0; i < this.points.size(); i++) {
	        	addPointMarkerOption(this.points.get(i));
	        }
	        aMap.addMarkers(markerOptionsList,true);
			aMap.clear();
			try {
				// Sleeps 500 ms on the thread that runs the redraw, which is the UI thread for
				// callbacks, clicks and playRunnable.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

	        // Each key point except the last gets an arrow rotated toward the next key point; the
	        // last one, or the last point when there are no key points, gets an end icon.
	        for ( i = 0; i < this.keyPoints.size() - 1; i++) {
	            addPointMarker(this.keyPoints.get(i), this.keyPoints.get(i + 1));
	        }

	        if (this.keyPoints.size() > 0) {
	            addPointMarker(this.keyPoints.get(this.keyPoints.size() - 1), null);
	        } else {
	            addPointMarker(this.points.get(this.points.size() - 1), null);	        	
	        }

	        if (this.keyPoints.size() > 0) {
	            addCurrentMarker(this.keyPoints.get(0));
	        } else {
	        	addCurrentMarker(this.points.get(0));	        	
	        }
	        
			if (fadedPoints.size() > 0) {
				addFadedMarkers();
			}
	        
	        // Drop points are drawn only when the stored drop_display value is 1.
	        if(app.getIntValue("drop_display", 0) == 1){
	        	addDropMarkers();
	        }

			for (i = 0; i < this.keyPoints.size(); i++) {
				tracePolylineOptions.add(this.keyPoints.get(i).mLatlng);
			}
	    }

		drawSecurityZones();
	    
	    // The polyline is added even when it has no vertices, so startPlayback always has a
	    // tracePolyline to remove after a redraw.
	    tracePolyline = aMap.addPolyline(tracePolylineOptions);
	    
		if(uiHandler!=null)
			uiHandler.sendEmptyMessageDelayed(1, 200);
	}

	/**
	 * Each drop marker carries its point's timestamp, which onMarkerClick compares with
	 * dropPoints.
	 */
	private void addDropMarkers(){
		MarkerOptions markerOptions;
		for(int i = 0; i < dropPoints.size(); i++){
			markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_point_0))
	                .position(dropPoints.get(i).mLatlng).setFlat(true).anchor(0.5f, 0.5f).zIndex(3);
		
			Marker marker = aMap.addMarker(markerOptions);
			marker.setObject(dropPoints.get(i).mTimeStamp);
			dropMarkers.add(marker);

		}
	}

	/**
	 * Sets playIndex to the first interpolatedPoints entry equal in value to data and leaves it
	 * unchanged when none matches. Null entries never match because equals is called on data,
	 * which must not be null.
	 */
	private void updateSelectedIndex(LatLng data){
		LatLng point;
		for(int i = 0; i < interpolatedPoints.size(); i++){
			point = interpolatedPoints.get(i);
			if(data.equals(point)){
				playIndex = i;
				break;
			}
		}
	}

	/**
	 * Fills the bottom title and tips during playback. Points are found by reference (==), which
	 * works because buildTraceLine stores each point's own LatLng object in interpolatedPoints;
	 * when nothing matches, index 0 is shown.
	 */
	private void updateBottomInfo(LatLng data){
		// This local shadows the playIndex field, so updating the text never moves the playback
		// position.
		int playIndex = 0;
		String tipString = "";
		for (int i = 0; i < this.points.size(); i++){
			if(data == this.points.get(i).mLatlng){
				playIndex = i;
				break;
			}
		}
		if(playIndex < this.points.size()){
			
			// The checks run in order, so a later match overrides an earlier tip: SOS text
			// replaces fence text, and points that are neither fence nor SOS but carry a fence
			// name get the tips0 text.
			if((this.points.get(playIndex).iEFIDType == 1) && (this.points.get(playIndex).efenceName != null)){
				tipString = getResources().getString( R.string.trace_bottom_tips1) + 
					this.points.get(playIndex).efenceName;
			}
			if((this.points.get(playIndex).iEFIDType == 2) && (this.points.get(playIndex).efenceName != null)){
				tipString = getResources().getString( R.string.trace_bottom_tips3) + 
					this.points.get(playIndex).efenceName;
			}
			if(this.points.get(playIndex).iSosType == 1){
				tipString = getResources().getString( R.string.trace_bottom_tips2);
			}
			if( (this.points.get(playIndex).iEFIDType != 1)&&(this.points.get(playIndex).iEFIDType !=2) 
					&& (this.points.get(playIndex).iSosType != 1)){					
				if(this.points.get(playIndex).efenceName != null){
					tipString = getResources().getString( R.string.trace_bottom_tips0) +
						this.points.get(playIndex).efenceName;
				}
			}

			String titleString = null;
			if(debugShowAllDots){
				titleString = this.points.get(playIndex).mAddressDesc + " | " +
						this.points.get(playIndex).type + this.points.get(playIndex).radius;
			}else{
				titleString = this.points.get(playIndex).mAddressDesc;
			}
			// Spaces are stripped from the title before display.
			titleString = titleString.replace(" ", "");
			bottomTitleText.setText(titleString);
			String time = formatTimeLabel(this.points.get(playIndex).mTimeStamp);

			String hour = this.points.get(playIndex).mTimeStamp.substring(8, 10);
			String min = this.points.get(playIndex).mTimeStamp.substring(10, 12);
			if (tipString.equals("")) {
				bottomTipsText.setText(time);
			} else {
				bottomTipsText.setText(time + " | " + tipString);
			}
		}
	}

	/**
	 * 生成底部时间文字：当月的今天、昨天、前天显示相对日期，其他显示具体日期
	 */
	private String formatTimeLabel(String timeStamp) {
		// Returns a relative label "today", "yesterday" or "the day before" plus HH:mm for points
		// in the current month, and otherwise characters 5 to 17 of TimeUtil.getYear's text with
		// triple spaces collapsed.
		String hourMin = timeStamp.substring(8, 10) + ":" + timeStamp.substring(10, 12);
		Calendar pointCal = Calendar.getInstance();
		pointCal.setTime(TimeUtil.getDataFromTimeStamp(timeStamp));
		Calendar nowCal = Calendar.getInstance();
		// A point from another month, by month number, skips the relative labels entirely.
		if (pointCal.get(Calendar.MONTH) != nowCal.get(Calendar.MONTH)) {
			return TimeUtil.getYear(timeStamp).replace("   ", " ").substring(5, 17);
		}
		// Only the day of the month is compared. For example, on the 15th, points on the 15th,
		// 14th and 13th get the three relative labels, and a point on the 12th falls through to
		// the full date.
		int today = nowCal.get(Calendar.DAY_OF_MONTH);
		nowCal.add(Calendar.DAY_OF_MONTH, -1);
		int yesterday = nowCal.get(Calendar.DAY_OF_MONTH);
		nowCal.add(Calendar.DAY_OF_MONTH, -1);
		int dayBefore = nowCal.get(Calendar.DAY_OF_MONTH);
		if (pointCal.get(Calendar.DAY_OF_MONTH) == today) {
			return "今天 " + hourMin;
		}
		if (pointCal.get(Calendar.DAY_OF_MONTH) == yesterday) {
			return "昨天 " + hourMin;
		}
		if (pointCal.get(Calendar.DAY_OF_MONTH) == dayBefore) {
			return "前天 " + hourMin;
		}
		return TimeUtil.getYear(timeStamp).replace("   ", " ").substring(5, 17);
	}

	/**
	 * Fits the camera to every point with 16 × densityScale pixels of padding; uiHandler message 1
	 * calls it after redraws and after playback ends.
	 */
	private void zoomToAllPoints(){
		LatLngBounds latLngBounds=null;
		LatLngBounds.Builder b=new LatLngBounds.Builder();
        for (int i =0; i<this.points.size(); i++) {
        	PointInfo point = this.points.get(i);
        	b.include(point.mLatlng);
        }
		
        latLngBounds=b.build();

        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, (int)(densityScale * 16)));
	}
	
	/**
	 * Redraws the map, then appends to interpolatedPoints a null, the point's own LatLng object
	 * and the inserted positions for each point except the last, which gets only a null and its
	 * LatLng. Example: points A and B with two inserted positions give [null, A, a1, a2, null, B].
	 * The list is not cleared here; doCallBack and filterPoints clear it before calling.
	 */
	private void buildTraceLine(){
		//add line
		if (this.points.size() > 0) {
			redrawTrace();	
		}
		if (this.points.size() > 1) {
			for (int i = 0; i < this.points.size() - 1; i++) {
				interpolatedPoints.add(null);
				interpolatedPoints.add(this.points.get(i).mLatlng);
				interpolatePoints(this.points.get(i).mLatlng, this.points.get(i + 1).mLatlng);
			}
		}
		if (this.points.size() > 0) {
			interpolatedPoints.add(null);
			interpolatedPoints.add(this.points.get(this.points.size() - 1).mLatlng);
		}
	}

	/**
	 * Shows a drop point's address and time label with a DROP suffix; index must be valid in
	 * dropPoints.
	 */
	private void showDropPoint(int index){
		String name = dropPoints.get(index).mAddressDesc;
		bottomTitleText.setText(name);
		String time = formatTimeLabel(dropPoints.get(index).mTimeStamp);

		bottomTipsText.setText(time + "  DROP");
	}

	/**
	 * 更新当前点标记的图标和位置
	 */
	private void updateCurrentMarker(PointInfo p) {
				
		// Fence points get tumi bitmap 2 and SOS points bitmap 3, which wins when both apply;
		// every other point gets bitmap 1. A fresh copy of the bitmap is used on each call.
		// currentMarker must already exist, so redrawTrace must have run.
		if(p.iEFIDType == 1 || p.iEFIDType==2) {
        	currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(tumiBitmap2.copy(tumiBitmap2.getConfig(), false)));  			
		}
		if (p.iSosType == 1) {
        	currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(tumiBitmap3.copy(tumiBitmap3.getConfig(), false)));
        }
		//其他情况
		if((p.iEFIDType != 1 && p.iSosType != 1 && p.iEFIDType != 2)) {
        	currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(tumiBitmap1.copy(tumiBitmap1.getConfig(), false)));
		}

        currentMarker.setPosition(p.mLatlng);
        currentMarker.setZIndex(1.f);
	}
	
	/**
	 * Replaces the current-point marker. It carries a LatLng rather than a timestamp, which is why
	 * onMarkerClick returns before casting for this marker. It starts at z-index 0.1, and
	 * updateCurrentMarker raises it to 1.
	 */
	private void addCurrentMarker(PointInfo p) {
	    //add current location marker
	    if (currentMarker != null) {
	    	currentMarker.destroy();
	    }
		//set marker options
        final MarkerOptions mr = new MarkerOptions();
        mr.setFlat(true);
        mr.anchor(0.5f, 0.5f);
        if(p.iEFIDType == 1 || p.iEFIDType==2) {
			mr.icon(BitmapDescriptorFactory.fromBitmap(tumiBitmap2.copy(tumiBitmap2.getConfig(), false)));
		}
		if (p.iSosType == 1) {
			mr.icon(BitmapDescriptorFactory.fromBitmap(tumiBitmap3.copy(tumiBitmap3.getConfig(), false)));
		}
		//其他情况
		if((p.iEFIDType != 1 && p.iSosType != 1 && p.iEFIDType != 2)) {
			mr.icon(BitmapDescriptorFactory.fromBitmap(tumiBitmap1.copy(tumiBitmap1.getConfig(), false)));
		}
		mr.position(p.mLatlng).title(p.mLatlng.toString());
        //add the marker
        currentMarker = aMap.addMarker(mr);
        // The object is the point's LatLng, unlike the timestamp strings on the other markers.
        currentMarker.setObject(p.mLatlng);
        currentMarker.setZIndex(0.1f);

	}
	
	
	/**
	 * add player marker
	 * @param cur
	 * @param next
	 */
	private void addPointMarker(PointInfo cur, PointInfo next) {
		//set marker options
        final MarkerOptions mr = new MarkerOptions();
        mr.setFlat(true);
        mr.anchor(0.5f, 0.5f);
    
        // A visible point gets start bitmap 2 for fences, 3 for SOS (winning over a fence), and 1
        // for other points only when there is a next point; a point that is not visible gets the
        // transparent icon.
        if(cur.visible) {
			if (cur.iEFIDType == 1 || cur.iEFIDType == 2) {
				mr.icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap2.copy(startPointBitmap2.getConfig(), false)));
			}
			if (cur.iSosType == 1) {
				mr.icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap3.copy(startPointBitmap3.getConfig(), false)));
			}
			if ((cur.iEFIDType != 1 && cur.iEFIDType != 2 && cur.iSosType != 1) && next != null) {
				mr.icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap1.copy(startPointBitmap1.getConfig(), false)));
			}
		}else{
			mr.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));

		}
			// For the last marker, bitmaps 4 to 6 replace any icon chosen above, including the
			// transparent one for a point that is not visible.
			if (next == null) {
				if (cur.iEFIDType == 1 || cur.iEFIDType == 2) {
					mr.icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap5.copy(startPointBitmap5.getConfig(), false)));
				}
				if (cur.iSosType == 1) {
					mr.icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap6.copy(startPointBitmap6.getConfig(), false)));
				}
				if ((cur.iEFIDType != 1 && cur.iEFIDType != 2 && cur.iSosType != 1)) {
					mr.icon(BitmapDescriptorFactory.fromBitmap(startPointBitmap4.copy(startPointBitmap4.getConfig(), false)));
				}
			}

			//add the marker
			Marker marker = aMap.addMarker(mr);
			// The timestamp lets onMarkerClick find this point in originalPoints.
			marker.setObject(cur.mTimeStamp);
			this.pointMarkers.add(marker);
			// The options carry no position, so the marker is placed after it is added; the
			// rotation uses the same computeBearing as the filters.
			this.pointMarkers.get(this.pointMarkers.size() - 1).setPosition(cur.mLatlng);
			if (next != null) {
				this.pointMarkers.get(this.pointMarkers.size() - 1).setRotateAngle((float) computeBearing(cur.mLatlng, next.mLatlng));
			}
	}


	/**
	 * add all marker options
	 * @param p
	 */
	private void addPointMarkerOption(PointInfo p) {
		//set marker options
		final MarkerOptions mr = new MarkerOptions();

		// Transparent marker option at the point, titled with its coordinates; redrawTrace adds
		// these in one batch.
		mr.setFlat(true);
		mr.anchor(0.5f, 0.5f);
		mr.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));

		mr.position(p.mLatlng).title(p.mLatlng.toString());
		//add the marker
		markerOptionsList.add(mr);

	}

	/**
	 * Add faded markers
	 */
	private void addFadedMarkers() {

		// Faded markers start with the faded icon only at zoom 17 or more; onCameraChangeFinish
		// switches them later. They are listed in both fadedMarkers and pointMarkers.
		for (int i = 0; i < this.fadedPoints.size(); i++) {
			final MarkerOptions mr = new MarkerOptions();
			mr.setFlat(true);
			mr.anchor(0.5f, 0.5f);
			mr.position(this.fadedPoints.get(i).mLatlng);
			if(currentZoom >= 17) {
				mr.icon(BitmapDescriptorFactory.fromResource(R.drawable.starting_point_1_fade));
			}else {
				mr.icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
			}
			Marker marker = aMap.addMarker(mr);
			marker.setObject(this.fadedPoints.get(i).mTimeStamp);
			this.fadedMarkers.add(marker);
			this.pointMarkers.add(marker);
		}
		
	}
	
	/**
	 * 从当前播放位置开始轨迹动画
	 */
	private void beginPlayback() {
	    // Starts a new line for playback and re-enables zoom gestures before the first tick is
	    // posted.
	    tracePolylineOptions = new PolylineOptions().width(densityScale * 16).color(0xdb6ae9c8);
	    tracePolylineOptions.visible(true);

		aMap.getUiSettings().setZoomGesturesEnabled(true);
		
		// When playback starts from a clicked point, the line from the start up to playIndex is
		// drawn at once so playback continues from there.
		if (playIndex != 0) {
			for (int i = 0; i <= playIndex; i++) {
				if (i < interpolatedPoints.size()) {
					tracePolylineOptions.add(interpolatedPoints.get(i));
				}
			}
			aMap.addPolyline(tracePolylineOptions);
		}

		uiHandler.post(playRunnable);
	}

	/**
	 * One circle per stored zone, at its centre, with its radius in metres.
	 */
	private void drawSecurityZones() {
		for (int i=0; i<securityZones.size(); i++) {
			CircleOptions cOp = new CircleOptions();

			cOp.center(new LatLng(securityZones.get(i).sCenter_lat,securityZones.get(i).sCenter_lng));

			cOp.radius(securityZones.get(i).sRadius);

			cOp.fillColor(0x1AFCC634);

			cOp.strokeColor(0xFFFCC634);

			cOp.strokeWidth(2);

			cOp.visible(true);

			aMap.addCircle(cOp);
		}
	}

	/**
	 * Each tick draws one entry of interpolatedPoints and reposts itself. It stops and redraws
	 * when the list is exhausted or when animationState has been set to 0, and in both cases
	 * resets playIndex and shows the first point again.
	 */
	private Runnable playRunnable = new Runnable() {
        public void run () {
			// Natural end: also closes a stop dialog that is still open, since stopping no longer
			// needs confirming.
			if (playIndex == interpolatedPoints.size() ) {
				animationState = 0;
				playIndex = 0;
				uiHandler.sendEmptyMessage(0);
				uiHandler.removeCallbacks(this);
				aMap.getUiSettings().setZoomGesturesEnabled(true);
				if(confirmDialog != null && confirmDialog.isShowing()){
					confirmDialog.dismiss();
				}
				redrawTrace();
				updateBottomInfo(points.get(0).mLatlng);
				return;
			}
	        // animationState 0 here means a dialog confirmed the stop between ticks.
	        if (animationState == 0) {
				playIndex = 0;
				uiHandler.sendEmptyMessage(0);
				uiHandler.removeCallbacks(this);
				aMap.getUiSettings().setZoomGesturesEnabled(true);
				redrawTrace();
				updateBottomInfo(points.get(0).mLatlng);
				return;
	        }
			
	        int delay = 60;

	        // A non-null entry moves the camera, extends the line and moves the start marker to
	        // it; a null entry only costs one 60 ms tick.
	        if(interpolatedPoints.get(playIndex) != null){
	        aMap.animateCamera(CameraUpdateFactory.changeLatLng(interpolatedPoints.get(playIndex)));

	        tracePolylineOptions.add(interpolatedPoints.get(playIndex));
	        // Each tick adds a new polyline holding every position so far; the earlier ones stay
	        // on the map until redrawTrace clears it.
	        aMap.addPolyline(tracePolylineOptions);
			startMarker.setToTop();
			startMarker.setPosition(interpolatedPoints.get(playIndex));

	        }
			// An entry right after a null is a real point, so playback pauses 1000 ms there and
			// shows that point's details; inserted positions move every 60 ms.
			if(playIndex!=0 && interpolatedPoints.get(playIndex-1) == null){
	        	delay = 1000;
	        	updateBottomInfo(interpolatedPoints.get(playIndex));
	        }
			playIndex++;
			if(uiHandler!=null)
				uiHandler.postDelayed(this, delay);
        }
    };
	
	/**
	 * Computes a heading in degrees from the raw latitude/longitude slope, with no map projection.
	 * Same longitude gives 0 going north and 180 otherwise. Examples: north-east (+1, +1) gives
	 * -45, north-west gives 45, south-west 135 and south-east -135. The filters treat a difference
	 * between 150 and 210 as a turn back.
	 */
	private double computeBearing(LatLng cur, LatLng next) {
        double rotateAngle;
        double k = computeSlope(cur, next);
        if(k == Double.MAX_VALUE){
            if(next.latitude > cur.latitude)
                rotateAngle = 0.0f;
            else
                rotateAngle = 180.0f;
        }
        else{
            // Latitude change times slope is negative exactly when the move goes west, which
            // shifts the result by 180 degrees.
            float factor = (next.latitude-cur.latitude)*k < 0 ? 180 : 0;
            rotateAngle = factor+Math.atan(k)/Math.PI*180-90;
			LogUtil.e( "angle = " + rotateAngle);
		}
        
        return rotateAngle;
	}
		
	/**
	 * Double.MAX_VALUE marks a vertical segment, where the slope would divide by zero.
	 */
	private double computeSlope(LatLng cur, LatLng next) {
        double k;
        if(next.longitude == cur.longitude) {
            k = Double.MAX_VALUE;
        }else{
            k = (next.latitude-cur.latitude)/(next.longitude-cur.longitude);
        }
        return k;
    }
	
	/**
	 * Insert projected points between two points
	 * @param p1
	 * @param p2
	 */
	private void interpolatePoints(LatLng p1, LatLng p2) {
		// Works in micro-degrees, truncated to long, and measures the straight-line length in
		// those units. One position is inserted every interpolationStep units along the segment,
		// and none when the endpoints coincide, since then the count is 0 and the division below
		// never runs.
		long lat1 = (long) (p1.latitude * 1.0E6);
		long lon1 = (long) (p1.longitude * 1.0E6);
		long lat2 = (long) (p2.latitude * 1.0E6);
		long lon2 = (long) (p2.longitude * 1.0E6);

		long deltaLon = (lon2 - lon1);
		long deltaLat = (lat2 - lat1);
		long dSquareLon = deltaLon * deltaLon;
		long dSquareLat = deltaLat * deltaLat;
		
		long distance = (long)Math.sqrt(dSquareLon + dSquareLat);

		// More than 10 positions scales the shared step by count/10 (integer division). Example:
		// distance 20000 with step 800 needs 25, so the step becomes 1600 and 12 positions are
		// inserted.
		long interpolCount = distance / interpolationStep;
		if (interpolCount > 10) {
			int multiply = (int)(interpolCount / 10);
			interpolationStep *= multiply;
			interpolCount = distance / interpolationStep;
		}
		
		int i;
		for (i=1; i<=interpolCount; i++) {
			// Each offset is i steps along the segment, split between latitude and longitude in
			// proportion to their deltas.
			long interLatOffset = (interpolationStep * i * deltaLat) / distance;
			long interLonOffset = (interpolationStep * i * deltaLon) / distance;
			
			LatLng interP = new LatLng((lat1+interLatOffset)/1.0E6, (lon1+interLonOffset)/1.0E6);			
			interpolatedPoints.add(interP);
		}
	}
	
    /**
     * Sends the watch id and day list with a 20 s timeout and this activity as callback. Nothing
     * is sent when the network service is null.
     */
    private void requestTraceCounters(String[] numString) {
		LogUtil.d(TAG + "  getTraceCounterGroupByDay begin");
		
		MyMsgData newSendMsgLogin = new MyMsgData();
        newSendMsgLogin.setTimeout(20000);
        newSendMsgLogin.setCallback(this);
        JSONObject PLjsonobjData = new JSONObject();
        PLjsonobjData.put("EID",eid);
        PLjsonobjData.put("Days", numString);
        newSendMsgLogin.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50041, TimeUtil.generateMsgSN(), app.getToken(), PLjsonobjData));        
        if (app.getNetService() != null) {
        	app.getNetService().sendMessage(newSendMsgLogin);
        }
	}
    
    /**
     * The date is moved back before formatting, so dayStrings starts with yesterday and covers the
     * 92 days before today.
     */
    private void initDayList() {
		Calendar dat = Calendar.getInstance(); // 使用Calendar类获得当前的系统日期
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		
		for (int i=0; i<dayStrings.length; i++) {
			dat.add(Calendar.DATE, -1);
			Date d = dat.getTime();
			dayStrings[i] = formatter.format(d);
		}
		
    	requestTraceCounters(dayStrings);
    }

	/**
	 * Ranks G and O as 4, H as 3, W as 2, C as 1, and S or anything else as 0. It returns 1 when m
	 * ranks higher, 2 when lower and 0 when equal. Example: ("W", "C") gives 1.
	 */
	private int compareTypePriority(String m, String n) {
		// bottom points set to 0
		int m0 = 0, n0 = 0;
		if (m.equals("G")||m.equals("O")) m0 = 4;
		else if (m.equals("H")) m0 = 3;
		else if (m.equals("W")) m0 = 2;
		else if (m.equals("C")) m0 = 1;
		else if (m.equals("S")) m0 = 0;

		if (n.equals("G")||n.equals("O")) n0 = 4;
		else if (n.equals("H")) n0 = 3;
		else if (n.equals("W")) n0 = 2;
		else if (n.equals("C")) n0 = 1;
		else if (n.equals("S")) n0 = 0;

		// Two different rank-4 types (G against O) return 3, which filterByDistance treats as keep
		// both.
		if (m0 == n0) {
			if(m0 == 4){
				if(m.equals(n))
					return 0;
				else
					return 3;
			}
			return 0;
		} else if (m0 > n0) {
			return 1;
		} else {
			return 2;
		}
	}
	
	// 附近没有被距离过滤掉的点，或该点为离群点时返回true
	private boolean shouldRemoveJitter(PointInfo p,int index) {
		// Counts distance-filtered points within maxDistanceMeters and maxTimeGapMinutes of p,
		// using whole minutes truncated from the absolute time gap. Example: a removed point 12 m
		// and 7 minutes away counts, one 40 m away does not.
		boolean flag = false;
		
		int count = 0;
		for (int i = 0; i < this.removedPoints.size(); i++) {
			long deltaT = TimeUtil.getMillisByTime(p.mTimeStamp) - TimeUtil.getMillisByTime(removedPoints.get(i).mTimeStamp);
			deltaT = Math.abs(deltaT);
			deltaT /= 1000;
			deltaT /= 60;
			
			float distance = AMapUtils.calculateLineDistance(p.mLatlng, removedPoints.get(i).mLatlng);
			if (distance > maxDistanceMeters || deltaT > maxTimeGapMinutes) {
				continue;
			}
			count ++;
		}

		// No such neighbour means the turn-back is treated as noise; otherwise the decision passes
		// to the outlier test.
		if(count < 1) flag = true;

		if(!flag) {
			flag = isOutlierPoint(index);
		}

		return flag;
	}
	
	/**
     * 按转角过滤折返的点
     */
    private void filterPoints(){
    	// 先计算所有角度，方便后面过滤用
    	for(int i=0; i<this.points.size()-1; i++){
    		// Bearings are recomputed because the earlier passes may have removed points since
    		// doCallBack ran computeAngles.
    		this.points.get(i).angle = computeBearing(this.points.get(i).mLatlng,this.points.get(i+1).mLatlng);
    	}
    	
    	// The last turn is checked first: if the bearings at size-3 and size-2 differ by 150 to
    	// 210 degrees, the second-last point is removed and its predecessor's bearing recomputed.
    	if (this.points.size() > 2){
        	double anchor = this.points.get(this.points.size()-3).angle;
    		double d = Math.abs(anchor - this.points.get(this.points.size()-2).angle);
    		if((d > 150 && d < 210)){
    			this.points.remove(this.points.size()-2);
    			this.points.get(this.points.size()-2).angle = computeBearing(this.points.get(this.points.size()-2).mLatlng,this.points.get(this.points.size()-1).mLatlng);
    		}
    	}
    	
    	// A turn back at point i+1 (bearings of i and i+1 differ by 150 to 210) makes it a
    	// candidate unless it is a fence or SOS point. The loop stops at size-4 so that i+2 has a
    	// bearing toward a successor.
    	for(int i=0; i<this.points.size()-3; i++){
    		double da1 = Math.abs(this.points.get(i).angle - this.points.get(i+1).angle);
    		double da2 = Math.abs(this.points.get(i+1).angle - this.points.get(i+2).angle);
    		if(da1 > 150 && da1 < 210 && (this.points.get(i+1).iEFIDType != 1&&this.points.get(i+1).iEFIDType != 2) && (this.points.get(i+1).iSosType != 1)){
    			// A sharp following turn (over 35 degrees) or a cell point goes through the jitter
    			// and outlier test; otherwise the density test below decides.
    			if(da2 > 35||this.points.get(i + 1).type.equals("C")) {
    			if(!shouldRemoveJitter(this.points.get(i+1),i+1)) continue;
    			this.points.remove(i+1);
    			this.points.get(i).angle = computeBearing(this.points.get(i).mLatlng,this.points.get(i+1).mLatlng);
    			}else {
    				// The search radius is a quarter of the segment length, capped at 300 m. For
    				// example, 800 m gives 200 m and 2000 m gives 300 m. More than two raw points
    				// inside it keep the candidate.
    				int distance = (int) (AMapUtils.calculateLineDistance(this.points.get(i).mLatlng, this.points.get(i + 1).mLatlng) / 4);
            		if(distance > 300){distance = 300;}
            		Iterator<PointInfo> it = this.rawPoints.iterator();
            		int count = 0;
            		while(it.hasNext()){
            			PointInfo po = it.next();
            			if ((int) AMapUtils.calculateLineDistance(po.mLatlng, this.points.get(i + 1).mLatlng) < distance) {   			
    		    			count ++;
            			}
            		}
            		if (count > 2) {
            			continue;
            		}
            		this.points.remove(i+1);
                	this.points.get(i).angle = computeBearing(this.points.get(i).mLatlng,this.points.get(i+1).mLatlng);
                	
            	}
    			// Reached only after a removal, so the same i is checked again against its new
    			// successor.
    			i--;
    		}
    	}
    	
    	// Clears the playback path so the following buildTraceLine fills it from the filtered
    	// points.
    	this.interpolatedPoints.clear();
    	
	}

	/**
	 * Averages up to neighborWindow/2 segment lengths on each side of index. The point is an
	 * outlier when both of its own segments are at least outlierRatio times that average; with the
	 * values set here, an average of 20 m needs both sides at 140 m or more. index must leave a
	 * point on each side.
	 */
	private boolean isOutlierPoint(int index) {
		boolean flag = false;
		
		int leftCount = index - 1;
		int maxCount = neighborWindow / 2;
		
		float sum1 = 0;
		float sum2 = 0;

		int i;
		int calc1 = 0;
		int calc2 = 0;
		if (leftCount >= maxCount) {
			for (i=0; i<maxCount; i++) {
				
				sum1 += AMapUtils.calculateLineDistance(
						this.points.get(leftCount - i).mLatlng,
						this.points.get(leftCount - i - 1).mLatlng);
			}
			calc1 = maxCount;
		}else {
			for (i=0; i<leftCount; i++) {
				sum1 += AMapUtils.calculateLineDistance(
						this.points.get(i).mLatlng,
						this.points.get(i+1).mLatlng);
			}
			calc1 = i;
		}

		// Right-side segments start at index+1, so the segment from index to index+1 is not part
		// of the average.
		int rightCount = this.points.size() - 1 - index - 1;

		if (rightCount >= maxCount) {
			for (i=0; i<maxCount; i++) {
				sum2 += AMapUtils.calculateLineDistance(
						this.points.get(index + 1 + i).mLatlng,
						this.points.get(index + 1 + i + 1).mLatlng);
			}
			calc2 = maxCount;
		}else {
			for (i=0; i<rightCount; i++) {
				sum2 += AMapUtils.calculateLineDistance(
						this.points.get(index + 1 + i).mLatlng,
						this.points.get(index + 1 + i + 1).mLatlng);
			}
			calc2 = i;
		}
		
		// With no segments on either side, for example index 1 in a three-point list, this is 0/0,
		// NaN, and the test below is false.
		float avg = (sum1 + sum2) / (calc1 + calc2);

		float d1, d2;
		d1 = AMapUtils.calculateLineDistance(
				this.points.get(index).mLatlng,
				this.points.get(index-1).mLatlng);
		d2 = AMapUtils.calculateLineDistance(
				this.points.get(index).mLatlng,
				this.points.get(index+1).mLatlng);

		// Both adjacent segments must be long, so a point that only starts or ends a jump is not
		// an outlier.
		if (((avg * outlierRatio) <= d1) && ((avg * outlierRatio) <= d2)) {
			flag = true;
		}

		return flag;
	}

    /**
     * pts is the point before the run, the run itself, and the point after it. Any fence or SOS
     * point inside the run keeps it. Otherwise the run is reduced to one average position, and the
     * group is removable when the path reverses there and either the next turn is sharp or raw
     * points are sparse around the average.
     */
    private boolean isRemovableGroup(ArrayList<PointInfo> pts){
    	Iterator it = pts.iterator();
    	int count = 0;
    	double lat = 0;
    	double lng = 0;
    	while(it.hasNext()) {
    		PointInfo ip = (PointInfo)it.next();
    		if(count > 0 && count <(pts.size()-1)) {
    			if((ip.iEFIDType == 1) || (ip.iEFIDType == 2) || (ip.iSosType == 1)){
    				return false;
    			}
    			lat += ip.mLatlng.latitude;
    			lng += ip.mLatlng.longitude;
    		}
    		count++;
    		
    	}
    	// count ends at pts.size(), so count-2 is the number of run points averaged.
    	LatLng avg = new LatLng(lat/(count-2), lng/(count-2));
    	PointInfo temp = new PointInfo();
    	temp.mLatlng=avg;
    	temp.angle = computeBearing(avg, pts.get(pts.size()-1).mLatlng);
    	// d compares the heading into the averaged point with the heading out of it toward the
    	// point after the run.
    	double d = Math.abs(computeBearing(pts.get(0).mLatlng, temp.mLatlng) - temp.angle);
    	// d2 compares the outgoing heading with the point after's own stored bearing toward its
    	// successor.
    	double d2 = Math.abs(temp.angle - pts.get(pts.size()-1).angle);

    	// A turn back with a sharp following turn (over 35 degrees) is removable at once.
    	// Otherwise the run is kept when more than two raw points lie within a quarter of the
    	// average-to-after distance, capped at 300 m.
    	if(d > 150 && d< 210){
    		if (d2 > 35) {
    			return true;
    		}
    		int maxDistance = (int) (AMapUtils.calculateLineDistance(pts.get(pts.size()-1).mLatlng, temp.mLatlng) / 4);
    		if(maxDistance > 300){maxDistance = 300;}
    		Iterator<PointInfo> it2 = this.rawPoints.iterator();
    		int count1 = 0;
    		while(it2.hasNext()){
    			PointInfo avgPO = it2.next();
    			if ((int) AMapUtils.calculateLineDistance(avgPO.mLatlng, temp.mLatlng) < maxDistance) {   			
			    	count1 ++;
    			}
    		}
    		if (count1 > 2) {
    			return false;
    		}
    		return true;
    	}
    	return false;
    }

    /**
     * Shows one point in the bottom panel and makes the point widgets visible. The point is found
     * by reference; when nothing matches, the first point is shown, and with no points nothing is
     * written.
     */
    private void showPointInfo(LatLng data){

		int i = 0;
    	bottomErrorText.setVisibility( View.GONE );
    	bottomTitleText.setVisibility( View.VISIBLE );
		playButton.setVisibility(View.VISIBLE);
		traceListButton.setVisibility(View.VISIBLE);
    	bottomTipsText.setVisibility( View.VISIBLE );
		String tipString = "";
		for (i = 0; i < this.points.size(); i++){
			if(data == this.points.get(i).mLatlng){
				break;
			}
		}
		// 未找到时显示第一个点
		if (i >= this.points.size()) {
			i = 0;
		}
		// Fence, SOS and fence-name tips follow the same override order as updateBottomInfo, and
		// this method also sets the matching icon.
		if(i < this.points.size()){

			if( this.points.get(i).iEFIDType == 1){
				bottomImage.setImageDrawable(eFenceIcon);
				if(this.points.get(i).efenceName != null){
					tipString = getResources().getString( R.string.trace_bottom_tips1) + 
							this.points.get(i).efenceName;
				}
			}
			if( this.points.get(i).iEFIDType == 2){
				bottomImage.setImageDrawable(eFenceIcon);
				if(this.points.get(i).efenceName != null){
					tipString = getResources().getString( R.string.trace_bottom_tips3) +
							this.points.get(i).efenceName;
				}
			}
			if(this.points.get(i).iSosType == 1){
				bottomImage.setImageDrawable(sosIcon);
				tipString = getResources().getString(R.string.trace_bottom_tips2);
			}
			if( this.points.get(i).iEFIDType != 1 && this.points.get(i).iEFIDType != 2
					&& this.points.get(i).iSosType != 1){
				bottomImage.setImageDrawable(normalIcon);
				if(this.points.get(i).efenceName != null){
					tipString = getResources().getString( R.string.trace_bottom_tips0) +
							this.points.get(i).efenceName;
				}
			}

			String titleString = null;
			if(debugShowAllDots){
				// In debug mode the first point's title shows the per-type tallies instead of its
				// address.
				if(i == 0){
					titleString = "  Total:" + totalCount + ",G:" + gpsCount
							+ ",W:" + wifiCount + ",C:" + cellCount + ",H:" + mixCount
							+ ",O:" + otherCount + ",Fail:" + failCount + 
							",GO:" + goCount + ",Filter:" + this.totalDisFiltered;
				}else{
					titleString = this.points.get(i).mAddressDesc + " | " +
							this.points.get(i).type + this.points.get(i).radius;
				}
			}else{
				titleString = this.points.get(i).mAddressDesc;
			}

			// When the stored filter_show value is 1, the title is replaced by the per-stage
			// filter counts whatever the debug mode.
			if(app.getIntValue("filter_show", 0) == 1) {
				titleString = this.points.get(i).mAddressDesc + " dis1:" + firstDisFiltered
						+ " cell:" + cellFiltered + " ang:" + angleFiltered + " dis2:"
						+ secondDisFiltered + " speedf:" +speedFiltered;
			}
			titleString = titleString.replace(" ", "");
			bottomTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.MyTextSize2));
			bottomTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.MyTextSize3));
			bottomTitleText.setText(titleString);
			
			String time = formatTimeLabel(this.points.get(i).mTimeStamp);

			String hour = this.points.get(i).mTimeStamp.substring(8, 10);
			String min = this.points.get(i).mTimeStamp.substring(10, 12);
			String delay = "";
			if (tipString.equals("")) {
				// inteval is read as minutes unless it is -1. For example, 135 gives a stay of 2
				// hours 15 minutes after the time label, and only when there is no tip text.
				if(this.points.get(i).inteval != -1)
				{
					int h = this.points.get(i).inteval/60;
					int m = this.points.get(i).inteval%60;
					delay = " 停留约" + String.valueOf(h) + "小时" + String.valueOf(m)+ "分钟";
				}
				bottomTipsText.setText(time + delay);
			} else {
				bottomTipsText.setText(time + " | " + tipString);
			}
			
		}
	}

	/**
	 * 默认显示提示文字
	 */
    private void showBottomStatus(BottomStatus nodata)
    {
    	// Switches the panel to message mode by hiding the point widgets. GETTING_DATA keeps the
    	// current icon. The two network states also show the refresh button, which doCallBack
    	// hides again after a successful load.
    	bottomErrorText.setVisibility( View.VISIBLE );
    	bottomTitleText.setVisibility( View.GONE );
		playButton.setVisibility(View.GONE);
		traceListButton.setVisibility(View.GONE);
    	bottomTipsText.setVisibility( View.GONE );
    	bottomTipsText.setText("");
        if ( nodata == BottomStatus.NO_DATA ) {
        	bottomImage.setImageDrawable( getResources().getDrawable( R.drawable.failure_2 ) );
        	bottomErrorText.setText( getResources().getString( R.string.trace_bottom_no_data ) );
        	bottomTipsText.setText("");
        	
        }else if ( nodata == BottomStatus.GETTING_DATA ) {
        	bottomErrorText.setText( getResources().getString( R.string.trace_bottom_data_getting ) );
        	bottomTipsText.setText("");
        	
        }else if ( nodata == BottomStatus.NETWORK_ERR ) {
        	bottomImage.setImageDrawable( getResources().getDrawable( R.drawable.failure_2 ) );
        	bottomErrorText.setText( getResources().getString( R.string.network_err) );
        	bottomTipsText.setText( getResources().getString( R.string.trace_retry_prompt_msg) );
            refreshButton.setVisibility( View.VISIBLE );
        	
        }else if ( nodata == BottomStatus.NO_NET )
        {
        	bottomImage.setImageDrawable( getResources().getDrawable( R.drawable.failure_2 ) );
        	bottomErrorText.setText( getResources().getString( R.string.network_err) );
        	refreshButton.setVisibility( View.VISIBLE );
        	bottomTipsText.setText("");
        }

    }

	/**
	 * 处理服务器返回：轨迹点数据（按时间戳为键）或每日轨迹计数，
	 * 轨迹点数据解析到points队列后绘制并更新UI
	 */
	@Override
	public void doCallBack(JSONObject req, JSONObject logbackData) {
		// The local named CID holds the result code from getCloudMsgRC, while type holds the
		// message's CID field, which selects the counters branch (50042) or the trace-points
		// branch (50052). Code 1 is handled as success; failure codes only change the screen for
		// trace-point messages.
		int CID = CloudBridgeUtil.getCloudMsgRC(logbackData);
		int type = (Integer)logbackData.get("CID");
    	//success
		if(1 == CID){
			// Day counters: an empty payload zeroes validPointCount, otherwise the counts are
			// parsed into TraceDataStore, the calendar cards are refreshed and the data is saved
			// under the watch's id.
			if( type == 50042) {
				LogUtil.d(TAG + "  getTraceCounterGroupByDay end");
				JSONObject PLjsonobj = (JSONObject)logbackData.get("PL");
				if (PLjsonobj.size() == 0) {
	            	validPointCount= 0;
				}else{
					TraceDataStore.parseCounters(PLjsonobj);
					calendarPopup.refreshCards();
					TraceDataStore.save(getApplicationContext(), 
							curWatch.getEid());
				}

				
				return;
			}else if(type == 50052){

				// Trace points: the playback path, points and tallies are reset, then each PL
				// entry, keyed by its timestamp string, is counted and parsed.
				JSONObject PLjsonobj = (JSONObject)logbackData.get("PL");
				JSONObject listJsonobj = (JSONObject)PLjsonobj.get("List");
				LogUtil.d(TAG + "  getHistoryTraceDataByDay end");

				interpolatedPoints.clear();
		    	points.clear();
		    	resetCounters();
    	
		    	totalCount = PLjsonobj.size();
		    	LogUtil.d(TAG + "  list.size(): " + totalCount);
		    	
		        for (Map.Entry<String, Object> item : PLjsonobj.entrySet()) {
		        	String timeString = item.getKey();
		        	String dayKey = timeString.substring(0, 8);
		        	JSONObject kv = (JSONObject) item.getValue();
		        	JSONObject resultJSON = (JSONObject) kv.get("result");
		        	String tempType=(String)resultJSON.get("type");
		        	// Only entries with status "1" and a type are tallied; every entry is still
		        	// passed to parsePoint below.
		        	if((kv.get("status")).equals("1")&&( tempType!= null)){
                    if (tempType.equals("0")){
                    	failCount++;
                    	LogUtil.d(TAG + "  Fail time:" + timeString.substring(0, 12));
                    }else if(tempType.equals("1")){
                    	gpsCount++;
                    }else if(tempType.equals("2")){
                    	wifiCount++;
                    }else if(tempType.equals("3")){
                    	mixCount++;
                    }else if(tempType.equals("4")){
                    	cellCount++;
                    }else if(tempType.equals("5")){
                    	otherCount++;
                    }else if(tempType.equals("50")){
                    	goCount++;
                    }
		    	}
		        	
			    	// The key is passed as the fallback timestamp for entries without one.
			    	parsePoint((JSONObject) item.getValue(), timeString);
		        }
		  
		    	LogUtil.d(TAG + "  " + selectedDay + "  Total:" + totalCount + ",GPS:" + gpsCount + ",Wifi:" + wifiCount + ",Cell:" + cellCount + ",Mix:" + mixCount 
                		+ ",Other:" + otherCount  + ",Fail:" + failCount);
		    	app.sdcardLog(selectedDay + "  Total:" + totalCount + ",GPS:" + gpsCount + ",Wifi:" + wifiCount + ",Cell:" + cellCount + ",Mix:" + mixCount 
		    			+ ",Other:" + otherCount  + ",Fail:" + failCount);
		    	
		    	if (debugTraceStatistics) {
		    		TraceStatistics.record(this, selectedDay, app.getCurUser().getFocusWatch().getEid(), points, app.getCurUser().getFocusWatch().getNickname());
				}

				// PL's entries are iterated in the JSON object's own order, so points is sorted by
				// timestamp before angles and filters use neighbour order.
				if(this.points.size() > 1){
					Collections.sort(this.points, timeComparator);
				}
				
		        JSONObject reqJson = (JSONObject) req.get("PL");
		        String[] selectedDayString = (String[]) reqJson.get("Date");

				// Bearings are computed before drop points are taken out, so a point just before a
				// drop point keeps its bearing toward it until a filter recomputes it.
				computeAngles();
				extractDropPoints();

				// Resets the count from the parsed list, replacing the decrements parsePoint made
				// for bad entries.
				validPointCount = this.points.size();
				
				LogUtil.d(TAG + "  Original points sorted: ");
				LogUtil.d(TAG + "  Filter before: " + this.points.size());

				// originalPoints gets the unfiltered list so marker clicks can find any point;
				// fadedPoints is emptied.
				this.originalPoints.clear();
				this.originalPoints.addAll(this.points);
				this.fadedPoints.clear();

				LogUtil.d(TAG + "  Filter after: " + this.points.size());

				// Draws the map and builds interpolatedPoints, which was cleared at the start of
				// this branch.
				buildTraceLine();
				LogUtil.d(TAG + "  drawTraceItem end");

		   	  	//如果数据为空，显示无数据图片
		        if (this.points.size() > 0) {
		        	if (refreshButton.getVisibility() == View.VISIBLE)
		    			refreshButton.setVisibility( View.GONE );
		        	showPointInfo(this.points.get(0).mLatlng);
				}else{
					showBottomStatus(BottomStatus.NO_DATA);
		        }
		        
		     	if (loadDataDialog != null && loadDataDialog.isShowing()) {
		    		loadDataDialog.dismiss();
		    	}
				return;
			}

		}
		//历史轨迹获取数据失败提示
		else if(CID== -200)
    	{
			// Code -200 shows the network-error state for a trace request and closes the loading
			// dialog after 2 s; -201 to -203 show the no-network state and -12 the no-data state
			// the same way.
			if( type == 50052){
				LogUtil.d(TAG + "  getHistoryTraceDataByDay fail: " + CID);
				showBottomStatus(BottomStatus.NETWORK_ERR);
				if(uiHandler!=null)
					uiHandler.sendEmptyMessageDelayed(2, 2000);
			}
			return;
    	}
    	//网络异常提示
		else if(CID==-201 ||CID==-202 ||CID==-203)
		{
			if( type == 50052){
				LogUtil.d(TAG + "  getHistoryTraceDataByDay fail: " + CID);
				showBottomStatus(BottomStatus.NO_NET);
				if(uiHandler!=null)
				uiHandler.sendEmptyMessageDelayed(2, 2000);
			}
			return;
    	}
		else if(CID == -12)    	{
			if( type == 50052){
				LogUtil.d(TAG + "  getHistoryTraceDataByDay fail: " + CID);
				showBottomStatus(BottomStatus.NO_DATA);
				if(uiHandler!=null)
					uiHandler.sendEmptyMessageDelayed(2, 2000);
			}
			return;
    	}else if ( type == 50042){
    		LogUtil.d(TAG + "  getTraceCounterGroupByDay fail: " + CID);
			return;
    		
    	}
	}
	
	private void showCalendar() {
		calendarPopup.showAtLocation(findViewById(android.R.id.content)
				.getRootView(), Gravity.TOP, 0, 0);
		calendarPopup.openCalendar();
	}
	
	// Calendar selected date
	@Override
	public void onDateChosen(CalendarCustomDate date, int year, int month) {
		// A new day clears the zones, the map and all point lists before the request, so nothing
		// from the previous day is drawn again.
		securityZones.clear();
		resetTraceState();
		interpolatedPoints.clear();
		points.clear();
		rawPoints.clear();

		// Date uses years since 1900 and 0-based months, while the calendar date reports a 1-based
		// month, hence the two offsets.
		Date chosenDate = new Date(date.getYear() - 1900, date.getMonth() - 1, date.getDay());
		SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		if (cal.get(Calendar.YEAR) == chosenDate.getYear() + 1900 && cal.get(Calendar.MONTH) == chosenDate.getMonth()
				&& cal.get(Calendar.DAY_OF_MONTH) == chosenDate.getDate()) {
			titleText.setText("今天");
		} else {
			titleText.setText("  " + titleFormat.format(chosenDate) + "  ");
		}
		calendarPopup.closeCalendar();

		// Only the picked day is requested, and the range selector highlight returns to one day.
		selectedDay = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(chosenDate);
		selectedDate = chosenDate;
		showBottomStatus(BottomStatus.GETTING_DATA);
		requestTraceData(new String[]{selectedDay});
		oneDayText.setTextColor(getResources().getColor(R.color.color_16));
		threeDaysText.setTextColor(getResources().getColor(R.color.color_7));
		fiveDaysText.setTextColor(getResources().getColor(R.color.color_7));
	}

	/**
	 * Requests selectedDate and the days before it, newest first: three days for dayRange 1 and
	 * five for 2, otherwise just selectedDay. The first eight characters of the formatted time
	 * give yyyyMMdd.
	 */
	private void requestDaysForRange(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		Calendar dat = Calendar.getInstance();
		dat.setTime(selectedDate);
		String[] days;
		if (dayRange == 1) {
			days = new String[3];
			for (int i = 0; i < 3; i++) {							
				days[i] = formatter.format(dat.getTime()).toString().substring(0, 8);
				dat.add(Calendar.DATE, -1);
			}
		} else if (dayRange == 2) {
			days = new String[5];
			for (int i = 0; i < 5; i++) {							
				days[i] = formatter.format(dat.getTime()).toString().substring(0, 8);
				dat.add(Calendar.DATE, -1);
			}
		} else {
			days = new String[1];
			days[0] = selectedDay;
		}

		requestTraceData(days);
	}
	
	/**
	 * Sends the day list with a 20 s timeout. The loading dialog, which cannot be dismissed by
	 * tapping outside, is shown only when a request was actually sent.
	 */
	private void requestTraceData(String[] numString) {
		LogUtil.d(TAG + "  getHistoryTraceDataByDay begin");
		
		MyMsgData newSendMsgLogin = new MyMsgData();
        newSendMsgLogin.setTimeout(20000);
        newSendMsgLogin.setCallback(this);
        JSONObject PLjsonobjData = new JSONObject();
        PLjsonobjData.put("EID",eid);
        PLjsonobjData.put("Date", numString);
        newSendMsgLogin.setReqMsg(CloudBridgeUtil.obtainCloudMsgContent(50051, TimeUtil.generateMsgSN(), app.getToken(), PLjsonobjData));        
        if (app.getNetService() != null) {
        	app.getNetService().sendMessage(newSendMsgLogin);
            if(loadDataDialog != null && !loadDataDialog.isShowing()){
                loadDataDialog.setTouchOutsideCancelable(false);
            	loadDataDialog.setStatus(1,getResources().getString(R.string.trace_getting_data));
            	loadDataDialog.show();
            }
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// The zoom threshold of 17 matches addFadedMarkers, so faded markers look the same whether
		// they were drawn before or after the zoom change.
		currentZoom = cameraPosition.zoom;
		if (currentZoom >= 17) {
			for (int i = 0; i < this.fadedMarkers.size(); i++) {
				this.fadedMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.starting_point_1_fade));
			}
		}else {
			for (int i = 0; i < this.fadedMarkers.size(); i++) {
				this.fadedMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.transparent));
			}
			
		}
		
		updateScaleBar();
	}

	/**
	 * Picks a round distance for the current zoom band and sets the bar to that many metres
	 * divided by metres per pixel. Example: zoom 16.5 shows 100 m, and at 0.5 m per pixel the bar
	 * is 200 px wide. At zoom 1 or below the width is left as it was.
	 */
	private void updateScaleBar() {
		CameraPosition camera = aMap.getCameraPosition();
		if (camera == null) {
			return;
		}
		
		float mPerPix = aMap.getScalePerPixel();
		ViewGroup.LayoutParams params = scaleLine.getLayoutParams();
		if (camera.zoom > 19.1) {
			
			scaleText.setText("10米");
			
			params.width = (int)(10.0f/mPerPix);
		} else if (camera.zoom > 18.1) {
			
			scaleText.setText("25米");
			
			params.width = (int)(25.0f/mPerPix);
		} else if (camera.zoom > 17.1) {
			
			scaleText.setText("50米");			
			params.width = (int)(50.0f/mPerPix);
		} else if (camera.zoom > 16.1) {
			
			scaleText.setText("100米");			
			params.width = (int)(100.0f/mPerPix);
		} else if (camera.zoom > 15.1) {
			
			scaleText.setText("200米");
			
			params.width = (int)(200.0f/mPerPix);
		} else if (camera.zoom > 14.1) {
			
			scaleText.setText("500米");
			
			params.width = (int)(500.0f/mPerPix);
		} else if (camera.zoom > 13.1) {
			
			scaleText.setText("1公里");
			
			params.width = (int)(1000.0f/mPerPix);
		} else if (camera.zoom > 12.1) {
			
			scaleText.setText("2公里");			
			params.width = (int)(2000.0f/mPerPix);
		} else if (camera.zoom > 11.1) {
			
			scaleText.setText("5公里");
			
			params.width = (int)(5000.0f/mPerPix);
		} else if (camera.zoom > 10.1) {
			
			scaleText.setText("10公里");
			
			params.width = (int)(10000.0f/mPerPix);
		} else if (camera.zoom > 9.1) {
			
			scaleText.setText("20公里");
			
			params.width = (int)(20000.0f/mPerPix);
		} else if (camera.zoom > 8.1) {
			
			scaleText.setText("30公里");			
			params.width = (int)(30000.0f/mPerPix);
		} else if (camera.zoom > 7.1) {
			
			scaleText.setText("50公里");
			
			params.width = (int)(50000.0f/mPerPix);
		} else if (camera.zoom > 6.1) {
			
			scaleText.setText("100公里");			
			params.width = (int)(100000.0f/mPerPix);
		} else if (camera.zoom > 5.1) {
			
			scaleText.setText("200公里");
			
			params.width = (int)(200000.0f/mPerPix);
		} else if (camera.zoom > 4.1) {
			
			scaleText.setText("500公里");
			
			params.width = (int)(500000.0f/mPerPix);
		} else if (camera.zoom > 3.1) {
			
			scaleText.setText("1000公里");			
			params.width = (int)(1000000.0f/mPerPix);
		} else if (camera.zoom > 1) {
			
			scaleText.setText("1500公里");
			
			params.width = (int)(1500000.0f/mPerPix);
		}

		scaleLine.setLayoutParams(params);
	}

	@Override
	public void onTouch(MotionEvent arg0) {
		updateScaleBar();
	}

	@Override
	public void onClick(View view) {
		// While playback runs, any click only opens the stop dialog; confirming sets
		// animationState to 0, and playRunnable stops on its next tick.
		if (animationState == 1) {
			if(this.animationState == 1){
				DialogUtil.CustomNormalDialog(this,
						getString( R.string.trace_dialog_title ),
						getResources().getString( R.string.trace_is_anim_stop),
						new DialogClickListener2(){
							@Override
							public void onClick( View v ) {
							}
						},
						getText( R.string.cancel ).toString(),
						new DialogClickListener2(){
							@Override
							public void onClick( View v ) {
								animationState = 0;
							}
						},
						getText( R.string.confirm ).toString()
				).show();
			}
		}
		else{
			switch (view.getId()) {
				// The view ids and the zoom direction are crossed as shown: btn_zoomin zooms out
				// and btn_zoomout zooms in.
				case R.id.btn_zoomin:
					aMap.animateCamera(CameraUpdateFactory.zoomOut(),500,null);
					break;
				case R.id.btn_zoomout:
					aMap.animateCamera(CameraUpdateFactory.zoomIn(),500,null);
					break;
				case R.id.threedays:
					dayRange = 1;
					oneDayText.setTextColor(getResources().getColor(R.color.color_7));
					threeDaysText.setTextColor(getResources().getColor(R.color.color_16));
					fiveDaysText.setTextColor(getResources().getColor(R.color.color_7));
					requestDaysForRange();
					break;
				case R.id.his_dis_filter:
					// Filter order: distance, isolated cells, turn backs, distance, cell clusters,
					// distance. Each stage count is the starting length minus the earlier stage
					// counts minus the current size. Example: 100 points down to 90 gives 10 for
					// the first stage; down to 85 next gives 5 for the cell stage.
					this.rawPoints.addAll(this.points);
					int originalLength = this.points.size();
					filterByDistance();
					// The raw snapshot is taken before the first pass so the density checks see
					// the points as they were.
					this.firstDisFiltered = originalLength - this.points.size();
					LogUtil.e("first dis filter :" + this.firstDisFiltered);
					removeIsolatedCellPoints();
					this.cellFiltered = originalLength - this.firstDisFiltered - this.points.size();
					LogUtil.e("cell filter :" + this.cellFiltered);
					filterPoints();
					this.angleFiltered = originalLength - this.firstDisFiltered - this.cellFiltered - this.points.size();
					LogUtil.e("ang filter :" + this.angleFiltered);
					filterByDistance();
					this.secondDisFiltered = originalLength - this.firstDisFiltered - this.cellFiltered - this.angleFiltered - this.points.size();
					LogUtil.e("second dis filter :" + this.secondDisFiltered);
					filterCellClusters();
					this.cellAngleFiltered = originalLength - this.firstDisFiltered - this.cellFiltered - this.angleFiltered - this.secondDisFiltered - this.points.size();
					LogUtil.e("cellang filter :" + this.cellAngleFiltered);
					filterByDistance();
					this.thirdDisFiltered = originalLength - this.firstDisFiltered - this.cellFiltered - this.angleFiltered - this.secondDisFiltered - this.cellAngleFiltered - this.points.size();
					LogUtil.e("third dis filter :" + this.thirdDisFiltered);
					this.totalDisFiltered = originalLength - this.points.size();
					// originalPoints is refreshed so marker clicks resolve against the filtered
					// points; filterPoints has already cleared interpolatedPoints for
					// buildTraceLine.
					this.originalPoints.clear();
					this.originalPoints.addAll(this.points);
					buildTraceLine();
					break;
				case R.id.his_angle_filter:
					// classifyPoints needs at least one point, since it always adds the last point
					// as a key point.
					classifyPoints();
					buildTraceLine();
					break;
				case R.id.fivedays:
					dayRange = 2;
					oneDayText.setTextColor(getResources().getColor(R.color.color_7));
					threeDaysText.setTextColor(getResources().getColor(R.color.color_7));
					fiveDaysText.setTextColor(getResources().getColor(R.color.color_16));
					requestDaysForRange();
					break;
				case R.id.tv_title_layout:
					calendarSignImage.setImageDrawable(getResources().getDrawable(R.drawable.close));
					showCalendar();
					break;
				case R.id.iv_title_back_layout:
					exiting = true;
					finish();
					break;
				case R.id.onedays:
					dayRange = 0;
					oneDayText.setTextColor(getResources().getColor(R.color.color_16));
					threeDaysText.setTextColor(getResources().getColor(R.color.color_7));
					fiveDaysText.setTextColor(getResources().getColor(R.color.color_7));
					requestDaysForRange();
					break;
				case R.id.refreshbutton:
					requestTraceData(new String[]{selectedDay});
					break;
				case R.id.trace_list:
					// Copies each point into a TracePointInf for the list screen; the request code
					// 0 result comes back to onActivityResult.
					if (this.points != null && this.points.size() > 0) {
						ArrayList<TracePointInf> listData = new ArrayList<TracePointInf>();
						TracePointInf rowData;
						for ( PointInfo point : this.points) {
							rowData = new TracePointInf();
							rowData.mLat = point.mLatlng.latitude;
							rowData.mlng = point.mLatlng.longitude;
							rowData.mAddressDesc = point.mAddressDesc;
							rowData.mTimeStamp = point.mTimeStamp;
							rowData.iSosType = point.iSosType;
							rowData.iEFIDType = point.iEFIDType;
							rowData.radius = point.radius;
							rowData.type = point.type;
							rowData.efenceName = point.efenceName;
							rowData.inteval = point.inteval;
							rowData.loctype = point.loctype;
							rowData.angle = point.angle;
							listData.add(rowData);
						}
						
						Intent intent = new Intent(TestHistoryTraceActivity.this, HistoryTraceListActivity.class);
						intent.putParcelableArrayListExtra("list", listData);
						// selectedIndex must be valid in points, which holds while it came from
						// the current list.
						intent.putExtra("ptime", this.points.get(selectedIndex).mTimeStamp);
						intent.putExtra("days", dayRange);
						intent.putExtra("title_time", selectedDay);
						startActivityForResult(intent, 0);
					}
					break;
				case R.id.iv_play_button:
					// Playback needs at least two points; the play and zoom controls change only
					// when playback starts.
					if(animationState == 0
							&&this.points.size() > 1){
						animationState = 1;
						startPlayback();
						playButton.setBackground(getResources().getDrawable(R.drawable.btn_pause_selector));
						zoomOutButtonText.setVisibility(View.INVISIBLE);
						zoomInButtonText.setVisibility(View.INVISIBLE);
					}
					if(this.points.size() < 1){
						ToastUtil2.showToast(this, getResources().getText(R.string.trace_anim_no_point).toString());
					}
					break;
				case R.id.guide_control:
			        // The guide is hidden and the preference written only on the first tap.
			        if(firstInHistoryGuide){
			        	guideFrame.setVisibility(View.GONE);
						guideControl.setVisibility(View.GONE);
				        app.setValue("first_in_histra", false);
				        firstInHistoryGuide = false;
			        }
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Checks validPointCount and points first, then swaps the current marker for a moving start
	 * marker at the first point and removes the static line so only the growing playback line
	 * shows.
	 */
	private void startPlayback() {
		// 动画至少需要一个有效点
		if(validPointCount < 1){
			ToastUtil2.showToastWithDuration(this, getResources().getText(R.string.set_error11).toString(), Toast.LENGTH_SHORT);
			return;
		}
		if(points.size()<1){
			ToastUtil2.showToastWithDuration(this, getResources().getText(R.string.set_error12).toString(), Toast.LENGTH_SHORT);
			return;
		}
		// currentMarker and tracePolyline exist only after redrawTrace has run.
		currentMarker.remove();
		MarkerOptions mr = new MarkerOptions();
        mr.setFlat(true);
        mr.anchor(0.5f, 0.5f);
		mr.icon(BitmapDescriptorFactory.fromBitmap(tumiBitmap1.copy(tumiBitmap1.getConfig(), false)));
		mr.position(points.get(0).mLatlng).title(points.get(0).mLatlng.toString());
		startMarker = aMap.addMarker(mr);
		tracePolyline.remove();
		beginPlayback();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While playback runs, back asks for confirmation; confirming stops playback, clears the
		// callbacks and finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.animationState == 1){
				confirmDialog = DialogUtil.CustomNormalDialog(this,
										getString(R.string.trace_dialog_title),
										getResources().getString( R.string.trace_is_anim_stop),
										new DialogClickListener2(){
											@Override
											public void onClick( View v ) {
											}
										},
										getText( R.string.cancel ).toString(),
										new DialogClickListener2(){
											@Override
											public void onClick( View v ) {
												exiting = true;
												animationState = 0;
												playIndex = 0;
												uiHandler.sendEmptyMessage(0);
												uiHandler.removeCallbacks(playRunnable);
												finish();
											}
										},
										getText( R.string.confirm ).toString()
									) ;
					confirmDialog.show();
					return true;
			}
		}
		// The key event is always reported as handled, whatever super returns.
		super.onKeyDown( keyCode, event );
		return true;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// While playback runs, a marker tap only offers the stop dialog. Otherwise the tapped
		// point is looked up by its timestamp string in originalPoints and then in dropPoints, and
		// the panel, current marker and playback position follow it.
		if (animationState == 1) {
			LogUtil.e(TAG + "  mark return.");
			DialogUtil.CustomNormalDialog(this,
					getString(R.string.trace_dialog_title),
					getResources().getString(R.string.trace_is_anim_stop),
					new DialogClickListener2() {
						@Override
						public void onClick(View v) {
						}
					}, getText(R.string.cancel).toString(),
					new DialogClickListener2() {
						@Override
						public void onClick(View v) {
							animationState = 0;
						}
					}, getText(R.string.confirm).toString()).show();

			return true;
		} else {

			// The current marker carries a LatLng, not a timestamp, so it has to be skipped before
			// the String cast.
			if(marker.equals(currentMarker)){
				return true;
			}
			String tempTime = (String)marker.getObject();

			// index counts positions in originalPoints until the first timestamp match; flag
			// records whether any matched.
			int i = 0;
			int index = 0;
			Iterator it = originalPoints.iterator();
			int flag = 0;
			while (it.hasNext()) {
				PointInfo pif = (PointInfo) it.next();
				String timeString = pif.mTimeStamp;
				if (timeString.equals(tempTime)) {
					flag = 1;
					break;
				}  
				index ++;
			}

			if (flag == 1) {
				showPointInfo(this.originalPoints.get(index).mLatlng);
				selectedIndex = index;
				updateCurrentMarker(this.originalPoints.get(index));
				updateSelectedIndex(marker.getPosition());
			}
            
			// Drop markers are matched separately because their points are not in originalPoints.
			for( i = 0; i < dropPoints.size(); i++){
				if(tempTime.equals(dropPoints.get(i).mTimeStamp)){
					updateCurrentMarker(dropPoints.get(i));
					showDropPoint(i);
					break;
				}
			}
			return true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the list screen's cur_point timestamp against points, then moves playIndex, the
		// panel, the current marker and the camera to it; selectedIndex becomes its position in
		// points.
		if (requestCode == 0) {
			String tdStr = data.getStringExtra("cur_point");
			if (tdStr != null) {
				int index = 0;
	
				Iterator it = points.iterator();
				while (it.hasNext()) {
					PointInfo pif = (PointInfo) it.next();
					String timeString = pif.mTimeStamp;
					if (timeString.equals(tdStr)) {
						updateSelectedIndex(pif.mLatlng);
						showPointInfo(pif.mLatlng);
						updateCurrentMarker(pif);
						aMap.animateCamera(CameraUpdateFactory.changeLatLng(pif.mLatlng));
						selectedIndex = index;

						break;
					}
					index++;
				}
			}
		}
	}
	
    /**
     * The order matters: app and curWatch are needed by initMap and initViews, the bitmaps and
     * densityScale before any marker or line is drawn, and initViews creates loadDataDialog before
     * requestTraceData tries to show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		app = (BralalorApp) getApplication();
        curWatch = app.getCurUser().getFocusWatch();

		eid = getIntent().getStringExtra("eid");
        setContentView(R.layout.activity_test_history_trace);

        mapView = (MapView) findViewById(R.id.amap);
        // MapView needs the activity lifecycle forwarded to it, starting with onCreate before
        // getMap is used.
        mapView.onCreate(savedInstanceState);
        
        // Developer options are stored as strings; anything other than "true" (case ignored) turns
        // the option off.
        SharedPreferences setting = getSharedPreferences(DevOptActivity.PREFS_NAME, 0);
        String flagState = setting.getString(DevOptActivity.KEY_SHOW_ALL_DOTS, "");
        if(flagState.equalsIgnoreCase("true")){
        	debugShowAllDots = true;
        }else{
			debugShowAllDots = false;
        }
		LogUtil.d(TAG + "  mDebugShowAllDots: " + debugShowAllDots);
		
		flagState = setting.getString(DevOptActivity.KEY_TRACE_STATISTICS, "");
		if(flagState.equalsIgnoreCase("true")){
			debugTraceStatistics = true;
        }else{
			debugTraceStatistics = false;
        }
		LogUtil.d(TAG + "  mDebugTraceStatistics: " + debugTraceStatistics);
		
        // All three bottom icons load the same drawable.
        loadStartBitmaps();
        normalIcon = getResources().getDrawable(R.drawable.location_0);
        eFenceIcon = getResources().getDrawable(R.drawable.location_0);
        sosIcon = getResources().getDrawable(R.drawable.location_0);
        computeScaleFactor();
        
        // initMap runs before initViews, so the map listeners are registered before any view can
        // trigger a redraw.
        initMap();
        initViews();

        //define the timestamp comparator
        timeComparator = new Comparator() {
    		// Compares timestamp strings lexicographically, which orders fixed-width stamps
    		// chronologically. Only the same String object returns -100; equal but separate
    		// strings go through compareTo and return 0.
    		public int compare(Object o1, Object o2) {
    			PointInfo pi1 = (PointInfo)o1;
    			PointInfo pi2 = (PointInfo)o2;
    			if (pi1.mTimeStamp != pi2.mTimeStamp) {
    				return pi1.mTimeStamp.compareTo(pi2.mTimeStamp);
    			} else {
    				return -100;
    			}    			
    		}
        };

        setTintColor(getResources().getColor( R.color.bg_color_orange ));
        

		if (debugTraceStatistics) {
			TraceStatistics.init(this);
		}
		
		//get trace data for today
		String day = TimeUtil.getTimeStampLocal();
		// The first request covers today only, using the first eight characters of the local
		// stamp.
		String[] daysString = {day.substring(0, 8)};
	    requestTraceData(daysString);

		selectedDate = Calendar.getInstance().getTime();
		selectedDay = TimeUtil.getTimeStampLocal().substring(0, 8);

		// Day counters come from the local store when its newest record is at most one whole day
		// old. For example, 30 hours gives 1, so the cache is used; 50 hours gives 2, so
		// initDayList requests 92 days again. A record dated in the future also triggers a new
		// request.
		TraceDataStore.records.clear();
		TraceDataManager.getInstance(this.getApplicationContext()).load();
		
		if (TraceDataManager.getInstance(this.getApplicationContext()).getCount(
				curWatch.getEid()) > 0) {
			int i = TraceDataStore.records.size();
			Date excstDt = ((TraceDataStore) TraceDataStore.records.get(i - 1)).getDate();
			Calendar c = Calendar.getInstance();
			long now = c.getTime().getTime();
			long execst = excstDt.getTime();
			// Integer division turns the age into whole days.
			long ms = (now - execst) / (24 * 60 * 60 * 1000);
			if (now > execst) {
				if (Math.abs(ms) > 1) {
					initDayList();
				} else {
					TraceDataStore.loadCached();
					calendarPopup.refreshCards();
				}
			} else {
				initDayList();
			}
		} else {
			initDayList();
		}
		
		// One-time database reset: while the stored isNeedDeleteDB value is below 3 (it reads
		// -1001 when missing), the trace database is cleared if it holds days for this watch, and
		// 3 is stored so later launches skip this step.
		int deletedMark = app.getIntValue("isNeedDeleteDB", -1001);

		if (deletedMark < 3) {
			TraceDatabase db = TraceDatabase.getInstance(this);
			long count = db.dayCount(curWatch.getEid());
			if (count > 0) {
				db.clearAll();
			}
			app.setValue("isNeedDeleteDB", 3);
		}
    }

	/**
	 * Rebuilds keyPoints and fadedPoints from points. A point is key when it is a fence point,
	 * when its in_zone is a single space, or when the next point is a fence point; the rest are
	 * faded, and the last point is always key. originalPoints becomes key points followed by faded
	 * points. points must not be empty.
	 */
	private void classifyPoints(){
		int i = 0;
		this.keyPoints.clear();
		fadedPoints.clear();
		this.originalPoints.clear();
		// Each point except the last is tested, since the test reads points at i+1.
		for(i=0; i<this.points.size()-1; i++){
			if ((points.get(i).iEFIDType == 1) || (points.get(i).iEFIDType == 2)) {
				this.keyPoints.add(this.points.get(i));
            } else if (this.points.get(i).in_zone.equals(" ")||(this.points.get(i+1).iEFIDType == 1) ||
                    (this.points.get(i+1).iEFIDType == 2)) {
                	this.keyPoints.add(this.points.get(i));            		
            } else if (this.points.get(i).iEFIDType == 1 || this.points.get(i).iEFIDType == 2) {
            	this.keyPoints.add(this.points.get(i));
            }else {
            	this.fadedPoints.add(this.points.get(i));
            }
		}
		// Adding the last point unconditionally gives redrawTrace an end marker and the line a
		// final vertex.
		this.keyPoints.add(this.points.get(this.points.size()-1));
		this.originalPoints.addAll(this.keyPoints);
		this.originalPoints.addAll(this.fadedPoints);
	}

	/**
	 * Stops playback by state only and wipes the map; playRunnable sees animationState 0 on its
	 * next tick and redraws.
	 */
	private void resetTraceState(){
		animationState=0;	
		exiting=true;
	    tracePolylineOptions = new PolylineOptions().width(densityScale * 16).color(0xdb6ae9c8);           
	    aMap.clear();
		markerOptionsList.clear();
	}
	
	/**
	 * Bottom-panel states for showBottomStatus: no data, loading, request failure and no network.
	 */
	enum BottomStatus{ 
		NO_DATA,
		GETTING_DATA, 
		NETWORK_ERR, 
		NO_NET,
	};
	
	/**
	 * Set in onCreate; it must exist before doCallBack sorts a response with more than one point.
	 */
	Comparator timeComparator;
	
	@Override
	protected void onDestroy() {
		// Stops playback and every queued message, then nulls uiHandler, so late posts from other
		// callbacks find it null. It also resets the static trackMode and selectedDate in
		// TraceDataStore to fixed values and closes the loading dialog.
		super.onDestroy();
		LogUtil.e(TAG + "  historytrace ondestroy.");
		mapView.onDestroy();
		animationState = 0;
		playIndex = 0;
		uiHandler.removeCallbacks(playRunnable);
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;
		// TraceDataStore's fields are static, so they outlive this activity unless they are reset
		// here.
		TraceDataStore.trackMode = 2;
		TraceDataStore.selectedDate.setDay(1);
		TraceDataStore.selectedDate.setMonth(1);
		TraceDataStore.selectedDate.setYear(1900);
		
		if(loadDataDialog != null && loadDataDialog.isShowing()){
			loadDataDialog.dismiss();
		}
		
		loadDataDialog = null;
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // MapView needs pause, resume and save-state forwarded from the activity, as it did for
        // onCreate and onDestroy.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {
		// The guide overlay is positioned just below the title bar, which only has a screen
		// position once the window has focus.
		super.onWindowFocusChanged(hasFocus);
		int[] mp =new int[2];
		if(firstInHistoryGuide){
			titleLayout.getLocationOnScreen(mp);
			BralalorStatistic.setLayout(guideFrame , mp[0], mp[1]+titleLayout.getHeight());
	        guideControl.setVisibility(View.VISIBLE);
	        guideFrame.setVisibility(View.VISIBLE);
		}else{
			guideControl.setVisibility(View.GONE);
			guideFrame.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfirm2() {
		// The loading dialog's confirm action requests the selected day again, not the multi-day
		// range.
		String[] daysString = {selectedDay};
		requestTraceData(daysString);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * During playback a map tap offers the stop dialog; otherwise it closes the calendar popup if
	 * it is open.
	 */
	@Override
	 public void onMapClick(LatLng latlng){
		if (animationState == 1) {
			if(this.animationState == 1){
				confirmDialog =  DialogUtil.CustomNormalDialog(this,
						getString( R.string.trace_dialog_title ),
						getResources().getString( R.string.trace_is_anim_stop),
						new DialogClickListener2(){
							@Override
							public void onClick( View v ) {
							}
						},
						getText( R.string.cancel ).toString(),
						new DialogClickListener2(){
							@Override
							public void onClick( View v ) {
								animationState = 0;
							}
						},
						getText( R.string.confirm ).toString()
				);
				
				confirmDialog.show();
			}
		}
		else{
			if (calendarPopup != null && calendarPopup.isShowing()) {
				calendarPopup.dismiss();
			}
		}
		
	 }

}
