/*
 * Wraps one AMap instance behind a map-controller interface: a bind or attach call stores it, and
 * most other instance methods draw or restyle markers, circles, polygons and polylines, or move
 * the camera. Each drawn object goes back into the object the caller passed in (ImageLoadBuilder,
 * ConfigBuilder.tag, ListConfigBuilder.extra, PolygonData.polygon). The update, move and remove
 * methods read it from there and return early while that slot is empty. Listener setters wrap
 * caller callbacks in AMap listeners that turn LatLng and CameraPosition into plain numbers. The
 * indoor listener also records the active building and a flag that switchIndoorFloor and isReady
 * use.
 */
package com.welderex.wear;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.IndoorBuildingInfo;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.evdevan.mapadapter.MapConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Routes the MapController calls onto an AMap instance. Every instance method uses map, so
 * bindView, attachSupportFragment or attachFragment must run first. Markers are tracked through
 * ImageLoadBuilder: payload holds the Marker, extra the optional Circle, markerId the marker id.
 */
public class AmapMapController implements MapController {
    /**
     * Building from the last indoor callback; null before one arrives and after a callback without
     * a building. switchIndoorFloor reads and edits this object, so it needs an active building
     * first.
     */
    private IndoorBuildingInfo indoorInfo;
    private AMap map;
    /**
     * True only after an indoor callback with a building, until the next one without; isReady
     * returns it.
     */
    private boolean indoorActive = false;

    /**
     * Sets up the bound map: zoom buttons, scale bar, indoor floor switch, and rotate and tilt
     * gestures off; indoor maps on. Needs map, so it runs after a bind or attach call.
     */
    @Override
    public void initMap(Context context) {
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setRotateGesturesEnabled(false);
        this.map.getUiSettings().setTiltGesturesEnabled(false);
        this.map.showIndoorMap(true);
        this.map.getUiSettings().setIndoorSwitchEnabled(false);
        this.map.getUiSettings().setScaleControlsEnabled(false);
    }

    /**
     * Builds one header icon with MarkerIconFactory.createIconWithHeader from label, image,
     * selected and onlineStatus. Adds a marker placed and styled from markerData, then stores the
     * marker and its id back into markerData. Any marker or circle already held there is
     * overwritten, not removed, so call removeInfo first when reusing a markerData.
     */
    public String addMarker(Context context, ImageLoadBuilder markerData, boolean selected, int onlineStatus, String infoText) {
        Bitmap bitmap = markerData.image;
        GeoPoint gp = markerData.position;
        BitmapDescriptor markerIcon = MarkerIconFactory.createIconWithHeader(context, markerData.label, bitmap, selected, onlineStatus);
        LatLng point = new LatLng(gp.latitude, gp.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point).icon(markerIcon).anchor(markerData.anchorX, markerData.anchorY).zIndex(markerData.zIndex).rotateAngle(markerData.rotation).setFlat(markerData.flat);
        Marker marker = this.map.addMarker(markerOptions);
        markerData.payload = marker;
        markerData.markerId = marker.getId();
        // The circle is created only when selected is false. Updates move it only under the same
        // condition, so the flag must match between add and update calls.
        if (!selected) {
            // Same 40 m halo, colours, stroke and z-index as createInfoView and addLabelledMarker
            // build, so a change here has to be copied there for all add paths to match.
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(point);
            circleOptions.radius(40.0d);
            circleOptions.fillColor(1295818982);
            circleOptions.strokeColor(1295818982);
            circleOptions.strokeWidth(2.0f);
            circleOptions.visible(true);
            circleOptions.zIndex(-1.0f);
            markerData.extra = this.map.addCircle(circleOptions);
        }
        // This id is the one setOnMarkerClickListener passes to its listener, so callers can match
        // clicks to this markerData.
        return marker.getId();
    }

