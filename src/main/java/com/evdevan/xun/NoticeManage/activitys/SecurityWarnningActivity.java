/*
 * Shows one watch safety notice on an AMap map, with a title, an address and a time. onCreate
 * reads the NoticeMsgData from the intent and parses its JSON content into noticeContent,
 * fenceData and locationData; the keys it reads depend on the notice type, and any other type
 * closes the screen. It then sets up the map and fills the text views, and drawAlarmOverlays and
 * drawGuardFence draw the fence shape and the watch marker. These steps share the markers list and
 * the fencePoint, locationPoint and circleOptions fields. When the map finishes loading,
 * onMapLoaded fits the camera; for type 2 it also posts a delayed message to DistanceHandler,
 * which may zoom further out through adjustZoom.
 */
package com.evdevan.xun.NoticeManage.activitys;

import androidx.core.graphics.drawable.DrawableKt;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.welderex.wear.GuardNoticeUtil;
import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Forwards onCreate, onResume, onPause, onSaveInstanceState and onDestroy to the MapView, and
 * handles clicks from the back button and the two zoom buttons.
 */
public class SecurityWarnningActivity extends NormalActivity
		implements View.OnClickListener, AMap.OnMapLoadedListener {

	private TextView titleView;
	private TextView addressView;
	private TextView timeView;
	private ImageButton backButton;

	/**
	 * Notice passed in the intent; its getType value picks the branch in onCreate, bindNoticeInfo,
	 * the drawing methods and onMapLoaded.
	 */
	private NoticeMsgData noticeMsg;
	private JSONObject noticeContent;
	/**
	 * Holds "EFence" for types 2 and 25 and "Guard" for type 23, and stays null for types 3 and
	 * 20; null means only the watch marker is drawn.
	 */
	private JSONObject fenceData;
	/**
	 * Must contain a "location" string of two comma-separated numbers, and also supplies "desc",
	 * "timestamp" and the "region" and "mapType" keys.
	 */
	private JSONObject locationData;
	/**
	 * Set only when a circular fence is drawn, so DistanceHandler checks it for null before
	 * measuring a distance.
	 */
	private LatLng fencePoint;
	private LatLng locationPoint;
	private MapView mapView = null;
	private AMap aMap = null;
	private MarkerOptions markerOptions = null;
	/**
	 * Kept as a field because adjustZoom reads its radius; it is set only in the circle-drawing
	 * branches.
	 */
	CircleOptions circleOptions;
	/**
	 * Raw list of MarkerOptions; drawLocationMarker clears it before adding, so each addMarkers
	 * call receives only the newest marker.
	 */
	private ArrayList markers = null;
	private DistanceHandler handler;
	private String mapType;
	private WatchData watchData;

	/**
	 * Returns the raw point unless "region" is one of the listed codes and "mapType" asks for a
	 * conversion; a missing key or any other value falls through to the raw point at the end.
	 */
	private LatLng convertLatLng(JSONObject locationJson, double marlat, double marlng) {
		LatLng tmplatlng = new LatLng(marlat, marlng);
		CoordinateConverter converter = new CoordinateConverter(SecurityWarnningActivity.this);
		if (locationJson.containsKey("region")) {
			// The cast requires the parsed value to be an Integer; any other numeric type throws
			// ClassCastException.
			int region = (int) locationJson.get("region");
			// 区域码 460/461/454/455：按 mapType 转换坐标
			if (region == 460
					|| region == 461
					|| region == 454
					|| region == 455) {
				// Here "0" keeps the raw point, "1" converts from Baidu coordinates and "2"
				// converts from Google coordinates.
				if (locationJson.containsKey("mapType")) {
					String mapTypeStr = (String) locationJson.get("mapType");
					if (mapTypeStr.equals("0")) {
						//原始坐标，不做转换
						return tmplatlng;
					} else if (mapTypeStr.equals("1")) {//Baidu
						converter.from(CoordinateConverter.CoordType.BAIDU);
						converter.coord(tmplatlng);
						LatLng desLatLng = converter.convert();
						return desLatLng;
					} else if (mapTypeStr.equals("2")) {
						converter.from(CoordinateConverter.CoordType.GOOGLE);
						converter.coord(tmplatlng);
						LatLng desLatLng = converter.convert();
						return desLatLng;
					}
				}
			} else if (region == 466) { //区域码 466
				// Region 466 converts only Baidu input; mapType "2" has an empty branch and
				// returns the raw point.
				if (locationJson.containsKey("mapType")) {
					String mapTypeStr = (String) locationJson.get("mapType");
					if (mapTypeStr.equals("0")) { //原始坐标，不做转换
						return tmplatlng;
					} else if (mapTypeStr.equals("1")) { //Baidu
						converter.from(CoordinateConverter.CoordType.BAIDU);
						converter.coord(tmplatlng);
						LatLng desLatLng = converter.convert();
						return desLatLng;
					} else if (mapTypeStr.equals("2")) {
					}
				}
			}
		}

		return tmplatlng;
	}

	/**
	 * Builds the watch marker from the marker layout, with its title row and 3D image hidden. The
	 * owner's head image is masked into a circle, combined with the pin bottom image, and set as
	 * the icon background; fromView then turns the view into a descriptor. It needs watchData to
	 * be non-null.
	 */
	private BitmapDescriptor createMarkerDescriptor(Activity activity) {
		View locationView = LayoutInflater.from(activity).inflate(R.layout.layout_marker, null);
		RelativeLayout headLayout = (RelativeLayout) locationView.findViewById(R.id.layout_marker_title);
		ImageView headIcon = (ImageView) locationView.findViewById(R.id.marker_image);
		headLayout.setVisibility(View.GONE);
		ImageView image3d = (ImageView) locationView.findViewById(R.id.marker_image_3d);
		image3d.setVisibility(View.GONE);

		headLayout.setTranslationX(0);
		headIcon.setTranslationX(0);

		Bitmap circularBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.head_0);
		// The head drawable is drawn into a bitmap with the same width and height as the circular
		// mask, with the small default head as fallback.
		Bitmap imageBitmap = DrawableKt.toBitmap(getMyApp().getHeadDrawableByFile(activity.getResources(),
				watchData.getHeadPath(),
				watchData.getEid(),
				R.drawable.small_default_head), circularBitmap.getWidth(), circularBitmap.getHeight(), null);
		Bitmap src = ImageUtil.getMaskBitmap(circularBitmap, imageBitmap);
		Bitmap bottom = BitmapFactory.decodeResource(activity.getResources(), R.drawable.watch_location_select_03);
		Bitmap showone = ImageUtil.getLocationBitmap(src, bottom);
		headIcon.setBackground(new BitmapDrawable(activity.getResources(), showone));

		return BitmapDescriptorFactory.fromView(locationView);
	}

	/**
	 * Returns at once without a fence. Only a type 23 notice gets a circle here; for any other
	 * type with fence data, this method only draws the watch marker again.
	 */
	private void drawGuardFence() {
		if (fenceData == null) {
			return;
		}

		if (noticeMsg.getType() == 23) {
			fencePoint = new LatLng((double) fenceData.get("Lat"), (double) fenceData.get("Lng"));

			// GType values 1, 3, 5 and 7 give a red centre dot and a red circle, and every other
			// value gives green and blue.
			int gtype = (int) noticeContent.get("GType");

			markerOptions = new MarkerOptions().position(fencePoint);
			if (gtype == 1 || gtype == 3 || gtype == 5 || gtype == 7) {
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.red_point_0)));
			} else {
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.green_point_1)));
			}
			// A centred anchor puts the dot exactly on the fence centre, unlike the watch pin,
			// which is anchored near its bottom.
			markerOptions.anchor(0.5f, 0.5f);
			markers.add(markerOptions);
			aMap.addMarker(markerOptions);

			circleOptions = new CircleOptions();
			circleOptions.center(fencePoint);
			// The AMap circle radius is in metres; the cast requires "Radius" to have been parsed
			// as an Integer.
			circleOptions.radius((int) fenceData.get("Radius"));

			if (gtype == 1 || gtype == 3 || gtype == 5 || gtype == 7) {
				circleOptions.fillColor(this.getResources().getColor(R.color.color_red_10));
				circleOptions.strokeColor(this.getResources().getColor(R.color.color_red_50));
			} else {
				// ARGB values: both use the same colour, with a low alpha for the fill and a
				// higher alpha for the outline.
				circleOptions.fillColor(0x1A12A7E5);
				circleOptions.strokeColor(0x8012A7E5);
			}
			circleOptions.strokeWidth(2);
			circleOptions.visible(true);
			circleOptions.zIndex(3.0f);
			aMap.addCircle(circleOptions);
		}
		drawLocationMarker();
	}

	/**
	 * 初始化AMap对象 地图
	 */
	private void initMap() {
		// The map is fetched, configured and cleared only once; the markers list is emptied on
		// every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			// Sets the location mode, with the built-in zoom controls and the rotate and tilt
			// gestures switched off.
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

			aMap.clear();//清除地图覆盖物

		}
		if (null == markers) {
			markers = new ArrayList();
		}
		markers.clear();
	}

	/**
	 * 地图mark全部处理画图
	 */
	private void drawAlarmOverlays() {
		// With no fence, only the watch marker is drawn, and drawLocationMarker centres the camera
		// on it at zoom 16.
		if (fenceData == null) {
			drawLocationMarker();
			return;
		}

		if (noticeMsg.getType() == 2) {//告警信息
			fencePoint = new LatLng((double) fenceData.get("Lat"), (double) fenceData.get("Lng"));

			markerOptions = new MarkerOptions().position(fencePoint);
			// The colour depends on the title text, so bindNoticeInfo must run before this method;
			// onCreate calls them in that order.
			if (titleView.getText().toString().contains(getString(R.string.leave))) {
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.red_point_0)));
			} else {
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.green_point_1)));
			}
			markerOptions.anchor(0.5f, 0.5f);
			markers.add(markerOptions);
			aMap.addMarker(markerOptions);

			circleOptions = new CircleOptions();
			circleOptions.center(fencePoint);
			circleOptions.radius((int) fenceData.get("Radius"));

			if (titleView.getText().toString().contains(getString(R.string.leave))) {
				circleOptions.fillColor(this.getResources().getColor(R.color.color_red_10));
				circleOptions.strokeColor(this.getResources().getColor(R.color.color_red_50));
			} else {
				circleOptions.fillColor(0x1A12A7E5);
				circleOptions.strokeColor(0x8012A7E5);
			}
			circleOptions.strokeWidth(2);
			circleOptions.visible(true);
			circleOptions.zIndex(3.0f);
			aMap.addCircle(circleOptions);

		} else if (noticeMsg.getType() == 25) {//安全区域

			// 多点划线
			List<LatLng> pointList = new ArrayList<>();
			// "points" is read back as text and parsed as a JSON string array. Each entry is
			// "lng,lat": "116.40,39.91" becomes LatLng(39.91, 116.40) before conversion.
			Type type = new TypeToken<String[]>() {
			}.getType();
			Gson gson = new Gson();
			String[] points = gson.fromJson(String.valueOf(fenceData.get("points")), type);
			LatLng point;
			for (int i = 0; i < points.length; i++) {
				String[] str = points[i].split(",");
				double lng = Double.parseDouble(str[0]);
				double lat = Double.parseDouble(str[1]);

				point = new LatLng(lat, lng);
				// Every vertex is converted from Baidu coordinates, whatever the location's
				// mapType says.
				CoordinateConverter converter = new CoordinateConverter(SecurityWarnningActivity.this);
				converter.from(CoordinateConverter.CoordType.BAIDU);
				converter.coord(point);
				point = converter.convert();

				pointList.add(point);
			}

			PolygonOptions polygonOptions = new PolygonOptions().addAll(pointList).strokeWidth(8);
			// An etype other than "danger" or "safe" leaves the polygon with the default stroke
			// and fill colours.
			if ("danger".equals(fenceData.get("etype"))) {
				polygonOptions.strokeColor(Color.parseColor("#FF0000"));
				polygonOptions.fillColor(Color.parseColor("#10FF0000"));
			} else if ("safe".equals(fenceData.get("etype"))) {
				polygonOptions.strokeColor(Color.parseColor("#00BC81"));
				polygonOptions.fillColor(Color.parseColor("#1000BC81"));
			}
			aMap.addPolygon(polygonOptions);
		}
		drawLocationMarker();

	}

	/**
	 * Wires the buttons, then fills the title, address and time from the notice type. Where a
	 * location "timestamp" exists it is used for the time line, and otherwise the notice's own
	 * timestamp is shown.
	 */
	private void bindNoticeInfo() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);

		findViewById(R.id.btn_zoomout).setOnClickListener(this);
		findViewById(R.id.btn_zoomin).setOnClickListener(this);

		addressView = (TextView) findViewById(R.id.tv_bottom_address);
		timeView = (TextView) findViewById(R.id.tv_bottom_time);
		titleView = (TextView) findViewById(R.id.tv_bottom_title);

		String name = getMyApp().getCurUser().queryNicknameByEid(noticeMsg.getEid());
		if (noticeMsg.getType() == 2) {
			String locationTime = (String) locationData.get("timestamp");

			// Type 1 uses the arrive strings and Type 2 the leave strings; any other value leaves
			// the title unset.
			if ((int) fenceData.get("Type") == 1) {
				if (locationTime == null) {
					titleView.setText(getString(R.string.watch_already_arrive_safe_area, name, fenceData.get("Name")));
				} else {
					titleView.setText(getString(R.string.watch_at_time_arrive_safe_area, name,
							TimeUtil.getTimeHHMM(locationTime), fenceData.get("Name")));
				}
			} else if ((int) fenceData.get("Type") == 2) {
				if (locationTime == null) {
					titleView.setText(getString(R.string.watch_already_leave_safe_area, name, fenceData.get("Name")));
				} else {
					titleView.setText(getString(R.string.watch_at_time_leave_safe_area, name,
							TimeUtil.getTimeHHMM(locationTime), fenceData.get("Name")));
				}
			}

			addressView.setText((String) locationData.get("desc"));

			if (locationTime == null) {
				timeView.setText(TimeUtil.getTime(noticeMsg.getTimestamp()));
			} else {
				timeView.setText(TimeUtil.getTime(locationTime));
			}
		} else if(noticeMsg.getType() == 25){
			addressView.setText((String) locationData.get("desc"));

			String locationTime = (String) locationData.get("timestamp");
			if (locationTime == null) {
				timeView.setText(TimeUtil.getTime(noticeMsg.getTimestamp()));
			} else {
				timeView.setText(TimeUtil.getTime(locationTime));
			}
			// "danger" and "safe" map to fixed area names, and a blank or missing etype maps to
			// "城市". Any other non-blank value leaves type_name empty, which makes the title use
			// the fence's efname instead.
			String type_name = "";
			String etype = (String) fenceData.get("etype");//区域属性
			if ("danger".equals(etype)) {
				type_name = "危险区域";
			} else if ("safe".equals(etype)) {
				type_name = "安全区域";
			}else if(StrUtil.isNotBlank(etype)){
				type_name = "";
			} else {
				type_name = "城市";
			}

			// Only "in" sets inFence. The leave branch below tests "out" again, so any other event
			// leaves the title untouched.
			boolean inFence = false;
			if ("in".equals(noticeContent.get("event"))) {
				inFence = true;
			} else if ("out".equals(noticeContent.get("event"))) {
				inFence = false;
			}

			if (inFence) {
				if (TextUtils.isEmpty(type_name)) {
					String efename = (String) fenceData.get("efname");
					// A missing fence name is shown as "...".
					if (efename == null) {
						efename = "...";
					}
					if (locationTime == null) {
						titleView.setText(getString(R.string.watch_already_arrive_safe_area, name, efename));
					} else {
						titleView.setText(getString(R.string.watch_at_time_arrive_safe_area, name,
								TimeUtil.getTimeHHMM(locationTime), efename));
					}
				} else {
					titleView.setText(getString(R.string.in_area, name, type_name));//手表已进入xx区域
				}
			} else if ("out".equals(noticeContent.get("event"))) {
				if (TextUtils.isEmpty(type_name)) {
					String efename = (String) fenceData.get("efname");
					if (efename == null) {
						efename = "...";
					}
					if (locationTime == null) {
						titleView.append(getString(R.string.watch_already_leave_safe_area, name, efename));
					} else {
						titleView.append(getString(R.string.watch_at_time_leave_safe_area, name,
								TimeUtil.getTimeHHMM(locationTime), efename));
					}

				} else {
					titleView.setText(getString(R.string.out_area, name, type_name));//手表已离开xx区域
				}
			}
		}else if (noticeMsg.getType() == 3) {
			titleView.setText(getString(R.string.ask_for_help,
					getMyApp().getCurUser().queryNicknameByEid(noticeMsg.getEid())));
			addressView.setText((String) locationData.get("desc"));
			timeView.setText(TimeUtil.getTime(noticeMsg.getTimestamp()));
		} else if (noticeMsg.getType() == 20) {
			titleView.setText(getString(R.string.collision_for_help,
					getMyApp().getCurUser().queryNicknameByEid(noticeMsg.getEid())));
			addressView.setText((String) locationData.get("desc"));
			timeView.setText(TimeUtil.getTime(noticeMsg.getTimestamp()));
		} else if (noticeMsg.getType() == 23) {
			// Trip notices with tripType 1 or 2 use the trip guard text and other trip types use
			// the temporary-trip text, while a Trip with no tripType leaves the title unset.
			// Notices without a Trip use the guard text; onCreate makes the same tripType split
			// for the page title.
			if (noticeContent.containsKey("Trip")) {
				Integer tripType = (Integer) ((JSONObject) noticeContent.get("Trip")).get("tripType");
				if (tripType != null) {
					if (tripType == 1 || tripType == 2) {
						String message = GuardNoticeUtil.getTripGuardDesc(getMyApp(), noticeContent, watchData.getEid(), true);
						titleView.setText(message);
					} else {
						String msg = GuardNoticeUtil.getTempTripNotice(getMyApp(), noticeContent, watchData.getEid());
						titleView.setText(msg);
					}
				}
			}else{
				String message = GuardNoticeUtil.getGuardMsgNotice(getMyApp(), noticeContent, watchData.getEid());
				titleView.setText(message);
			}
			addressView.setText((String) locationData.get("desc"));
			timeView.setText(TimeUtil.getTime(noticeMsg.getTimestamp()));
		}
	}

	/**
	 * Parses the "location" string, converts it, and adds the watch pin anchored near its bottom
	 * edge (0.95). The camera is moved here only when there is no fence; otherwise onMapLoaded
	 * frames the view.
	 */
	private void drawLocationMarker() {
		markers.clear();
		// 绘制marker
		mapType = (String) locationData.get("mapType");
		String[] gpspoint = ((String) locationData.get("location")).split(",");
		Double marlat = Double.valueOf(gpspoint[0]);
		Double marlng = Double.valueOf(gpspoint[1]);
		//转化为高德坐标
		locationPoint = convertLatLng(locationData, marlng, marlat);

		markerOptions = new MarkerOptions().position(locationPoint).anchor(0.5f, 0.95f).setFlat(true);
		BitmapDescriptor icon = createMarkerDescriptor(SecurityWarnningActivity.this);

		markerOptions.icon(icon);
		markers.add(markerOptions);
		aMap.addMarkers(markers, true);
		if (fenceData == null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationPoint, 16));
		}
	}

	/**
	 * The target is 16.4 minus 0.15 for each whole 250 m of distance and each whole 150 m of
	 * radius. For example, 1000 m and 300 m give 16.4 - (4 + 2) * 0.15 = 15.5. The camera moves
	 * only when the target is below the current zoom and above 11, so this only zooms out.
	 */
	private void adjustZoom(double dis) {
		float preZoom = 16.4f;
		if (aMap.getCameraPosition() != null)
			preZoom = aMap.getCameraPosition().zoom;
		// Reading circleOptions is safe only because fencePoint, which the handler checks first,
		// is set in the same branches as circleOptions.
		float curZoom = (float) (16.4 - ((int) dis / 250 + (int) circleOptions.getRadius() / 150) * 0.15);
		if (preZoom > curZoom && curZoom > 11) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(curZoom));
		}
	}

	/**
	 * Created in onCreate, so it runs on the main thread. What 0 is sent 200 ms after the bounds
	 * fit, so the current camera zoom already reflects that fit.
	 */
	private class DistanceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (fencePoint != null) {
						double dis = AMapUtils.calculateLineDistance(locationPoint, fencePoint);
						adjustZoom(dis);
					}
					break;
			}
		}
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each button animates one zoom step over 250 ms; the btn_zoomout id calls zoomIn and the
		// btn_zoomin id calls zoomOut.
		switch (v.getId()) {
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.btn_zoomout:
				aMap.animateCamera(CameraUpdateFactory.zoomIn(), 250, null);
				break;
			case R.id.btn_zoomin:
				aMap.animateCamera(CameraUpdateFactory.zoomOut(), 250, null);
				break;
		}
	}

	/**
	 * Order matters here. watchData is needed for the marker icon, the offline map directory is
	 * set before the MapView is created, initMap must run before any drawing, and bindNoticeInfo
	 * must set the title before drawAlarmOverlays reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_warnning);

		noticeMsg = getIntent().getParcelableExtra(NoticeMsgData.EXTRA_KEY);
		watchData = getMyApp().getCurUser().queryWatchDataByEid(noticeMsg.getEid());

		if (noticeMsg.getType() == 2) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.notice_safe_area_title);

			// JSONValue.parse returns an Object, and the cast assumes the content is a JSON
			// object.
			noticeContent = (JSONObject) JSONValue.parse(noticeMsg.getContent());
			fenceData = (JSONObject) noticeContent.get("EFence");
			locationData = (JSONObject) noticeContent.get("Location");

		} else if (noticeMsg.getType() == 25) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.notice_safe_area_title);

			noticeContent = (JSONObject) JSONValue.parse(noticeMsg.getContent());
			fenceData = (JSONObject) noticeContent.get("EFence");
			locationData = (JSONObject) noticeContent.get("Location");
		} else if (noticeMsg.getType() == 3) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.notice_sos_title);

			noticeContent = (JSONObject) JSONValue.parse(noticeMsg.getContent());
			locationData = (JSONObject) noticeContent.get("Location");
		} else if (noticeMsg.getType() == 20) {
			((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.pengzhuang_prompt));

			noticeContent = (JSONObject) JSONValue.parse(noticeMsg.getContent());
			locationData = (JSONObject) noticeContent.get("Location");
		} else if (noticeMsg.getType() == 23) {//临时行程告警
			((TextView) findViewById(R.id.tv_title)).setText(R.string.temp_trip_setting_deviation_title);
			noticeContent = (JSONObject) JSONValue.parse(noticeMsg.getContent());
			fenceData = (JSONObject) noticeContent.get("Guard");
			locationData = (JSONObject) noticeContent.get("Location");
			if(noticeContent!=null && noticeContent.containsKey("Trip")){
				Integer tripType = (Integer) ((JSONObject) noticeContent.get("Trip")).get("tripType");
				if (tripType != null) {
					if (tripType != 1 && tripType != 2) {
						((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.temp_trip_title));
					}
				}
			}
		} else {
			// Calling finish() inside onCreate skips onResume and onPause, and onDestroy checks
			// for the still-null mapView.
			finish();
			return;
		}

		handler = new DistanceHandler();

		// 加载离线地图的路径
		MapsInitializer.sdcardDir = getMyApp().getMapOfflineDir().getPath();

		watchData = getMyApp().getCurUser().queryWatchDataByEid(noticeMsg.getEid());

		mapView = (MapView) findViewById(R.id.amap);
		mapView.onCreate(savedInstanceState);

		initMap();

		bindNoticeInfo();

		drawAlarmOverlays();
		drawGuardFence();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	/**
	 * 地图加载完成后回调函数
	 */
	@Override
	public void onMapLoaded() {
		// Type 2 fits both the watch and the fence centre with 300 px padding, then asks
		// DistanceHandler to fine-tune the zoom. Every other handled type fits only the watch
		// position.
		if (noticeMsg.getType() == 2) {

			LatLngBounds bounds = new LatLngBounds.Builder().include(locationPoint).include(fencePoint).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
			handler.sendMessageDelayed(handler.obtainMessage(0), 200);

		} else if (noticeMsg.getType() == 25) {
			LatLngBounds bounds = new LatLngBounds.Builder().include(locationPoint).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
		} else if (noticeMsg.getType() == 3) {
			LatLngBounds bounds = new LatLngBounds.Builder().include(locationPoint).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
		} else if (noticeMsg.getType() == 20) {
			LatLngBounds bounds = new LatLngBounds.Builder().include(locationPoint).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
		} else if (noticeMsg.getType() == 23) {
			LatLngBounds bounds = new LatLngBounds.Builder().include(locationPoint).build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Without these forwarding calls the MapView does not follow the activity's lifecycle.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView keep its own state alongside the activity's state.
		mapView.onSaveInstanceState(outState);
	}

}
