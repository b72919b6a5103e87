package com.welderex.wear;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.evdevan.mapadapter.MapConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图适配器
 * 
 */
public class BaiduMapAdapter implements MapController {

    /**
     * mapView is set by attachFragment or bindView and textureMapView only by
     * attachSupportFragment. baiduMap stays null until one of those has run, and every map call
     * below dereferences it without a check.
     */
    private MapView mapView;
    private TextureMapView textureMapView;
    private BaiduMap baiduMap;

    /**
     * 初始化SDK，传入地图所需全局context以及apikey
     * @param context Context
     * @param apikey String
     */
    public static void initSdk(android.content.Context context, String apikey) {
        // The application context is passed instead of the caller's own, so an Activity given here
        // is not the context handed to the SDK.
        SDKInitializer.initialize(apikey, context.getApplicationContext());
    }

    /**
     * 同意隐私政策并初始化SDK，坐标类型为 BD09LL
     * @param context Context
     *
     */
    public static void initSdkWithPrivacy(Context context) {
        // Consent is recorded on both the map SDK and the location client before initialize runs.
        // Keep this order so initialization starts with consent already set.
        SDKInitializer.setAgreePrivacy(context, true);
        LocationClient.setAgreePrivacy(true);
        SDKInitializer.initialize(context);
        // Every LatLng built from a GeoPoint in this class is taken as BD09LL, so callers must
        // supply coordinates in that system.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    /**
     * 以动画移动到指定中心点和缩放级别。
     * @param geoPoint GeoPoint
     * @param zoom float
     * @param time int
     * 
     */
    @Override
    public void animateTo(GeoPoint geoPoint, float zoom, int time) {
        LatLng latLng = new LatLng(geoPoint.latitude, geoPoint.longitude);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom), time);
    }

    /**
     * Append a point to the polyline.
     *
     * @param polylineConfigBuilder ListConfigBuilder
     * @param geoPoint GeoPoint
     */
    @Override
    public void appendPolylinePoint(Context context, ListConfigBuilder polylineConfigBuilder, GeoPoint geoPoint) {
        // This does nothing until addPolyline has stored the polyline in extra. The whole point
        // list is rebuilt and set again on every append, so the cost grows with the length of the
        // track.
        if (polylineConfigBuilder != null && polylineConfigBuilder.extra != null) {
            Polyline polyline = (Polyline) polylineConfigBuilder.extra;
            polylineConfigBuilder.items.add(geoPoint);

            // 将 GeoPoint 转换为 LatLng
            List<LatLng> pointList = new ArrayList<>();
            // items is cast without a check. An element that is not a GeoPoint throws
            // ClassCastException here.
            for (GeoPoint point : (List<GeoPoint>) polylineConfigBuilder.items) {
                pointList.add(new LatLng(point.latitude, point.longitude));
            }
            polyline.setPoints(pointList);
        }
    }

    /**
     * 一次性放大一级别。
     * @param time int
     * 
     */
    @Override
    public void zoomIn(int time) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), time);
    }

    /**
     * 设置室内地图/楼层切换会自动触发 OnBaseIndoorMapListener 监听。
     * @param indoorInfo MapIndoorInfo
     * 
     */
    @Override
    public void switchIndoorFloor(MapIndoorInfo indoorInfo) {
        new StringBuilder().append("setIndoorMapFloor floor=").append(indoorInfo.activeFloorName).append(" id=").append(indoorInfo.poiId);
        baiduMap.switchBaseIndoorMapFloor(indoorInfo.activeFloorName, indoorInfo.poiId);
    }

    /**
     * 设置缩放按钮和比例尺不显示
     * @param context Context
     * 
     */
    @Override
    public void initMap(Context context) {
        // Only one of the two view fields is set, depending on how the map was attached, so both
        // are checked.
        if (mapView != null) {
            mapView.showScaleControl(false);
            mapView.showZoomControls(false);
        }
        if (textureMapView != null) {
            textureMapView.showScaleControl(false);
            textureMapView.showZoomControls(false);
        }
        // 设置指南针不可见
        baiduMap.getUiSettings().setCompassEnabled(false);
        // 禁用俯视手势
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // 禁用旋转手势
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // 开启室内图
        baiduMap.setIndoorEnable(true);
        // 显示室内图标注
        baiduMap.showMapIndoorPoi(true);
    }

    /**
     * 绑定 MapFragment，延迟获取地图控件。
     * @param fragment Fragment
     * @param callback Action
     * 
     */
    @Override
    public void attachFragment(Fragment fragment, final Action callback, int delayMillis) {
        // fragment must be a MapFragment or this throws ClassCastException. new Handler() binds to
        // the calling thread's Looper, so call this on a thread that has one, usually the main
        // thread.
        final MapFragment mapFragment = (MapFragment) fragment;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView = mapFragment.getMapView();
                baiduMap = mapFragment.getBaiduMap();
                // The callback runs only after both fields are filled. Any map call made before
                // it, during the 200 ms wait, hits a null baiduMap.
                callback.run();
            }
        }, 200);
    }

    /**
     * 以动画缩放到指定 Zoom 等级，时长为毫秒。
     *
     * @param zoom 地图Zoom 等级
     *
     */
    @Override
    public void setZoomLevel(float zoom, int time) {
        // The second argument is the animation duration in milliseconds.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom), time);
    }

    /**
     * 显示地图中 Marker 的 InfoWindow，并更新 Marker。
     *
     * @param builder    ImageLoadBuilder
     * @param infoText InfoWindow 上的数据
     */
    @Override
    public void addInfoWindow(Context context, ImageLoadBuilder builder, boolean animated, boolean selected, int onlineStatus, String infoText, final View.OnClickListener listener) {
        new StringBuilder().append("showWatchMarker updateMarker Override Override isOnline = ").append(onlineStatus).append(":")
                .append(infoText);
        // builder.position carries the marker's latitude and longitude.
        LatLng latLng = new LatLng(builder.position.latitude, builder.position.longitude);

        // A negative y offset lifts the window above the point: -(16 + 42) = -58 dp when animated
        // is set, otherwise -45 dp. The value goes through dpToPx and is then cast to int.
        float offsetY = animated ? MarkerHelper.dpToPx(context, (16 + 42) * -1) : MarkerHelper.dpToPx(context, 45 * -1);
        BitmapDescriptor bitmapDescriptor = MarkerHelper.createInfoMarker(context, builder.label, selected, onlineStatus, listener, infoText);

        // With a null descriptor no window is shown, but the marker is still updated below.
        if (null != bitmapDescriptor) {
            InfoWindow mInfoWindow = null;
            // Only a window with infoText is clickable. The click calls listener with a null View,
            // so listener must be non-null and must not rely on its argument.
            if (infoText != null) {
                // 生成一个InfoWindow
                InfoWindow infoWindow = new InfoWindow(bitmapDescriptor, latLng, (int) offsetY, new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        listener.onClick(null);
                    }
                });
                mInfoWindow = infoWindow;
            } else {
                mInfoWindow = new InfoWindow(bitmapDescriptor, latLng, (int) offsetY, null);
            }
            baiduMap.showInfoWindow(mInfoWindow);
        }

        // payload is set only by addLabelledMarker, getTitle or createInfoView. Before that there is
        // no marker to update, although the info window above has already been shown.
        if (builder.payload == null) {
            return;
        }
        ArrayList<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>();
        // With animated the icon list holds one frame per bitmap in builder.images. Otherwise it
        // holds a single icon from builder.image.
        if (!animated) {
            BitmapDescriptor markerIcon = MarkerHelper.createStatusMarker(context, builder.label, builder.image, selected, onlineStatus);
            bitmapDescriptorList.add(markerIcon);
        } else {
            for (Bitmap image : builder.images) {
                BitmapDescriptor markerIcon = MarkerHelper.createStatusMarker(context, builder.label, image, selected, onlineStatus);
                bitmapDescriptorList.add(markerIcon);
            }
        }

        // The anchor is a fraction of the icon size, and (0.5, 0.95) pins the point near the
        // bottom centre. selected moves it to (0.64, 0.55). These values match createInfoView, so
        // an update does not shift the marker.
        float anchorX = 0.5f;
        float anchorY = 0.95f;
        if (selected) {
            anchorX = 0.64f;
            anchorY = 0.55f;
        }

        // 通过位置参数更新标记
        Marker marker = (Marker) builder.payload;
        marker.setPosition(latLng);
        marker.setAnchor(anchorX, anchorY);
        // The int cast truncates, so a zIndex of 2.7 gives a z-index of 2.
        marker.setZIndex((int) builder.zIndex);
        marker.setIcons(bitmapDescriptorList);
        // 设置旋转角度
        marker.setRotate(builder.rotation);

        // extra holds the range circle drawn by createInfoView or by an earlier call.
        Circle circle = (Circle) builder.extra;
        // A range circle exists only while neither flag is set. In that case the old circle is
        // removed and a new one is drawn at the new position; otherwise the old one is just
        // removed.
        if (!selected && !animated) {
            if(circle != null) {
                List<Overlay> overlays = new ArrayList<>();
                overlays.add(circle);
                baiduMap.removeOverLays(overlays);
            }

            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.radius(100);
            // The ARGB alpha 0x1A is fainter than the 0x4D used in createInfoView, and this circle
            // has no stroke.
            circleOptions.fillColor(0x1A3CA0E6);
            circleOptions.visible(true);
            // A z-index of -1 keeps the circle beneath markers whose z-index is 0 or higher.
            circleOptions.zIndex(-1);
            Overlay overlay = baiduMap.addOverlay(circleOptions);
            // The circle is kept so the next update or removeInfo can remove it.
            builder.extra = overlay;
        } else {
            if (circle != null) {
                List<Overlay> overlays = new ArrayList<>();
                overlays.add(circle);
                baiduMap.removeOverLays(overlays);
            }
        }
    }

    /**
     * 地图控件。
     * @param mapView View
     * @param callback Action
     */
    @Override
    public void bindView(View mapView, final Action callback) {
        // This is the synchronous form of attachFragment. The view must be a MapView, the callback
        // runs at once, and textureMapView is left untouched.
        this.mapView = (MapView) mapView;
        baiduMap = this.mapView.getMap();
        callback.run();
    }

    /**
     * Move the circle overlay to a new center.
     * @param context Context
     * @param circleConfigBuilder ConfigBuilder
     * @param geoPoint GeoPoint
     */
    @Override
    public void moveCircle(Context context, ConfigBuilder circleConfigBuilder, GeoPoint geoPoint) {
        // This does nothing until addCircle has stored the circle in tag. The point is also
        // passed to setCallback.
        if (circleConfigBuilder != null && circleConfigBuilder.tag != null) {
            circleConfigBuilder.setCallback(geoPoint);
            ((Circle) circleConfigBuilder.tag).setCenter(new LatLng(geoPoint.latitude, geoPoint.longitude));
        }
    }

    /**
     * 启用或禁用地图全部手势。
     * @param enabled boolean
     * 
     */
    @Override
    public void setEnabled(boolean enabled) {
        // 全部手势启用/禁用
        baiduMap.getUiSettings().setAllGesturesEnabled(enabled);
    }

    /**
     * 绑定 SupportMapFragment，延迟获取地图控件。
     * @param fragment Fragment
     * @param callback Action
     * 
     *
     */
    @Override
    public void attachSupportFragment(androidx.fragment.app.Fragment fragment, final Action callback) {
        // fragment must be a SupportMapFragment. Only textureMapView is filled here, so initMap
        // hides the controls on that view alone.
        final SupportMapFragment supportFragment = (SupportMapFragment) fragment;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                textureMapView = supportFragment.getMapView();
                baiduMap = supportFragment.getBaiduMap();
                callback.run();
            }
        }, 200);
    }

    /**
     * 添加折线覆盖物。
     * @param polylineConfigBuilder ListConfigBuilder
     *
     */
    @Override
    public void addPolyline(ListConfigBuilder polylineConfigBuilder) {
        // 将 GeoPoint 转换为 LatLng
        List<LatLng> pointList = new ArrayList<>();
        // Unlike appendPolylinePoint, there is no null check here: the builder and items must both be
        // non-null.
        for (GeoPoint point : (List<GeoPoint>) polylineConfigBuilder.items) {
            pointList.add(new LatLng(point.latitude, point.longitude));
        }
        // The cast binds before the division, so a scale of 9.8 gives 9 / 2 = 4 by integer
        // division. type supplies the colour.
        PolylineOptions polylineOptions = new PolylineOptions()
                .width((int)polylineConfigBuilder.scale/2)
                .points(pointList)
                .color(polylineConfigBuilder.type);
        // The polyline is stored so appendPolylinePoint can append points to it and removePolyline can remove
        // it.
        polylineConfigBuilder.extra = (Polyline) baiduMap.addOverlay(polylineOptions);
    }


    /**
     * 获取当前的 Zoom 等级。
     *
     * @return MapStatus 缩放
     */
    @Override
    public float getZoomLevel() {
        // Returns 0 when no map status is available yet.
        return baiduMap.getMapStatus() != null ? baiduMap.getMapStatus().zoom : 0;
    }

    /**
     * 删除覆盖物。
     * @param polylineConfigBuilder ListConfigBuilder
     * 
     */
    @Override
    public void removePolyline(ListConfigBuilder polylineConfigBuilder) {
        // Clearing extra makes later appendPolylinePoint and removePolyline calls no-ops until addPolyline
        // draws a new line.
        if (polylineConfigBuilder != null && polylineConfigBuilder.extra != null) {
            Polyline polyline = (Polyline) polylineConfigBuilder.extra;
            polyline.remove();
            polylineConfigBuilder.extra = null;
        }
    }

    /**
     * 向地图添加 Marker 覆盖物。
     * @param context Context
     * @param builder ImageLoadBuilder
     * @param selected boolean
     * @return Marker ID
     * 
     */
    @Override
    public String addLabelledMarker(Context context, ImageLoadBuilder builder, boolean selected) {
        BitmapDescriptor markerIcon = MarkerHelper.createMarker(context, builder.label, builder.image, selected);
        LatLng latLng = new LatLng(builder.position.latitude, builder.position.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng)
                .icon(markerIcon)
                .anchor(builder.anchorX, builder.anchorY)
                .zIndex((int) builder.zIndex)
                .flat(builder.flat);
        // 将 Marker 添加到 BaiduMap 上
        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        // If addOverlay returns null, payload and markerId keep their old values. The returned id is
        // then the current time and hashCode joined by "_", which matches no marker.
        if (marker != null) {
            builder.payload = marker;
            builder.markerId = marker.getId();
            return marker.getId();  // 返回 ID
        }
        return System.currentTimeMillis() + "_" + hashCode();
    }

    /**
     * 设置地图类型。
     * @param mapName MapConstant.MapType
     * 
     */
    @Override
    public void setMapTypeEnum(MapConstant.MapType mapName) {
        // Every type other than satellite falls back to normal. A null mapName throws
        // NullPointerException at the switch.
        switch (mapName) {
            case MAP_TYPE_NORMAL:
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            case MAP_TYPE_SATELLITE:
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            default:
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
        }
    }

    /**
     * 以动画调整地图视野，使其包含全部点。
     * @param geoPoints List<GeoPoint>
     * @param time int
     * 
     */
    @Override
    public void fitBounds(List geoPoints, int time) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GeoPoint geoPoint : (List<GeoPoint>) geoPoints) {
            builder.include(new LatLng(geoPoint.latitude, geoPoint.longitude));
        }
        // The 100 on each side keeps the included points away from the view edges. time is
        // the animation duration.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), 100, 100, 100, 100), time);
    }

    /**
     * 地图是否处于室内图模式。
     *
     * @return boolean 是否处于室内图模式
     */
    @Override
    public boolean isReady() {
        return baiduMap.isBaseIndoorMapMode();
    }

    /**
     * 添加多边形覆盖物。
     * @param polygonData PolygonData
     * 
     */
    @Override
    public void setOverlayData(PolygonData polygonData) {
        List<LatLng> mPointList = new ArrayList<>();

        // If polygonData or its points are null, nothing is drawn and polygon keeps its old value.
        if (polygonData != null && polygonData.points != null) {
            List<GeoPoint> geoPoints = polygonData.points;
            for (GeoPoint geoPoint : geoPoints) {
                mPointList.add(new LatLng(geoPoint.latitude, geoPoint.longitude));
            }

            PolygonOptions polygonOptions = new PolygonOptions()
                    .points(mPointList)
                    .fillColor(polygonData.fillColor)
                    .stroke(new Stroke(polygonData.strokeColor, polygonData.strokeWidth));
            polygonData.polygon =  (Polygon) baiduMap.addOverlay(polygonOptions);
        }
    }

    /**
     * 地图状态变化监听，回调中的经纬度为地图中心点的经纬度
     *
     * @param listener MapController.CameraChangeListener
     *
     */
    @Override
    public void setOnCameraChangeListener(final CameraChangeListener listener) {
        // Both start overloads and every in-progress change report onCameraChangeStart, and only
        // the end of a change reports onCameraChangeFinish. The coordinates are the map centre,
        // and a null status is dropped.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            /**
             * 地图状态开始改变（带原因）
             *
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
                if (status != null) {
                    listener.onCameraChangeStart(status.zoom, status.target.latitude, status.target.longitude);
                }
            }

            /**
             * 地图状态开始改变
             *
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                if (status != null) {
                    listener.onCameraChangeStart(status.zoom, status.target.latitude, status.target.longitude);
                }
            }

            /**
             * 地图状态改变过程中
             *
             */
            @Override
            public void onMapStatusChange(MapStatus status) {
                if (status != null) {
                    listener.onCameraChangeStart(status.zoom, status.target.latitude, status.target.longitude);
                }
            }

            /**
             * 地图状态改变结束
             *
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                if (status != null) {
                    listener.onCameraChangeFinish(status.zoom, status.target.latitude, status.target.longitude);
                }
            }
        });
    }

    /**
     * 设置室内图监听
     * 设置 BaseIndoorMapListener，切换楼层会自动触发该监听，并回调当前楼层信息。
     *
     * @param callback MapController.IndoorMapCallback
     *
     */
    @Override
    public void setOnIndoorMapListener(final IndoorMapCallback callback) {
        // 设置室内图监听
        baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
            @Override
            public void onBaseIndoorMapMode(boolean isIndoorMap, MapBaseIndoorMapInfo info) {
                // Leaving indoor mode, or getting a null info, reports (false, null), so the
                // callback must accept null.
                if (isIndoorMap && info != null) {
                    MapIndoorInfo mapIndoorInfo = new MapIndoorInfo();
                    mapIndoorInfo.activeFloorName = info.getCurFloor();
                    mapIndoorInfo.poiId = info.getID();
                    mapIndoorInfo.floorNames = info.getFloors().toArray(new String[0]);
                    callback.onIndoorMapStatus(true, mapIndoorInfo);
                } else {
                    callback.onIndoorMapStatus(false, null);
                }
            }
        });
    }

    /**
     * 添加地图点击监听，点击地图或底图标注时回调其经纬度。
     *
     * @param listener MapController.MapClickListener
     *
     */
    @Override
    public void setOnMapClickListener(final MapClickListener listener) {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Plain map taps and base-map POI taps reach the same onMapClick. For a POI only
                // its position is kept.
                GeoPoint geoPoint = new GeoPoint(
                        latLng.latitude, latLng.longitude,
                        latLng.latitude, latLng.longitude);
                listener.onMapClick(geoPoint);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                GeoPoint geoPoint = new GeoPoint(
                        mapPoi.getPosition().latitude, mapPoi.getPosition().longitude,
                        mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
                listener.onMapClick(geoPoint);
            }
        });
    }

    /**
     * 添加 Marker 点击监听 地图 Marker 覆盖物点击回调。
     *
     * @param listener MapController.MarkerClickListener
     *
     */
    @Override
    public void setOnMarkerClickListener(final MarkerClickListener listener) {
        // 设置 Marker覆盖物的点击监听
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             *
             * @param marker     被点击的 marker 对象
             * @return 是否终止事件传递。
             * 返回结果:true 该事件不再传递 false 该事件继续传递
             */
            @Override
            public boolean onMarkerClick(Marker marker) {
                // This is the same id that addLabelledMarker, getTitle and createInfoView store in
                // builder.markerId. The listener's result decides whether the event keeps propagating.
                return listener.onMarkerClick(marker.getId());
            }
        });
    }

    /**
     * 创建地图快照。
     *
     * @param listener MapController.SnapshotCallback
     *
     */
    @Override
    public void snapShot(final SnapshotCallback listener) {
        // 设置地图生成完成回调
        baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            /**
             *  地图生成完成回调
             * @param bitmap 若SnapshotReadyCallback发生在截屏之前，则bitmap为空<br>
             * 若SnapshotReadyCallback发生在截屏之后、且截屏过程中异常时，bitmap非空 <br>
             * 若SnapshotReadyCallback发生在截屏之后、且截屏过程无异常，也不能表示截图一定成功（若手机内存过小可能造成截屏失败）
             * 可解码bitmap，若解码结果为空，则表示截屏失败
             */
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // bitmap can be null and is passed on unchanged, so the listener must handle null.
                listener.onSnapshot(bitmap);
            }
        });
    }

    /**
     * 设置圆形覆盖物半径。
     * @param context Context
     * @param circleConfigBuilder ConfigBuilder
     * @param radius int
     * 
     */
    @Override
    public void setCircleRadius(Context context, ConfigBuilder circleConfigBuilder, int radius) {
        // The radius is also given to setWidth, while addCircle
        // draws the circle with width as its radius.
        if (circleConfigBuilder != null && circleConfigBuilder.tag != null) {
            circleConfigBuilder.setWidth(radius);
            ((Circle) circleConfigBuilder.tag).setRadius(radius);
        }
    }

    /**
     * 关闭地图中 Marker 的 InfoWindow，并移除 Marker 与范围圈。
     * @param builder ImageLoadBuilder
     * 
     */
    @Override
    public void removeInfo(ImageLoadBuilder builder) {
        // The no-argument hideInfoWindow is not tied to this marker. The circle and the marker are
        // removed, then both references are cleared so later updates on this builder do nothing.
        if (builder != null && builder.payload != null) {
            Marker marker = (Marker) builder.payload;
            new StringBuilder().append("hideInfoWindow size= ").append(baiduMap.getAllInfoWindows().size());
            baiduMap.hideInfoWindow();

            // extra is cast to Circle, as set by createInfoView or addInfoWindow.
            if (builder.extra != null) {
                ((Circle)builder.extra).remove();
            }

            marker.remove();

            builder.payload = null;
            builder.extra = null;
        }
    }

    /**
     * 更新 Marker 的位置与图标。
     * @param context Context
     * @param builder ImageLoadBuilder
     * @param selected boolean
     * 
     */
    @Override
    public void showInfo(Context context, ImageLoadBuilder builder, boolean selected) {
        // The icon is a single one from builder.image, set through both setIcon and setIcons. The
        // anchor comes from the builder rather than the fixed values in addInfoWindow.
        if (builder == null || builder.payload == null) {
            return;
        }
        BitmapDescriptor markerIcon = MarkerHelper.createMarker(context, builder.label, builder.image, selected);
        ArrayList<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>();
        bitmapDescriptorList.add(markerIcon);

        LatLng latLng = new LatLng(builder.position.latitude, builder.position.longitude);
        // 通过位置参数更新标记
        Marker marker = (Marker) builder.payload;
        marker.setPosition(latLng);
        marker.setAnchor(builder.anchorX, builder.anchorY);
        marker.setZIndex((int) builder.zIndex);
        marker.setIcon(markerIcon);
        marker.setIcons(bitmapDescriptorList);
        // 设置旋转角度
        marker.setRotate(builder.rotation);
    }

    /**
     * 添加圆形覆盖物。
     * @param circleConfigBuilder ConfigBuilder
     * 
     */
    @Override
    public void addCircle(ConfigBuilder circleConfigBuilder) {
        // The builder and its callback must be non-null. callback gives the centre, height the
        // fill colour, duration and padding the Stroke, and width the radius. The circle is stored
        // in tag for moveCircle and setCircleRadius.
        LatLng latLng = new LatLng(circleConfigBuilder.callback.latitude, circleConfigBuilder.callback.longitude);
        CircleOptions circleOptions = new CircleOptions()
                .center(latLng)
                .fillColor(circleConfigBuilder.height)
                .stroke(new Stroke(circleConfigBuilder.duration, circleConfigBuilder.padding))
                .radius(circleConfigBuilder.width);
        circleConfigBuilder.tag = (Circle) baiduMap.addOverlay(circleOptions);
    }

    /**
     * 添加一个图片 Marker 覆盖物。
     * @param context Context
     * @param builder ImageLoadBuilder
     * @return String
     * 
     */
    @Override
    public String getTitle(Context context, ImageLoadBuilder builder) {
        LatLng latLng = new LatLng(builder.position.latitude, builder.position.longitude);
        // The icon comes straight from builder.image without MarkerHelper. If addOverlay returns
        // null, the fallback id below works as in addLabelledMarker.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(builder.image);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng)
                .anchor(builder.anchorX, builder.anchorY)
                .icon(icon)
                .zIndex((int) builder.zIndex)
                .flat(builder.flat);

        Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
        if (marker != null) {
            builder.payload = marker;
            builder.markerId  = marker.getId();
            return marker.getId();
        }
        return System.currentTimeMillis() + "_" + hashCode();
    }

    /**
     * 设置 Marker 的位置。
     * @param context Context
     * @param builder ImageLoadBuilder
     * @param point GeoPoint
     *
     */
    @Override
    public void addInfo(Context context, ImageLoadBuilder builder, GeoPoint point) {
        // Only the position moves. The icon, the anchor and any range circle in extra stay as they
        // were.
        if (builder != null && builder.payload != null) {
            ((Marker) builder.payload).setPosition(new LatLng(point.latitude, point.longitude));
        }
    }

    /**
     * 展示信息覆盖物。
     * @param context Context
     * @param builder ImageLoadBuilder
     * @param animated boolean
     * @param selected boolean
     * @param onlineStatus int
     * @param infoText String
     * @param listener OnClickListener
     * @return String
     * 
     */
    @Override
    public String createInfoView(Context context, ImageLoadBuilder builder, boolean animated,
                                 boolean selected, int onlineStatus, String infoText, final View.OnClickListener listener) {
        new StringBuilder().append("showWatchMarker addMarker Override isOnline = ").append(onlineStatus).append(":").append(infoText);

        // The offset is the same as in addInfoWindow, either -58 dp or -45 dp, so a window shown
        // on add lines up with one shown on update.
        float offsetY = animated ? MarkerHelper.dpToPx(context, (16 + 42) * -1) : MarkerHelper.dpToPx(context, 45 * -1);
        LatLng latLng = new LatLng(builder.position.latitude, builder.position.longitude);

        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor bitmapDescriptor = MarkerHelper.createInfoMarker(context, builder.label, selected, onlineStatus, listener, infoText);

        if (null != bitmapDescriptor) {
            InfoWindow mInfoWindow = null;
            if (infoText != null) {
                // 生成一个InfoWindow
                InfoWindow infoWindow = new InfoWindow(bitmapDescriptor, latLng, (int) offsetY, new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        listener.onClick(null);
                    }
                });
                mInfoWindow = infoWindow;
            } else {
                mInfoWindow = new InfoWindow(bitmapDescriptor, latLng, (int) offsetY, null);
            }
            baiduMap.showInfoWindow(mInfoWindow);
        }

        float anchorX = 0.5f;
        float anchorY = 0.95f;
        if (selected) {
            anchorX = 0.64f;
            anchorY = 0.55f;
        }
        Marker marker = null;
        // animated builds a marker with one frame per bitmap in builder.images. Otherwise it
        // gets a single status icon.
        if (!animated) {
            BitmapDescriptor markerIcon = MarkerHelper.createStatusMarker(context, builder.label, builder.image, selected, onlineStatus);
            markerOptions.position(latLng)
                    .icon(markerIcon)
                    .anchor(anchorX, anchorY)
                    .zIndex((int) builder.zIndex)
                    .flat(builder.flat);
            // 将 Marker 添加到 BaiduMap 上
            marker = (Marker) baiduMap.addOverlay(markerOptions);
        } else {
            ArrayList<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>();
            for (Bitmap image : builder.images) {
                BitmapDescriptor markerIcon = MarkerHelper.createStatusMarker(context, builder.label, image, selected, onlineStatus);
                bitmapDescriptorList.add(markerIcon);
            }
            markerOptions.position(latLng)
                    .icons(bitmapDescriptorList)
                    .anchor(anchorX, anchorY)
                    .zIndex((int) builder.zIndex)
                    .flat(builder.flat);

            // 将 Marker 添加到 BaiduMap 上
            marker = (Marker) baiduMap.addOverlay(markerOptions);
        }
        // If addOverlay returns null, payload is not set, so the update methods later skip this
        // builder.
        if (marker != null) {
            builder.payload = marker;
            builder.markerId  = marker.getId();
        }

        // The fill and the 2-wide stroke share alpha 0x4D. extra then holds this circle for
        // addInfoWindow and removeInfo.
        if (!selected && !animated) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.radius(100);
            circleOptions.fillColor(0x4D3CA0E6);
            circleOptions.stroke(new Stroke(2, 0x4D3CA0E6));
            circleOptions.visible(true);
            circleOptions.zIndex(-1);
            Overlay overlay = baiduMap.addOverlay(circleOptions);
            builder.extra = overlay;
        }

        // The return value is always "000", never the marker id. The id is available from
        // builder.markerId.
        return "000";
    }

    /**
     * 一次性缩小一级别。
     * @param time int
     * 
     */
    @Override
    public void zoomOut(int time) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(), time);
    }
}