    /**
     * Restyles the marker held in markerData.payload in place with a fresh header icon and the
     * current position, anchor, z-index and rotation. Flat is not reapplied and keeps its value
     * from creation. Returns without effect when markerData or its marker is null, as after
     * removeInfo.
     */
    public void updateMarker(Context context, ImageLoadBuilder markerData, boolean selected, int onlineStatus, String infoText) {
        if (markerData == null || markerData.payload == null) {
            return;
        }
        Bitmap bitmap = markerData.image;
        GeoPoint gp = markerData.position;
        BitmapDescriptor markerIcon = MarkerIconFactory.createIconWithHeader(context, markerData.label, bitmap, selected, onlineStatus);
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        icons.add(markerIcon);
        Marker marker = (Marker) markerData.payload;
        marker.setPosition(new LatLng(gp.latitude, gp.longitude));
        marker.setAnchor(markerData.anchorX, markerData.anchorY);
        marker.setZIndex(markerData.zIndex);
        // Setting the one-element icon list as well replaces any multi-frame icons set by
        // createInfoView with a single frame.
        marker.setIcon(markerIcon);
        marker.setIcons(icons);
        marker.setRotateAngle(markerData.rotation);
        // No circle is made when a marker is added with selected true or by getTitle; with extra
        // null, only the marker changes.
        Circle circle = (Circle) markerData.extra;
        if (!selected && circle != null) {
            circle.setCenter(new LatLng(gp.latitude, gp.longitude));
            // The circle's z-index becomes the marker's zIndex cut to an int, e.g. 2.7 gives
            // 2. It was created at -1.
            circle.setZIndex((int) markerData.zIndex);
        }
    }

    /**
     * The fragment's view must already exist and be an AMap MapView; getView returns null before
     * the fragment has created its view.
     */
    @Override
    public void attachSupportFragment(androidx.fragment.app.Fragment fragment, Action action) {
        // map is set before action.run, so the action may already call into this controller.
        // The served AMap jar's SupportMapFragment extends the old support-library Fragment, which is
        // not on the class path; an androidx fragment holds the AMap MapView as its view instead.
        this.map = ((MapView) fragment.getView()).getMap();
        action.run();
    }

    /**
     * Maps the adapter's enum onto AMap's int map type constants.
     */
    @Override
    public void setMapTypeEnum(MapConstant.MapType type) {
        // Any other value falls back to normal.
        switch (type) {
            case MAP_TYPE_SATELLITE:
                this.map.setMapType(AMap.MAP_TYPE_SATELLITE);
                return;
            case MAP_TYPE_NORMAL:
                this.map.setMapType(AMap.MAP_TYPE_NORMAL);
                return;
            default:
                this.map.setMapType(AMap.MAP_TYPE_NORMAL);
                return;
        }
    }

    /**
     * Zooms out one level over duration milliseconds; no callback is passed, so the end of the
     * animation is not reported.
     */
    @Override
    public void zoomOut(int duration) {
        this.map.animateCamera(CameraUpdateFactory.zoomOut(), duration, null);
    }

    /**
     * Zooms in one level, animating over duration milliseconds.
     */
    @Override
    public void zoomIn(int duration) {
        this.map.animateCamera(CameraUpdateFactory.zoomIn(), duration, null);
    }

    /**
     * Animates to zoom level zoom over duration milliseconds.
     */
    @Override
    public void setZoomLevel(float zoom, int duration) {
        this.map.animateCamera(CameraUpdateFactory.zoomTo(zoom), duration, null);
    }

    /**
     * render must be an AMap MapView, as the cast requires. map is stored before action.run, so
     * the action can already call this controller.
     */
    @Override
    public void bindView(View render, Action action) {
        this.map = ((MapView) render).getMap();
        action.run();
    }

