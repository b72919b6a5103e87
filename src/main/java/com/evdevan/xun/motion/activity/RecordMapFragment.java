/*
 * Shows a recorded track on a map that is hosted as a child fragment. onCreateView first picks the
 * map provider from a stored app setting. It then sets up the map manager, puts the provider's map
 * fragment into layout_map_fragment and registers a ready callback. The track given to setTrack is
 * read only when that callback runs, so it must be set before the map is ready. A track of two or
 * more points is drawn with start and end markers, and the camera is fitted to it.
 */
package com.evdevan.xun.motion.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welderex.wear.LatLngPoint;
import com.welderex.wear.MapFragmentProvider;
import com.welderex.wear.MapHelper;
import com.welderex.wear.MapManager;
import com.welderex.wear.MapMarkerOptions;
import com.welderex.wear.TrackLine;
import com.bralalor.client.R;
import com.evdevan.mapadapter.MapConstant;
import com.evdevan.xun.BralalorApp;

public class RecordMapFragment extends Fragment {
    private Context context;
    private BralalorApp app;
    private MapConstant.MapProvider mapProvider;
    private MapHelper mapHelper;
    /**
     * Package-visible and possibly null, and it is read only inside the map-ready callback.
     */
    TrackLine trackData;

    private void initMapProvider() {
        Activity activity = getActivity();
        context = activity;
        // Needs the fragment to be attached, because getActivity() is used without a null check,
        // and needs the application to be a BralalorApp.
        app = (BralalorApp) activity.getApplication();

        // The value defaults to 1 when unset, and 1 selects AMAP while any other value selects
        // BDMAP.
        int changeMap = app.getIntValue("change_map", 1);
        mapProvider = (changeMap == 1 ? MapConstant.MapProvider.AMAP : MapConstant.MapProvider.BDMAP);
    }

    private void initMap() {
        // 初始化地图
        MapManager.getInstance().init(context, null, mapProvider);

        // 获取地图Fragment
        MapFragmentProvider mapFragmentProvider = MapManager.getInstance().getMapFragmentProvider(mapProvider);
        // 使用子FragmentManager添加地图的Fragment
        Fragment mapFragment = mapFragmentProvider.getMapFragment(context);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commit() only schedules the replace, so the map fragment attaches after this method returns.
        fragmentTransaction.replace(R.id.layout_map_fragment, mapFragment).commit();

        // 添加地图准备好的回调，用于地图内容的刷新
        mapFragmentProvider.prepareMap(context);
        mapFragmentProvider.setOnMapReadyCallback(new MapFragmentProvider.Callback2() {
            @Override
            public void onHostReady(MapHelper helper) {
                // 地图准备就绪
                mapHelper = helper;

                mapHelper.setContext(context);

                // A track with zero or one point draws nothing, since a line and separate start
                // and end markers need at least two points.
                if (trackData != null && trackData.points.size() > 1) {
                    mapHelper.drawTrack(trackData);

                    // For n points the start marker uses index 0 and the end marker uses index n -
                    // 1, so 5 points give indexes 0 and 4.
                    int traceNum = trackData.points.size();
                    // 起点
                    LatLngPoint startLatLng = (LatLngPoint) trackData.points.get(0);
                    // 终点
                    LatLngPoint endLatLng = (LatLngPoint) trackData.points.get(traceNum - 1);
                    MapMarkerOptions startMarkerArg = new MapMarkerOptions(context).position(startLatLng).icon(BitmapFactory.decodeResource(context.getResources(), R.drawable.start_point)).anchor(0.5f, 0.89f);
                    mapHelper.addMarker(context,startMarkerArg, false);

                    MapMarkerOptions endMarker = new MapMarkerOptions(context).position(endLatLng).icon(BitmapFactory.decodeResource(context.getResources(), R.drawable.end_point)).anchor(0.5f, 0.89f);
                    mapHelper.addMarker(context,endMarker, false);

                    // Runs after both markers are added and fits the camera to every track point,
                    // with a padding argument of 100.
                    mapHelper.zoomToPoints(trackData.points, 100);
                }
            }
        });
    }

    public void setTrack(TrackLine track) {
        this.trackData = track;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View upView = inflater.inflate(R.layout.fragment_record_map, container, false);
        // initMapProvider must run first, because initMap reads the context and mapProvider that
        // it sets.
        initMapProvider();
        initMap();
        return upView;
    }
}
