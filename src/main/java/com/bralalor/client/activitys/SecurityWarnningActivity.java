/*
 * Shows a warning notice on a map. A geofence arrival or departure (TYPE_2) shows the fence circle
 * and the watch's position, an SOS (TYPE_3) shows the position only, and any other type closes the
 * screen. The notice's link holds a JSON payload with Location and, for fences, EFence. Its
 * content names the watch and its title gives a fallback time. initMap, initBottomViews and
 * drawFence must run in that order, because drawFence reads the title text that initBottomViews
 * sets. When the map loads, the camera is fitted to the points, and ZoomHandler may then zoom out
 * further.
 */
package com.bralalor.client.activitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.NoticeMsgData;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.TimeUtil;

import java.util.ArrayList;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class SecurityWarnningActivity extends NormalActivity implements
		View.OnClickListener, AMap.OnMapLoadedListener {
	private ImageButton backButton;
	private NoticeMsgData notice;
	/**
	 * Kept as a field because adjustZoom later reads its radius.
	 */
	CircleOptions fenceCircle;
	private Watch device;
	private JSONObject payload;
	private JSONObject fenceInfo;
	private JSONObject locationInfo;
	/**
	 * Set in drawFence for fence notices only; it stays null for SOS, and ZoomHandler checks for
	 * that.
	 */
	private LatLng fenceCenter;

	private TextView bottomTitle;
	private TextView bottomAddress;
	private TextView bottomTime;
	private LatLng locationPoint;
	private MapView mapView = null;
	private AMap aMap = null;
	private MarkerOptions marker = null;
	private ArrayList<MarkerOptions> markers = null;
	private ZoomHandler zoomHandler;

	@Override
	public void onMapLoaded() {
		// For fences the bounds span the watch and the fence centre with 300 px padding. A message
		// 200 ms later lets adjustZoom widen the view to suit the fence radius.
		if(notice.getCount() == NoticeMsgData.TYPE_2){
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(locationPoint);
			builder.include(fenceCenter);
			LatLngBounds bounds = builder.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
			Message msg = zoomHandler.obtainMessage(0);
			zoomHandler.sendMessageDelayed(msg, 200);
		}else if(notice.getCount() == NoticeMsgData.TYPE_3){
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(locationPoint);
			LatLngBounds bounds = builder.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_warnning);
		// The notice's count field carries its type.
		notice = getIntent().getParcelableExtra(NoticeMsgData.EXTRA_KEY);
		if (notice.getCount() == NoticeMsgData.TYPE_2) {
			TextView title = (TextView) findViewById(R.id.tv_title);
			title.setText(R.string.notice_safe_area_title);

			payload = (JSONObject) JSONValue.parse(notice.getLink());
			fenceInfo = (JSONObject) payload.get("EFence");

			locationInfo = (JSONObject) payload.get("Location");
		} else if (notice.getCount() == NoticeMsgData.TYPE_3) {
			TextView title = (TextView) findViewById(R.id.tv_title);
			title.setText(R.string.notice_sos_title);
			payload = (JSONObject) JSONValue.parse(notice.getLink());
			locationInfo = (JSONObject) payload.get("Location");
		} else {
			// finish() only schedules closing, so the rest of onCreate is skipped here.
			finish();
			return;
		}
		zoomHandler = new ZoomHandler();
		MapsInitializer.sdcardDir = BralalorApp.getStorageDir().getPath();
		device = bralalorApp.getWatchManager().getWatch(notice.getContent());

		mapView = (MapView) findViewById(R.id.amap);
		mapView.onCreate(savedInstanceState);
		initMap();
		initBottomViews();
		drawFence();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		mapView.onSaveInstanceState(bundle);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mapView is still null when onCreate returned early for an unsupported type.
		if (mapView != null)
			mapView.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		// The zoomout button zooms the camera in and zoomin zooms it out, each over 250 ms.
		case R.id.zoomout:

			aMap.animateCamera(CameraUpdateFactory.zoomIn(), 250, null);
			break;
		case R.id.zoomin:

			aMap.animateCamera(CameraUpdateFactory.zoomOut(), 250, null);
			break;
		}
	}

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			aMap.clear();
		}

		if (markers == null)
			markers = new ArrayList<MarkerOptions>();

		markers.clear();
	}

	private void initBottomViews() {
		backButton = (ImageButton) findViewById(R.id.iv_title_back);
		backButton.setOnClickListener(this);
		((ImageButton) findViewById(R.id.zoomout)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.zoomin)).setOnClickListener(this);

		bottomAddress = (TextView) findViewById(R.id.tv_bottom_address);
		bottomTime = (TextView) findViewById(R.id.tv_bottom_time);
		bottomTitle = (TextView) findViewById(R.id.tv_bottom_title);
		if (notice.getCount() == NoticeMsgData.TYPE_2) {
			// Fence Type 1 is an arrival and 2 a departure; any other value sets no title text.
			if ((Integer) fenceInfo.get("Type") == 1) {
				bottomTitle.setText(bralalorApp.getWatchManager().getWatchName(notice.getContent()) + "已到达"
						+ fenceInfo.get("Name"));
			} else if ((Integer) fenceInfo.get("Type") == 2) {
				bottomTitle.setText(bralalorApp.getWatchManager().getWatchName(notice.getContent()) + "已离开"
						+ fenceInfo.get("Name"));
			}
			bottomAddress.setText((String) locationInfo.get("desc"));
			// For fences the location's own timestamp is preferred, with the notice title as
			// fallback; SOS always uses the title.
			String time = (String) locationInfo.get("timestamp");
			if (time == null)
				bottomTime.setText(TimeUtil.formatDisplayTime(notice.getTitle()));
			else
				bottomTime.setText(TimeUtil.formatDisplayTime(time));
		} else if (notice.getCount() == NoticeMsgData.TYPE_3) {
			bottomTitle.setText(bralalorApp.getWatchManager().getWatchName(notice.getContent()) + "向您发出求救");
			bottomAddress.setText((String) locationInfo.get("desc"));
			bottomTime.setText(TimeUtil.formatDisplayTime(notice.getTitle()));
		}
	}

	private void drawFence() {
		addLocationMarker();
		if (notice.getCount() == NoticeMsgData.TYPE_2) {
			// 添加点
			fenceCenter = new LatLng((Double) fenceInfo.get("Lat"),
					(Double) fenceInfo.get("Lng"));
			marker = new MarkerOptions().position(fenceCenter);
			// A departure title contains 离开, which selects the red icon and circle; otherwise a
			// green icon and fixed colour values are used.
			if (bottomTitle.getText().toString().contains("离开")) {
				marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.red_point_0)));
			} else {
				marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.green_point_1)));
			}
			marker.anchor(0.5f, 0.5f);
			markers.add(marker);
			aMap.addMarker(marker);
			// 添加圆
			fenceCircle = new CircleOptions();
			fenceCircle.center(fenceCenter);
			// The radius is cast to Integer, so the payload must carry it as a whole number.
			fenceCircle.radius((Integer) fenceInfo.get("Radius"));
			if (bottomTitle.getText().toString().contains("离开")) {
				fenceCircle.fillColor(getResources()
						.getColor(R.color.color_red_10));
				fenceCircle.strokeColor(getResources().getColor(
						R.color.color_red_50));
			} else {
				fenceCircle.fillColor(437430245);
				fenceCircle
						.strokeColor(-2146261019);
			}
			fenceCircle.strokeWidth(2.0f);
			fenceCircle.visible(true);
			fenceCircle.zIndex(3.0f);
			aMap.addCircle(fenceCircle);
		}

	}

	/**
	 * Zooms out when the fence is large or far from the watch. With a distance of 1000 m and a
	 * radius of 300 m, level is 4+2 = 6 and the target zoom is 16.4-0.9 = 15.5. The camera moves
	 * only when it is closer than the target and the target is above 11; 16.4 stands in when the
	 * camera position is unknown.
	 */
	private void adjustZoom(double distance) {
		float currentZoom = 16.4f;
		if(aMap.getCameraPosition() != null)
			currentZoom = aMap.getCameraPosition().zoom;
		int level = (int) distance / 250 + (int) fenceCircle.getRadius() / 150;
		double zoomOut = 16.4 - level * 0.15;
		float zoom = (float) zoomOut;
		if (currentZoom > zoom && zoom>11.0f) {
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
		}
	}

	private void addLocationMarker() {
		markers.clear();
		String location = (String) locationInfo.get("location");
		// The location string puts longitude first: the text before the comma becomes the
		// longitude and the text after it the latitude.
		String latitude = location.substring(location.indexOf(",") + 1);
		String longitude = location.substring(0, location.indexOf(","));
		locationPoint = new LatLng(Double.valueOf(latitude),
				Double.valueOf(longitude));
		marker = new MarkerOptions().position(locationPoint)
				.anchor(0.5f, 0.95f).setFlat(true);
		marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.coordinate_0)));
		markers.add(marker);
		aMap.addMarkers(markers, true);
	}

	/**
	 * Handles message 0, posted 200 ms after onMapLoaded's first camera move, so adjustZoom works
	 * from the already fitted camera.
	 */
	private class ZoomHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (fenceCenter != null) {
					double distance = AMapUtils.calculateLineDistance(locationPoint, fenceCenter);
					adjustZoom(distance);
				}
				break;

			default:
				break;
			}
		}

	}
}