    /**
     * Centres on gp at zoomLevel over duration milliseconds. No marker is changed.
     */
    @Override
    public void animateTo(GeoPoint gp, float zoomLevel, int duration) {
        LatLng point = new LatLng(gp.latitude, gp.longitude);
        this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoomLevel), duration, null);
    }

    /**
     * Yields 0 while the map has no camera position, otherwise its current zoom. The position is
     * fetched once for the check and again for the value.
     */
    @Override
    public float getZoomLevel() {
        return this.map.getCameraPosition() != null ? this.map.getCameraPosition().zoom : 0.0f;
    }

    /**
     * Switches all gestures together, so enabling them also turns back on the rotate and tilt
     * gestures that initMap turned off.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.map.getUiSettings().setAllGesturesEnabled(enabled);
    }

    /**
     * With animated false this is addMarker. With animated true the marker gets one icon frame per bitmap
     * in markerData.images, in list order.
     */
    @Override
    public String createInfoView(Context context, ImageLoadBuilder markerData, boolean animated, boolean selected, int onlineStatus, String infoText, View.OnClickListener clickListener) {
        if (!animated) {
            return addMarker(context, markerData, selected, onlineStatus, infoText);
        }
        // markerData.images must be non-null, since Arrays.asList on a null array throws;
        // markerData.image is not read on this path. Every frame gets the same label, selected and
        // onlineStatus.
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        Iterator<Bitmap> it = Arrays.asList(markerData.images).iterator();
        while (it.hasNext()) {
            Bitmap bitmap = it.next();
            BitmapDescriptor markerIcon = MarkerIconFactory.createIconWithHeader(context, markerData.label, bitmap, selected, onlineStatus);
            icons.add(markerIcon);
        }
        GeoPoint gp = markerData.position;
        LatLng point = new LatLng(gp.latitude, gp.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        // Placement and styling match addMarker; only icons replaces icon, so the marker carries
        // the whole frame list.
        markerOptions.position(point).icons(icons).anchor(markerData.anchorX, markerData.anchorY).zIndex(markerData.zIndex).rotateAngle(markerData.rotation).setFlat(markerData.flat);
        Marker marker = this.map.addMarker(markerOptions);
        markerData.payload = marker;
        markerData.markerId = marker.getId();
        if (!selected) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(point);
            circleOptions.radius(40.0d);
            circleOptions.fillColor(1295818982);
            circleOptions.strokeColor(1295818982);
            circleOptions.strokeWidth(2.0f);
            circleOptions.visible(true);
            circleOptions.zIndex(-1.0f);
            markerData.extra = this.map.addCircle(circleOptions);
        }
        return marker.getId();
    }

    /**
     * Only recentres the circle that addCircle stored in render.tag. Does nothing before that.
     */
    @Override
    public void moveCircle(Context context, ConfigBuilder render, GeoPoint gp) {
        Circle circle;
        if (render != null && (circle = (Circle) render.tag) != null) {
            LatLng point = new LatLng(gp.latitude, gp.longitude);
            circle.setCenter(point);
        }
    }

    /**
     * Keeps render's width equal to the circle radius, so a later addCircle draws at meter
     * metres.
     */
    @Override
    public void setCircleRadius(Context context, ConfigBuilder render, int meter) {
        Circle circle;
        if (render == null || (circle = (Circle) render.tag) == null) {
            return;
        }
        render.setWidth(meter);
        circle.setRadius(meter);
    }

    /**
     * Removes the marker and any circle from the map and clears both slots, so later update and
     * move calls on this markerData return early until a new add fills it. markerId keeps the old
     * id.
     */
    @Override
    public void removeInfo(ImageLoadBuilder markerData) {
        Marker marker;
        Circle circle;
        if (markerData == null || (marker = (Marker) markerData.payload) == null) {
            return;
        }
        marker.remove();
        if (markerData.extra != null && (circle = (Circle) markerData.extra) != null) {
            circle.remove();
        }
        markerData.payload = null;
        markerData.extra = null;
    }

    /**
     * Works like updateMarker, but the icon is built without a header.
     */
    @Override
    public void showInfo(Context context, ImageLoadBuilder markerData, boolean selected) {
        if (markerData == null || markerData.payload == null) {
            return;
        }
        BitmapDescriptor markerIcon = MarkerIconFactory.createIcon(context, markerData.label, markerData.image, selected);
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        icons.add(markerIcon);
        Marker marker = (Marker) markerData.payload;
        GeoPoint gp = markerData.position;
        marker.setPosition(new LatLng(gp.latitude, gp.longitude));
        marker.setAnchor(markerData.anchorX, markerData.anchorY);
        marker.setZIndex(markerData.zIndex);
        marker.setIcon(markerIcon);
        marker.setIcons(icons);
        marker.setRotateAngle(markerData.rotation);
        Circle circle = (Circle) markerData.extra;
        if (!selected && circle != null) {
            circle.setCenter(new LatLng(gp.latitude, gp.longitude));
            circle.setZIndex((int) markerData.zIndex);
        }
    }

    /**
     * Copies the requested floor fields into the building last reported by the indoor listener and
     * hands that same object back to the map. Needs setOnIndoorMapListener set and a building
     * reported. Afterwards indoorInfo holds the requested floor, since it is changed in place.
     */
    @Override
    public void switchIndoorFloor(MapIndoorInfo info) {
        new StringBuilder().append(" mapIndoorInfo = ").append(info.toString());
        IndoorBuildingInfo indoorBuildingInfo = this.indoorInfo;
        indoorBuildingInfo.activeFloorName = info.activeFloorName;
        indoorBuildingInfo.activeFloorIndex = info.activeFloorIndex;
        indoorBuildingInfo.poiid = info.poiId;
        indoorBuildingInfo.floor_indexs = info.floorIndexes;
        indoorBuildingInfo.floor_names = info.floorNames;
        this.map.setIndoorBuildingInfo(indoorBuildingInfo);
    }

    /**
     * Fits the camera to all points with 100 px padding, animating over duration milliseconds.
     */
    @Override
    public void fitBounds(List points, int duration) {
        // The raw list is cast without a check, so an item that is not a GeoPoint throws
        // ClassCastException inside the loop, not at the call.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GeoPoint point : (List<GeoPoint>) points) {
            builder.include(new LatLng(point.latitude, point.longitude));
        }
        this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100), duration, null);
    }

    /**
     * Draws points.points as one polygon with its fill colour, stroke colour and stroke width, and
     * stores it in points.polygon. Each call adds another polygon and replaces that reference,
     * leaving any earlier polygon on the map.
     */
    @Override
    public void setOverlayData(PolygonData points) {
        List<LatLng> fixedPoints = new ArrayList<>();
        for (GeoPoint point : (List<GeoPoint>) points.points) {
            LatLng p = new LatLng(point.latitude, point.longitude);
            fixedPoints.add(p);
        }
        PolygonOptions options = new PolygonOptions().addAll(fixedPoints).fillColor(points.fillColor).strokeColor(points.strokeColor).strokeWidth(points.strokeWidth);
        points.polygon = this.map.addPolygon(options);
    }

    /**
     * Works only after addPolyline has stored the polyline in render.extra. The point is appended
     * to render.items and the whole list is sent again, so each call costs time in proportion to
     * the track length.
     */
    @Override
    public void appendPolylinePoint(Context context, ListConfigBuilder render, GeoPoint point) {
        if (render == null || render.extra == null) {
            return;
        }
        Polyline polyline = (Polyline) render.extra;
        // Adding to render.items keeps it the full track, so running addPolyline again on the same
        // render redraws every appended point too.
        render.items.add(point);
        List<LatLng> fixedPoints = new ArrayList<>();
        for (GeoPoint geoPoint : (List<GeoPoint>) render.items) {
            LatLng p = new LatLng(geoPoint.latitude, geoPoint.longitude);
            fixedPoints.add(p);
        }
        polyline.setPoints(fixedPoints);
    }

    @Override
    public boolean isReady() {
        return this.indoorActive;
    }

    /**
     * Moves only the marker; markerData.position, the icon and the circle stay as they were. A
     * later updateMarker or showInfo puts the marker back at markerData.position.
     */
    @Override
    public void addInfo(Context context, ImageLoadBuilder markerData, GeoPoint point) {
        if (markerData == null || markerData.payload == null) {
            return;
        }
        Marker marker = (Marker) markerData.payload;
        marker.setPosition(new LatLng(point.latitude, point.longitude));
    }

    /**
     * Reads ConfigBuilder fields under their own names: callback is the centre, height the fill
     * colour, padding the stroke colour, duration the stroke width and width the radius in metres.
     * The circle is stored in render.tag, which moveCircle and setCircleRadius need before they do
     * anything.
     */
    @Override
    public void addCircle(ConfigBuilder render) {
        GeoPoint gp = render.callback;
        LatLng point = new LatLng(gp.latitude, gp.longitude);
        CircleOptions options = new CircleOptions().center(point).fillColor(render.height).strokeWidth(render.duration).strokeColor(render.padding).radius(render.width);
        render.tag = this.map.addCircle(options);
    }

    /**
     * Same steps as addMarker, including the 40 m circle when selected is false, but the icon
     * comes from createIcon, which takes no onlineStatus.
     */
    @Override
    public String addLabelledMarker(Context context, ImageLoadBuilder markerData, boolean selected) {
        Bitmap bitmap = markerData.image;
        GeoPoint gp = markerData.position;
        BitmapDescriptor markerIcon = MarkerIconFactory.createIcon(context, markerData.label, bitmap, selected);
        LatLng point = new LatLng(gp.latitude, gp.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point).icon(markerIcon).anchor(markerData.anchorX, markerData.anchorY).zIndex(markerData.zIndex).rotateAngle(markerData.rotation).setFlat(markerData.flat);
        Marker marker = this.map.addMarker(markerOptions);
        markerData.payload = marker;
        markerData.markerId = marker.getId();
        if (!selected) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(point);
            circleOptions.radius(40.0d);
            circleOptions.fillColor(1295818982);
            circleOptions.strokeColor(1295818982);
            circleOptions.strokeWidth(2.0f);
            circleOptions.visible(true);
            circleOptions.zIndex(-1.0f);
            markerData.extra = this.map.addCircle(circleOptions);
        }
        return marker.getId();
    }

    /**
     * Adds a marker whose icon is markerData.image as given, without MarkerIconFactory, and makes
     * no circle. It stores and returns the marker id as addMarker does.
     */
    @Override
    public String getTitle(Context context, ImageLoadBuilder markerData) {
        GeoPoint gp = markerData.position;
        LatLng point = new LatLng(gp.latitude, gp.longitude);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(markerData.image);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point).anchor(markerData.anchorX, markerData.anchorY).zIndex(markerData.zIndex).icon(markerIcon).rotateAngle(markerData.rotation).setFlat(markerData.flat);
        Marker marker = this.map.addMarker(markerOptions);
        markerData.payload = marker;
        markerData.markerId = marker.getId();
        return marker.getId();
    }

    /**
     * Draws render.items in colour render.type at width render.scale and keeps the line in
     * render.extra, which appendPolylinePoint and removePolyline need.
     */
    @Override
    public void addPolyline(ListConfigBuilder render) {
        List<LatLng> fixedPoints = new ArrayList<>();
        for (GeoPoint geoPoint : (List<GeoPoint>) render.items) {
            LatLng p = new LatLng(geoPoint.latitude, geoPoint.longitude);
            fixedPoints.add(p);
        }
        Polyline polyline = this.map.addPolyline(new PolylineOptions().addAll(fixedPoints).color(render.type).width(render.scale));
        render.extra = polyline;
    }

    /**
     * Records privacy display and consent for the SDK before calling initialize, then sets the
     * cache directory and turns on world grid map loading. Any exception from these steps is
     * printed and swallowed, so callers get no failure signal.
     */
    public static void initialize(Context context, String sdcardDir) {
        MapsInitializer.updatePrivacyShow(context, true, true);
        MapsInitializer.updatePrivacyAgree(context, true);
        try {
            MapsInitializer.initialize(context);
            MapsInitializer.sdcardDir = sdcardDir;
            MapsInitializer.loadWorldGridMap(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void warmUp(Context context) {
    }

    /**
     * Removes the line and clears render.extra, so appendPolylinePoint ignores this render until
     * addPolyline runs again; render.items keeps its points.
     */
    @Override
    public void removePolyline(ListConfigBuilder render) {
        if (render == null || render.extra == null) {
            return;
        }
        ((Polyline) render.extra).remove();
        render.extra = null;
    }

    /**
     * With animated false this is updateMarker. Otherwise the frames are rebuilt from images but
     * applied only while the marker shows at most one icon.
     */
    @Override
    public void addInfoWindow(Context context, ImageLoadBuilder markerData, boolean animated, boolean selected, int onlineStatus, String infoText, View.OnClickListener clickListener) {
        if (!animated) {
            updateMarker(context, markerData, selected, onlineStatus, infoText);
        } else if (markerData != null && markerData.payload != null) {
            // Frames are rebuilt on every call, even when the check below keeps the old ones. For
            // example, a marker already showing three frames keeps them, so a new selected or
            // onlineStatus shows only after updateMarker or showInfo has cut it back to one frame.
            ArrayList<BitmapDescriptor> icons = new ArrayList<>();
            Iterator<Bitmap> it = Arrays.asList(markerData.images).iterator();
            while (it.hasNext()) {
                Bitmap bitmap = it.next();
                BitmapDescriptor markerIcon = MarkerIconFactory.createIconWithHeader(context, markerData.label, bitmap, selected, onlineStatus);
                icons.add(markerIcon);
            }
            Marker marker = (Marker) markerData.payload;
            GeoPoint gp = markerData.position;
            marker.setPosition(new LatLng(gp.latitude, gp.longitude));
            marker.setAnchor(markerData.anchorX, markerData.anchorY);
            marker.setZIndex(markerData.zIndex);
            // Keep an already running multi-icon animation
            if (marker.getIcons() == null || marker.getIcons().size() <= 1) {
                marker.setIcons(icons);
            }
            marker.setRotateAngle(markerData.rotation);
            Circle circle = (Circle) markerData.extra;
            if (!selected && circle != null) {
                circle.setCenter(new LatLng(gp.latitude, gp.longitude));
                circle.setZIndex((int) markerData.zIndex);
            }
        }
    }

    /**
     * Forwards both AMap camera callbacks with the zoom and the target latitude and longitude;
     * AMap's onCameraChange reaches the caller as onCameraChangeStart.
     */
    @Override
    public void setOnCameraChangeListener(final CameraChangeListener listener) {
        this.map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                CameraChangeListener cameraChangeListener = listener;
                float f = cameraPosition.zoom;
                LatLng latLng = cameraPosition.target;
                cameraChangeListener.onCameraChangeStart(f, latLng.latitude, latLng.longitude);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                CameraChangeListener cameraChangeListener = listener;
                float f = cameraPosition.zoom;
                LatLng latLng = cameraPosition.target;
                cameraChangeListener.onCameraChangeFinish(f, latLng.latitude, latLng.longitude);
            }
        });
    }

    @Override
    public void setOnIndoorMapListener(final IndoorMapCallback listener) {
        // Each callback first stores the building, or null, in indoorInfo. It then calls the
        // listener with true and a MapIndoorInfo copy, or with false and null. Only after that
        // does it update indoorActive, so inside onIndoorMapStatus isReady still gives the old
        // state.
        this.map.setOnIndoorBuildingActiveListener(new AMap.OnIndoorBuildingActiveListener() {
            @Override
            public void OnIndoorBuilding(IndoorBuildingInfo indoorBuildingInfo) {
                AmapMapController.this.indoorInfo = indoorBuildingInfo;
                if (indoorBuildingInfo != null) {
                    MapIndoorInfo mapIndoorInfo = new MapIndoorInfo();
                    mapIndoorInfo.activeFloorName = indoorBuildingInfo.activeFloorName;
                    mapIndoorInfo.activeFloorIndex = indoorBuildingInfo.activeFloorIndex;
                    mapIndoorInfo.poiId = indoorBuildingInfo.poiid;
                    mapIndoorInfo.floorIndexes = indoorBuildingInfo.floor_indexs;
                    mapIndoorInfo.floorNames = indoorBuildingInfo.floor_names;
                    listener.onIndoorMapStatus(true, mapIndoorInfo);
                    AmapMapController.this.indoorActive = true;
                    return;
                }
                listener.onIndoorMapStatus(false, null);
                AmapMapController.this.indoorActive = false;
            }
        });
    }

    /**
     * Clicks reach the listener as a GeoPoint built from the tapped coordinates, with 0 for its
     * third and fourth arguments.
     */
    @Override
    public void setOnMapClickListener(final MapClickListener listener) {
        this.map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                GeoPoint geoPoint = new GeoPoint(latLng.latitude, latLng.longitude, 0.0d, 0.0d);
                listener.onMapClick(geoPoint);
            }
        });
    }

    /**
     * Passes the marker id, the same one stored in markerData.markerId, and returns the caller's
     * result to AMap unchanged.
     */
    @Override
    public void setOnMarkerClickListener(final MarkerClickListener listener) {
        this.map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return listener.onMarkerClick(marker.getId());
            }
        });
    }

    /**
     * Only the one-argument callback forwards the bitmap; the overload with a status does nothing.
     */
    @Override
    public void snapShot(final SnapshotCallback callback) {
        this.map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                callback.onSnapshot(bitmap);
            }
        });
    }

    /**
     * render must be an AMap MapFragment, as the cast requires; map is stored before action.run.
     */
    @Override
    public void attachFragment(Fragment render, Action action, int meter) {
        MapFragment mf = (MapFragment) render;
        this.map = mf.getMap();
        action.run();
    }
}
